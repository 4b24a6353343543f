/*
 * Decodes a packed port-information compound in which every port takes a fixed 10-character
 * record, and copies one chosen record into a TADPortInfo on request.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian;

import com.calvavex.wsd.tns.server.models.util.accdec.ADPortInfoCompound;

public class TADPortInfoCompound extends ADPortInfoCompound
implements TADConsts
{
    public static final int PORT_INFO_FIELDS = 5;

    public static final int PORT_INFO_LEN = 10;

    public TADPortInfoCompound()
    {
	super(PORT_INFO);
    }

    protected int getPortInfoLength()
    {
	return PORT_INFO_LEN;
    }

    public boolean getPortInfo(int portNumber, Object portObject)
    {
	boolean bRetVal = false;

	// Port numbers are 1-based and bounded by the inherited port count; an out-of-range number
	// returns false and leaves portObject unchanged.
	if (portNumber > 0 && portNumber <= m_numPorts)
	    {
		String portsString = m_portInfoCompound.getString();

		// Port 3 starts at (3 - 1) * 10 = 20; each two-character field joins the first char
		// shifted left by 8 with the second, so 0x01 then 0x02 gives 258.
		int portInfoStartIndex = (portNumber - 1) * PORT_INFO_LEN;

		TADPortInfo portInfo = (TADPortInfo) portObject;

		portInfo.setPortNumber
		    ((portsString.charAt(portInfoStartIndex + 0) << 8) + portsString.charAt(portInfoStartIndex + 1));
    
		portInfo.setRptrIfIndex
		    ((portsString.charAt(portInfoStartIndex + 2) << 8) + portsString.charAt(portInfoStartIndex + 3));

		portInfo.setStatus
		    ((portsString.charAt(portInfoStartIndex + 4) << 8) + portsString.charAt(portInfoStartIndex + 5));

		portInfo.setConnectorType
		    ( (short) portsString.charAt(portInfoStartIndex + 6));

		portInfo.setMediaType
		    ( (short) portsString.charAt(portInfoStartIndex + 7));

		portInfo.setPortIfIndex
		    ((portsString.charAt(portInfoStartIndex + 8) << 8) + portsString.charAt(portInfoStartIndex + 9));

		bRetVal = true;
	    }

	return bRetVal;
    }
}
