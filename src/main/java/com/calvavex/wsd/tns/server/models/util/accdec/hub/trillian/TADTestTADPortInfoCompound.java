/*
 * Exercises TADPortInfoCompound by decoding two character buffers in turn and logging every port
 * record it can fetch. Each pass builds an ADBuffer from the characters, reads the compound, then
 * asks for each port index and logs the fields of those that decode.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TADTestTADPortInfoCompound
{
    private static Logger s_logger = Logger.getLogger(TADTestTADPortInfoCompound.class.getName());

    public static void run()
    {
	s_logger.log(Level.DEBUG, "Starting TADPortInfoCompound test...");

	char[] tmpBuffer1 = new char[] 
	    {
	    };

	String accelMibObject = String.valueOf(tmpBuffer1);
	
	ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);

	TADPortInfoCompound portInfoCompound = new TADPortInfoCompound();

	portInfoCompound.read(accelDecoderBuffer, true);

	StringBuffer msgBuffer;

	// The loop runs from 0 to the port count plus one, so the first and last indices fall outside
	// the 1-based range and log only their index, since getPortInfo returns false for them.
	for (int i = 0; i <= portInfoCompound.getNumPorts() + 1; i++)
	    {
		TADPortInfo  portInfo = new TADPortInfo();

		boolean bSuccess = portInfoCompound.getPortInfo(i, portInfo);

		msgBuffer = new StringBuffer();

		msgBuffer.append("portIndex:");
		msgBuffer.append(i);

		if (bSuccess)
		    {
			msgBuffer.append(" Number:");
			msgBuffer.append(portInfo.getPortNumber());
			msgBuffer.append("");
			msgBuffer.append(portInfo.getRptrIfIndex());
			
			msgBuffer.append(" Status:");
			msgBuffer.append(portInfo.getStatus());
			
			msgBuffer.append(" ConnectorType:");
			msgBuffer.append(portInfo.getConnectorType());
			
			msgBuffer.append(" MediaType:");
			msgBuffer.append(portInfo.getMediaType());
			
			msgBuffer.append(" PortIfIndex:");
			msgBuffer.append(portInfo.getPortIfIndex());
		    }

		s_logger.log(Level.DEBUG, msgBuffer.toString());
	    }

	char[] tmpBuffer2 = new char[] 
	    {
		
	    };

	accelMibObject = String.valueOf(tmpBuffer2);
	
	accelDecoderBuffer = new ADBuffer(accelMibObject);

	// A new compound is built for the second buffer so no port count or data held by the first one
	// carries over.
	portInfoCompound = new TADPortInfoCompound();

	portInfoCompound.read(accelDecoderBuffer, true);

	// Same range as the first loop, including the two out-of-range probes.
	for (int i = 0; i <= portInfoCompound.getNumPorts() + 1; i++)
	    {
		TADPortInfo  portInfo = new TADPortInfo();

		boolean bSuccess = portInfoCompound.getPortInfo(i, portInfo);

		msgBuffer = new StringBuffer();

		msgBuffer.append("portIndex:");
		msgBuffer.append(i);

		if (bSuccess)
		    {
			msgBuffer.append(" Number:");
			msgBuffer.append(portInfo.getPortNumber());
			msgBuffer.append("");
			msgBuffer.append(portInfo.getRptrIfIndex());
			
			msgBuffer.append(" Status:");
			msgBuffer.append(portInfo.getStatus());
			
			msgBuffer.append(" ConnectorType:");
			msgBuffer.append(portInfo.getConnectorType());
			
			msgBuffer.append(" MediaType:");
			msgBuffer.append(portInfo.getMediaType());
			
			msgBuffer.append(" PortIfIndex:");
			msgBuffer.append(portInfo.getPortIfIndex());
		    }

		s_logger.log(Level.DEBUG, msgBuffer.toString());
	    }

	s_logger.log(Level.DEBUG, "Finishing TADPortInfoCompound test...");
    }
}
