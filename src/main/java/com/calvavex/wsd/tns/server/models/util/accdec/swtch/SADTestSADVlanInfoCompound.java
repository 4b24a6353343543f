/*
 * Builds a VLAN info compound by reading a character buffer wrapped in ADBuffer, then walks its
 * entries with getNextVlanInfo and logs each entry's fields at DEBUG level. The index that
 * getNextVlanInfo returns is passed back in on the next call, and a return of 0 ends the walk.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SADTestSADVlanInfoCompound
{
	/** Logger for this class */
	private static Logger s_logger = Logger.getLogger(SADTestSADVlanInfoCompound.class.getName());

	/**
	 * Test the SADVlanInfoCompound class
	 */	
	public static void run()
	{
		s_logger.log(Level.DEBUG, "Starting SADVlanInfoCompound test...");
		
		char tmpBuffer1[] = {};
		String accelMibObject = String.valueOf(tmpBuffer1);

		// The compound reads from the ADBuffer wrapper rather than the raw string, and read must
		// run before getNextVlanInfo is called.
		ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);

		SADVlanInfoCompound vlanInfoCompound = new SADVlanInfoCompound();
		vlanInfoCompound.read(accelDecoderBuffer, true);
	
		int portIndex = 1;
		int i = 0;
		SADVlanInfo vlanInfo = new SADVlanInfo();
		// The walk starts at index 0 and stops as soon as the returned index is 0, so a compound
		// that yields no entries logs nothing between the start and finish lines.
		for (i = vlanInfoCompound.getNextVlanInfo(vlanInfo, i); i != 0; i = vlanInfoCompound.getNextVlanInfo(vlanInfo, i))
		{
			StringBuffer msgBuffer = new StringBuffer();
			msgBuffer.append(" portIndex:"); msgBuffer.append(portIndex++);
			msgBuffer.append(" getName:"); msgBuffer.append(vlanInfo.getName());
			msgBuffer.append(" getIfIndex:"); msgBuffer.append(vlanInfo.getIfIndex());
			msgBuffer.append(" getNumPorts:"); msgBuffer.append(vlanInfo.getNumPorts());
			msgBuffer.append(" getPortNumber:"); msgBuffer.append(vlanInfo.getPortNumber(portIndex));
			msgBuffer.append(" getGlobalId:"); msgBuffer.append(vlanInfo.getGlobalId());
			msgBuffer.append(" getHardwareId:"); msgBuffer.append(vlanInfo.getHardwareId());
			msgBuffer.append(""); msgBuffer.append(vlanInfo.get802dot1Q());
			msgBuffer.append(" getPortMembership:"); msgBuffer.append(vlanInfo.getPortMembership());

			s_logger.log(Level.DEBUG, msgBuffer.toString());
			// A new SADVlanInfo is created after each entry so the next getNextVlanInfo call
			// receives a fresh object rather than the one just logged.
			vlanInfo = new SADVlanInfo();
		}

		s_logger.log(Level.DEBUG, "Finishing SADVlanInfoCompound test...");
	}
}
