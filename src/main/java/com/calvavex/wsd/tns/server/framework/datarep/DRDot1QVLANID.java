package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 * Represents the VLAN ID of a port.  The value is ranged between 1 and 4094.
 * Holder class implementd by Int value.
 */
public class DRDot1QVLANID implements Serializable {
    static final long serialVersionUID = 3204041677510311775L;

    /* Min and max values */
    public static final int MIN_VALUE = 1;
    /**
     * The constructor does not check against MIN_VALUE and MAX_VALUE; any int is stored.
     */
    public static final int MAX_VALUE = 4094;

    /* Int value */
    private int m_value;

    /**
     * Init for DRDot1QVLANID
     * @param value of DRDot1QVLANID
     */
    public DRDot1QVLANID(int value) {
        m_value = value;
    }

    /**
     * DRDot1QVLANID equality override.
     */
    public boolean equals(Object obj) {
        boolean equals = false;
        if(obj instanceof DRDot1QVLANID) {
            if(m_value == ((DRDot1QVLANID)obj).m_value) {
                equals = true;
            }
        }

        return equals;
    }

    /**
     * DRDot1QVLANID hashCode override.
     */
    public int hashCode() {
        // Returns the value itself, which stays consistent with equals comparing only m_value.
        return m_value;
    }

    /**
     * @return Int value of DRDot1QVLANID
     */
    public int intValue() {
        return m_value;
    }
}
