/*
 * Describes one VLAN decoded from a switch reply: its name, global id, hardware id and 802.1Q
 * value, added to the inherited interface index and port bitmask. Ports 1 to 32 map to bits 0 to
 * 31 of that mask. Every change to the mask goes through calcNumPorts, so the cached member count
 * stays in step.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

public class SADVlanInfo extends SADVlanMembership implements SADConsts
{
	// ----------------------------------------------------------------------------------------------
	// ---- Class - Constants
	// ----------------------------------------------------------------------------------------------
	public static final int VLAN_MAX_PORT_MEMBERS = 32;

	// ----------------------------------------------------------------------------------------------
	// ---- Data Members
	// ----------------------------------------------------------------------------------------------
	private String m_name = "";
	private int m_globalId;
	private short m_hardwareId;
	private int m_802dot1Q;

	// ----------------------------------------------------------------------------------------------
	// ---- Accessors
	// ----------------------------------------------------------------------------------------------
    public String getName() { return m_name; }
    public int getGlobalId() { return m_globalId; }
    public short getHardwareId() { return m_hardwareId; }
    public int get802dot1Q() { return m_802dot1Q; }

	// ----------------------------------------------------------------------------------------------
	// ---- Methods
	// ----------------------------------------------------------------------------------------------
    protected int getMaxPortNumber() { return 32; }
    protected int getMaxPortMembers() { return VLAN_MAX_PORT_MEMBERS; }

	// ----------------------------------------------------------------------------------------------
	// ---- Mutators
	// ----------------------------------------------------------------------------------------------
    public void setName(String name) { m_name = name; }
    public void setGlobalId(int globalId) { m_globalId = globalId; }
    public void setHardwareId(short hardwareId) { m_hardwareId = hardwareId; }
    public void set802dot1Q(int _802dot1Q) { m_802dot1Q = _802dot1Q; }

	/**
	 * Ports above 32 are ignored. For example, a mask of 0b101 (ports 1 and 3) with port 2 set
	 * becomes 0b111 with a count of 3. The change is built on a copy and then stored by
	 * calcNumPorts. At most 32 bits can be set, so the 32-member limit never rejects it here.
	 */
	public void setPortMembershipBit(char portNum, boolean bPortMember)
	{
		if (portNum <= VLAN_MAX_PORT_MEMBERS)
		{
			int mask = 1 << (portNum - 1);

			int portMembership = m_portMembership;
			if (bPortMember)
				portMembership |= mask;
			else
				portMembership &= ~mask;

			calcNumPorts(portMembership);
		}
	}
}
