/*
 * Builds three Layer2AccelDecoder instances from char arrays turned into strings and logs each
 * decoder's toString plus per-VLAN getter results. The second case probes VLAN indexes 0 to 2, the
 * others only index 0.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.layer2;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Layer2AccelDecoderTest {

	private static Logger s_logger =
		Logger.getLogger(Layer2AccelDecoderTest.class.getName());

	public static void run() {
		s_logger.log(Level.DEBUG,
			"*** - Starting Layer2AccelDecoder test...");

		//
		// Manipulate ADBuffer manually!!
		//
		s_logger.log(Level.DEBUG,
			"Single VLAN");
		char pmuTestBuffer1[] = {
		};
		String accelMibObject1 = String.valueOf(pmuTestBuffer1);

		// The constructor decodes at once; VLAN entries whose read fails are dropped, so
		// getNumVlans reports only the entries that were kept.
		Layer2AccelDecoder accDec1 =
			new Layer2AccelDecoder(accelMibObject1);

		//
		// Log the results
		//
		s_logger.log(Level.DEBUG, accDec1.toString());
		s_logger.log(Level.DEBUG, "Methods");
		s_logger.log(Level.DEBUG, "getNumVlans() = " + accDec1.getNumVlans());
		s_logger.log(Level.DEBUG, "getMembers(0) = " + accDec1.getVlanMembers(0));
		// This is the raw 16-bit value Layer2SummaryInfo built from its first two chars; for chars
		// 0x12 and 0x34 it is 0x1234 (4660), whose low 12 bits give ID 0x234 (564) and top 4 bits
		// give type 1.
		s_logger.log(Level.DEBUG, "getVlanIdAndType(0) = " + accDec1.getVlanIdAndType(0));

		s_logger.log(Level.DEBUG, "");

		//
		// Manipulate ADBuffer manually!!
		//
		char pmuTestBuffer2[] = {
		};
		String accelMibObject2 = String.valueOf(pmuTestBuffer2);

		Layer2AccelDecoder accDec2 =
			new Layer2AccelDecoder(accelMibObject2);
		//
		// Log the results
		//
		s_logger.log(Level.DEBUG, accDec2.toString());
		s_logger.log(Level.DEBUG, "Methods");
		s_logger.log(Level.DEBUG, "getNumVlans() = " + accDec2.getNumVlans());
		s_logger.log(Level.DEBUG, "getMembers(0) = " + accDec2.getVlanMembers(0));
		s_logger.log(Level.DEBUG, "getVlanIdAndType(0) = " + accDec2.getVlanIdAndType(0));
		// The getters use Vector.elementAt, so indexes 1 and 2 need at least three decoded VLANs,
		// or an ArrayIndexOutOfBoundsException ends the run.
		s_logger.log(Level.DEBUG, "getMembers(1) = " + accDec2.getVlanMembers(1));
		s_logger.log(Level.DEBUG, "getVlanIdAndType(1) = " + accDec2.getVlanIdAndType(1));
		s_logger.log(Level.DEBUG, "getMembers(2) = " + accDec2.getVlanMembers(2));
		s_logger.log(Level.DEBUG, "getVlanIdAndType(2) = " + accDec2.getVlanIdAndType(2));

		s_logger.log(Level.DEBUG, "");

		//
		// Manipulate ADBuffer manually!!
		//
		char pmuTestBuffer3[] = {
		};
		String accelMibObject3 = String.valueOf(pmuTestBuffer3);
		Layer2AccelDecoder accDec3 =
			new Layer2AccelDecoder(accelMibObject3);

		//
		// Log the results
		//
		s_logger.log(Level.DEBUG, accDec3.toString());
		s_logger.log(Level.DEBUG, "Methods");
		s_logger.log(Level.DEBUG, "getNumVlans() = " + accDec3.getNumVlans());
		s_logger.log(Level.DEBUG, "getMembers(0) = " + accDec3.getVlanMembers(0));
		s_logger.log(Level.DEBUG, "getVlanIdAndType(0) = " + accDec3.getVlanIdAndType(0));

		s_logger.log(Level.DEBUG,
			"*** - Ending Layer2AccelDecoder test...");
	}

}
