package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADPortInfoCompound;

/** 
 * @class SADPvidInfoCompound
 * This class gets the PVIDs of all the ports, given by a SA Agent.
 */ 
public class SADPvidInfoCompound extends ADPortInfoCompound 
	implements SADConsts
{
	/** PVID info length */
	public static final int PVID_INFO_LEN            = 2;

	public SADPvidInfoCompound()
	{ super(PORT_VLAN_IDS); }

	/**
	 * Returns the length of each portInfo term (in bytes)
	 * sub classes must implement.
	 */
	protected int getPortInfoLength()
	{ return PVID_INFO_LEN; }

	/**
	 * Returns the PVIDs of all the ports, each read from 2 bytes.
	 * @return int[]
	 */
	public int[] getPvidInfo()
	{
		// One PVID per port, each 2 chars with the high byte first. For example, 0x00,0x64 gives
		// 100. Zero ports gives an empty array.
		int pvids[] = new int[getNumPorts()];

			String pvidString = m_portInfoCompound.getString();
			int pos = 0;

			for (int port=0; port < getNumPorts(); port++)
			{
				pvids[port] = (pvidString.charAt(pos++)<<8);
				pvids[port] += (pvidString.charAt(pos++));
			}

		return pvids;
	}

        /**
         * Not used for PVIDs; always returns true.
         * @param portNumber
         * @param portObject
         */
        public boolean getPortInfo(int portNumber, Object portObject)
        {
		// Returns true without populating portObject or checking portNumber.
		return true;
	}

}
