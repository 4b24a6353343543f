package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADPortInfoCompound;

/** 
 * @class SADPortInfoCompound
 * This class represents an SADPortInfoCompound Object.
 */ 
public class SADPortInfoCompound extends ADPortInfoCompound 
	implements SADConsts
{
	/** Port Info length */
	public static final int PORT_INFO_LEN            = 6;

	public SADPortInfoCompound()
	{ super(PORT_INFO); }

	/**
	 * Returns the length of each portInfo term (in bytes)
	 * sub classes must implement.
	 * @return int
	 */
	protected int getPortInfoLength()
	{ return PORT_INFO_LEN; }

	/**
	 * Returns the Port info corresponding to the specified port number.
	 * @boolean true if info found, false otherwise.
	 * @param portNumber
	 * @param portObject the object to populate
	 */
	public boolean getPortInfo(int portNumber, Object portObject)
	{
		boolean bRetVal = false;

		// Port numbers are 1-based. If the number is out of range, this returns false and leaves
		// portObject untouched.
		if (portNumber > 0 && portNumber <= m_numPorts)
		{
			String portsString = m_portInfoCompound.getString();

			// Each record is 6 chars: port number, status, connector type, ifIndex high, ifIndex
			// low, speed. Port 3 starts at index 12.
			int portInfoStartIndex = (portNumber - 1) * PORT_INFO_LEN;

			SADPortInfo portInfo = (SADPortInfo) portObject;

			portInfo.setPortNumber(
				portsString.charAt(portInfoStartIndex+0));

			portInfo.setStatus(
				portsString.charAt(portInfoStartIndex+1));

			portInfo.setConnectorType((short)
				portsString.charAt(portInfoStartIndex+2));

			/** ifIndex in 2 bytes */
			int ifIndex = 
				(portsString.charAt(portInfoStartIndex+3) << 8)
				+ portsString.charAt(portInfoStartIndex+4);

        		portInfo.setIfIndex(ifIndex);

			portInfo.setSpeed((short)
				portsString.charAt(portInfoStartIndex+5));

			bRetVal = true;
		}
		return bRetVal;
	}

}
