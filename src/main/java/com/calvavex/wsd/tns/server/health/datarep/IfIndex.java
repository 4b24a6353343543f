/*
 * Wraps an int interface index as a PersistentID. Equality is by number and holds only between
 * IfIndex objects. The hash is cached on first use. toStringRep and parse convert to and from the
 * typed string form through the AbstractPersistentID helpers.
 */
package com.calvavex.wsd.tns.server.health.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <code>IfIndex</code> holds an interface index.
 */

public class IfIndex extends AbstractPersistentID implements PersistentID {
    static final long serialVersionUID = 1935920837807737779L;

    private int m_ifIndex;

    private volatile boolean m_hashCodeSet = false;
    private int m_hashCode;

    public IfIndex(int anIfIndex) {
        m_ifIndex = anIfIndex;
    }

    /**
     * Only the number is copied, so the new object computes its own hash cache.
     */
    public IfIndex(IfIndex ifIndex) {
        this(ifIndex.m_ifIndex);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public int getIfIndex() {
        return m_ifIndex;
    }

    public String toString() {
        return "ifIndex " + m_ifIndex;
    }

    public boolean equals(Object anID) {
        if (!(anID instanceof IfIndex)) {
            return false;
        } else {
            return ((IfIndex) anID).m_ifIndex == m_ifIndex;
        }
    }

    public int hashCode() {
        if (!m_hashCodeSet) {
            // Example: index 2 gives 32744 plus the hash of "IFINDEX". Adding the type name's hash
            // offsets this hash from a PortIndex hash for the same number. Large indexes wrap
            // around the int range.
            m_hashCode = m_ifIndex * 16372 + "IFINDEX".hashCode();
            m_hashCodeSet = true;
        }
        return m_hashCode;
    }

    public static final String TYPE = "IFINDEX";

    public String getType() {
        return TYPE;
    }

    public String toStringRep() {
        return toStringRep(TYPE, Integer.toString(m_ifIndex));
    }

    public PersistentID parse(String string) {
        // A null from getValue makes parse return null. A value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        String value = getValue(string, TYPE);
        return (value == null) ? null : new IfIndex(Integer.parseInt(value));
    }
}
