/*
 * Wraps a string as a PersistentID that compares and hashes by the exact text. It also offers
 * whole-string matching against Perl5 regular expressions, using one Jakarta ORO compiler and
 * matcher shared by all instances. Unlike the other ID types, it recomputes its hash on each call
 * instead of caching it.
 */
package com.calvavex.wsd.tns.server.health.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * <code>StringID</code> holds a string.
 */
public class StringID extends AbstractPersistentID implements PersistentID {
    static final long serialVersionUID = -2283210674421836298L;

    /**
     * These static objects are shared across all threads; matches(String) uses both only while
     * holding the matcher's lock.
     */
    static private Perl5Compiler s_perlCompiler = new Perl5Compiler();
    static private Perl5Matcher s_perlMatcher = new Perl5Matcher();

    private String m_string;

    public StringID(String inString) {
        m_string = inString;
    }

    public String getString() {
        return m_string;
    }

    public String toString() {
        return m_string;
    }

    public boolean equals(Object anID) {
        if (!(anID instanceof StringID)) {
            return false;
        } else {
            return ((StringID) anID).m_string.equals(m_string);
        }
    }

    /**
     * The pattern is compiled again on every call. The ORO matches call succeeds only when the
     * whole string fits, so "eth.*" matches "eth0" but "th0" does not. A malformed pattern is
     * logged at ERROR and yields false.
     */
    public boolean matches(String pattern) {
        boolean result = false;

        try {
            synchronized (s_perlMatcher) {
                result = s_perlMatcher.matches(m_string, s_perlCompiler.compile(pattern));
            }
        } catch (MalformedPatternException e) {
            if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR)) {
                Logger.getLogger(getClass()).log(Level.ERROR, e);
            }
        }

        return result;
    }

    public boolean matches(PersistentID pid) {
        // Defers to the AbstractPersistentID behaviour unchanged.
        return super.matches(pid);
    }

    public int hashCode() {
        // Nothing is cached here, so the string's hash, times 7, is recomputed on every call.
        return m_string.hashCode() * 7;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public static final String TYPE = "STRING";

    public String getType() {
        return TYPE;
    }

    public String toStringRep() {
        return toStringRep(TYPE, m_string);
    }

    public PersistentID parse(String string) {
        // Any non-null value from getValue becomes a StringID as it stands; a null value makes
        // parse return null.
        String value = getValue(string, TYPE);
        return (value == null) ? null : new StringID(value);
    }
}
