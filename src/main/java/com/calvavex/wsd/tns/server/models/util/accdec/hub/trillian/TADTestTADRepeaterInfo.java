/*
 * Exercises TADRepeaterInfo by reading repeater records one after another from a single buffer and
 * logging each record's type, ifIndex, name and enabled flag.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TADTestTADRepeaterInfo
{
    private static Logger s_logger = Logger.getLogger(TADTestTADRepeaterInfo.class.getName());

    public static void run()
    {
	s_logger.log(Level.DEBUG, "Starting TADRepeaterInfo test...");
	
	char[] tmpBuffer1 = new char[] 
	    {
		
	    };

	String accelMibObject = String.valueOf(tmpBuffer1);
	
	ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);

	// Each pass reads one record, name included, into a new TADRepeaterInfo until endOfBuffer
	// reports the buffer is used up; the values are logged whatever read returns.
	while (!accelDecoderBuffer.endOfBuffer())
	    {
		TADRepeaterInfo repeaterInfo = new TADRepeaterInfo();	
		
		repeaterInfo.read(accelDecoderBuffer, true);
		
		StringBuffer msgBuffer = new StringBuffer();
		
		msgBuffer.append(" getRptrType:");
		msgBuffer.append(repeaterInfo.getRptrType());
		
		msgBuffer.append("");
		msgBuffer.append(repeaterInfo.getRptrIfIndex());
		
		msgBuffer.append(" getRptrName:");
		msgBuffer.append(repeaterInfo.getRptrName());
		
		msgBuffer.append(" isEnabled:");
		msgBuffer.append(repeaterInfo.isEnabled());
		
		s_logger.log(Level.DEBUG, msgBuffer.toString());
	    }

	s_logger.log(Level.DEBUG, "Finishing TADRepeaterInfo test...");
    }
}
