/*
 * Wraps an int port index as a PersistentID. Equality is by number and holds only between
 * PortIndex objects, so PortIndex 5 never equals IfIndex 5. The hash is cached on first use, and
 * the typed string form is built and read back through the AbstractPersistentID helpers.
 */
package com.calvavex.wsd.tns.server.health.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <code>PortIndex</code> holds a port index.
 */

public class PortIndex extends AbstractPersistentID implements PersistentID {
    static final long serialVersionUID = 5507426949763112371L;

    private int m_index;

    private volatile boolean m_hashCodeSet = false;
    private int m_hashCode;

    public PortIndex(int anIndex) {
        m_index = anIndex;
    }

    /**
     * Only the number is copied, so the new object computes its own hash cache.
     */
    public PortIndex(PortIndex idObject) {
        this(idObject.m_index);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public int getPortIndex() {
        return m_index;
    }

    public String toString() {
        return "Port " + m_index;
    }

    public boolean equals(Object anID) {
        if (!(anID instanceof PortIndex)) {
            return false;
        } else {
            return ((PortIndex) anID).m_index == m_index;
        }
    }

    public int hashCode() {
        if (!m_hashCodeSet) {
            // Example: index 5 gives 19285 plus the hash of "PORT". Large indexes wrap around the
            // int range. The volatile flag is set after m_hashCode is stored.
            m_hashCode = m_index * 3857 + "PORT".hashCode();
            m_hashCodeSet = true;
        }
        return m_hashCode;
    }

    public static final String TYPE = "PORT";

    public String getType() {
        return TYPE;
    }

    public String toStringRep() {
        return toStringRep(TYPE, Integer.toString(m_index));
    }

    public PersistentID parse(String string) {
        // A null from getValue makes parse return null. A value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        String value = getValue(string, TYPE);
        return (value == null) ? null : new PortIndex(Integer.parseInt(value));
    }
}
