package com.calvavex.wsd.tns.server.device.sizing;

/**
 *	Interface information about the sizing for a single network port for one device.
 */
public class InterfaceInfo {
	private static final String RMON_PREFIX = "RMON";
	private static final String VLAN1 = "VLAN 1";
    private int m_index;
    private String m_descr;
    private int m_type;
    private long m_speed;
    
    /**
     * Values are stored as given. speed is a long.
     */
    InterfaceInfo(int index, String descr, int type, long speed) {
        m_index = index;
        m_descr = descr;
        m_type = type;
        m_speed = speed;
    }
    
    /**
     * return interface index
     */
    public int getIndex() {
        return m_index;
    }

    /**
     * return interface descriptor
     */
    public String getDescr() {
        return m_descr;
    }
    /**
     * return the interface type
     */
    public int getType() {
        return m_type;
    }

    /**
     * return the interface speed
     */
    public long getSpeed() {
        return m_speed;
    }

    public String toString() {
        return m_descr + " index = " + m_index + " type = " + m_type + " speed = " + m_speed;
    }

	/**
	 * True when the description starts with "RMON" and contains "VLAN 1" not followed by another
	 * digit, so "RMON VLAN 12" does not match.
	 */
	public boolean isVLAN1() {
		return ((m_descr.startsWith(RMON_PREFIX)) && (m_descr.matches(".*" + VLAN1 + "(\\D.*)?")));
	}
}
