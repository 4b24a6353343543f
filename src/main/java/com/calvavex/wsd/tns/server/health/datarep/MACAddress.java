/*
 * Wraps a MAC address string as a PersistentID and stores it as given, without validation.
 * Equality and the cached hash both follow the exact string. toStringRep and parse convert to and
 * from the typed string form through the AbstractPersistentID helpers.
 */
package com.calvavex.wsd.tns.server.health.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <code>MACAddress</code> holds a MAC address as a string.
 */

public class MACAddress extends AbstractPersistentID implements PersistentID {
    static final long serialVersionUID = -5190549801574070945L;

    private String m_address;

    private volatile boolean m_hashCodeSet = false;
    private int m_hashCode;

    public MACAddress(String address) {
        m_address = address;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public String getAddress() {
        return m_address;
    }

    public String toString() {
        return m_address;
    }

    public boolean equals(Object anID) {
        if (!(anID instanceof MACAddress)) {
            return false;
        } else {
            // String.equals is case-sensitive, so addresses that differ only in letter case or in
            // separators are unequal.
            return ((MACAddress) anID).m_address.equals(m_address);
        }
    }

    public int hashCode() {
        if (!m_hashCodeSet) {
            // The string's hash is tripled and offset by the hash of "MAC". The result is computed
            // once and published through the volatile flag, after m_hashCode is written.
            m_hashCode = m_address.hashCode() * 3 + "MAC".hashCode();
            m_hashCodeSet = true;
        }
        return m_hashCode;
    }

    public static final String TYPE = "MAC";

    public String getType() {
        return TYPE;
    }

    public String toStringRep() {
        return toStringRep(TYPE, m_address);
    }

    public PersistentID parse(String string) {
        // The address is stored unparsed, so any non-null value from getValue becomes an ID; a
        // null value makes parse return null.
        String value = getValue(string, TYPE);
        return (value == null) ? null : new MACAddress(value);
    }
}
