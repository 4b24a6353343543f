/*
 * Decodes fixed-width per-port records from the compound string held by the base class. Each
 * port's record is read in order as port number, repeater number, status, connector type and media
 * type into a caller-supplied AADPortInfo.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADPortInfoCompound;

public class AADPortInfoCompound extends ADPortInfoCompound
											implements AADConsts {
	public static final int PORT_INFO_LEN = 5;

	public AADPortInfoCompound() {
		super(7);
	}

	/**
	 * Gives the base class the record width, so its layout matches the offsets used in
	 * getPortInfo.
	 */
	protected int getPortInfoLength() {
		return PORT_INFO_LEN;
	}

	public boolean getPortInfo(int portNumber, Object portObject) {
		boolean bRetVal = false;
		// Ports are numbered from 1, so port 3 starts at (3-1)*5 = 10. Any number outside
		// 1..m_numPorts leaves portObject untouched and returns false.
		if ((portNumber > 0) && (portNumber <= m_numPorts)) {
			String portsString = m_portInfoCompound.getString();
			// each port occupies PORT_INFO_LEN consecutive characters
			int portInfoStartIndex = ((portNumber-1)*PORT_INFO_LEN);

			// The caller must pass an AADPortInfo; any other object makes this cast throw
			// ClassCastException.
			AADPortInfo portInfo = (AADPortInfo)portObject;
			portInfo.setPortNumber(portsString.charAt(portInfoStartIndex+0));
			portInfo.setRptrNumber(portsString.charAt(portInfoStartIndex+1));
			portInfo.setStatus(portsString.charAt(portInfoStartIndex+2));
			portInfo.setConnectorType((short)portsString.charAt(portInfoStartIndex+3));
			portInfo.setMediaType((short)portsString.charAt(portInfoStartIndex+4));

			bRetVal = true;
		}
		return(bRetVal);
	}
}
