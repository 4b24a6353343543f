package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Layer1SummaryInfoTest {

	private static Logger s_logger =
		Logger.getLogger(Layer1SummaryInfoTest.class.getName());

	public static void run() {
		s_logger.log(Level.DEBUG,
			"*** - Starting Layer1SummaryInfo test...");

		//
		// Manipulate ADBuffer manually!!
		//
		s_logger.log(Level.DEBUG,
			"With name decoding.");
		char pmuTestBuffer1[] = {
		};
		String accelMibObject1 = String.valueOf(pmuTestBuffer1);

		//
		// Create ADBuffer to hold the AccelDecoder mib object.
		//
		ADBuffer accelBuff1 = new ADBuffer(accelMibObject1);

		Layer1SummaryInfo info1 = new Layer1SummaryInfo();
		info1.read(accelBuff1, true);

		//
		// Log the results
		//
		s_logger.log(Level.DEBUG, info1.toString());

		//
		// Manipulate ADBuffer manually!!
		//
		s_logger.log(Level.DEBUG,
			"Without name decoding.");
		char pmuTestBuffer2[] = {
		};
		String accelMibObject2 = String.valueOf(pmuTestBuffer2);

		//
		// Create ADBuffer to hold the AccelDecoder mib object.
		//
		ADBuffer accelBuff2 = new ADBuffer(accelMibObject2);

		Layer1SummaryInfo info2 = new Layer1SummaryInfo();
		info2.read(accelBuff2, false);

		//
		// Log the results
		//
		s_logger.log(Level.DEBUG, info2.toString());



		s_logger.log(Level.DEBUG,
			"*** - Ending Layer1SummaryInfo test...");
	}

}
