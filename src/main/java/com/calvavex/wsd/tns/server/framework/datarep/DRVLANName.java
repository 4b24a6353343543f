package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 * The name of a VLAN. Holder class of the name string; two names are equal
 * when their strings are.
 */
public class DRVLANName implements Serializable {

    static final long serialVersionUID = 8814735208916357325L;

    /* The name */
    private String m_name;

    /**
     * Init for DRVLANName
     * @param name the VLAN name
     */
    public DRVLANName(String name) {
        m_name = name;
    }

    /**
     * @return the VLAN name
     */
    public String toString() {
        return m_name;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof DRVLANName))
            return false;
        String other = ((DRVLANName)obj).m_name;
        return (m_name == null) ? (other == null) : m_name.equals(other);
    }

    public int hashCode() {
        return (m_name == null) ? 0 : m_name.hashCode();
    }
}
