/*
 * Drives Layer1ModuleInfo decoding by hand, with and without name decoding, and logs each result.
 * read sets category and instance only when the buffer status is 0 and the octet string holds at
 * least two chars. Otherwise both fields keep their initial 0 and toString reports those zeros.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//---------------------------------------------------------------------------------------------------------
//                -- Layer1 Module Information Compound Test Class --
//---------------------------------------------------------------------------------------------------------
public class Layer1ModuleInfoTest
{
	/**
	 * Messages are logged at DEBUG, so they appear only when this logger is enabled for that
	 * level.
	 */
	private static Logger s_logger = Logger.getLogger(Layer1ModuleInfoTest.class.getName());
	
	public static void run()
	{
		s_logger.log(Level.DEBUG, "*** - Starting Layer1ModuleInfo test...");
		
		// Test 1
		s_logger.log(Level.DEBUG, "With name decoding.");
		char tmpBuffer1[] = {};
		String accelMibObject1 = String.valueOf(tmpBuffer1);
		ADBuffer accelBuff1 = new ADBuffer(accelMibObject1);

		Layer1ModuleInfo info1 = new Layer1ModuleInfo();
		// The boolean result is ignored; a failed read is seen only as the zero values in the
		// logged text.
		info1.read(accelBuff1, true);   
		s_logger.log(Level.DEBUG, info1.toString());
		
		// Test 2
		s_logger.log(Level.DEBUG, "Without name decoding.");
		char tmpBuffer2[] = {};
		String accelMibObject2 = String.valueOf(tmpBuffer2);
		ADBuffer accelBuff2 = new ADBuffer(accelMibObject2);

		Layer1ModuleInfo info2 = new Layer1ModuleInfo();
		info2.read(accelBuff2, false);   
		s_logger.log(Level.DEBUG, info2.toString());
		
		s_logger.log(Level.DEBUG, "*** - Ending Layer1ModuleInfo test...");
	}
}
