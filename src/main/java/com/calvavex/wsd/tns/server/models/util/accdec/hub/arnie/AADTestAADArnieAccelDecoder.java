/*
 * Exercises AADArnieAccelDecoder by logging every value it exposes, first for a decoder built with
 * no data and then for four fixed hex captures. run converts each hex string to an octet string
 * through ADAccelDecoder.convertStringHexToOctet, builds a new decoder from it and hands it to
 * display. display reads unit-wide values, five switch ports, then each port and repeater up to
 * the counts the decoder reports, writing one DEBUG line per value. Nothing is asserted, so
 * results must be checked by reading the log.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADAccelDecoder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AADTestAADArnieAccelDecoder
{
	/**
	 * All output goes through this log4j logger at DEBUG, so nothing appears unless the logger's
	 * effective level enables DEBUG.
	 */
	private static Logger s_logger = Logger.getLogger(AADTestAADArnieAccelDecoder.class.getName());

	/**
	 * Runs the five cases in sequence and returns nothing; each case replaces the previous
	 * decoder.
	 */
	public static void run()
	{
		s_logger.log(Level.DEBUG, "Starting AADArnieAccelDecoder test...");
		// The no-argument decoder shows what every getter returns before any data has been
		// decoded.
		AADArnieAccelDecoder accelDecoder = new AADArnieAccelDecoder();
		display(accelDecoder);

		String hexOctetString;
		// The capture is built from concatenated fragments only to keep source lines short. The
		// whole string, not any fragment, is what gets converted.
		hexOctetString = "0101027E4A46010104020101020302010004020601020304141";
		hexOctetString += "5050208302E302E302E30000800090101010A0102D53C0C0101";
		hexOctetString += "000B02065365672D3100000800090101020A010223550C01010";
		hexOctetString += "10B02065365672D3200000800090101030A010256110C010101";
		hexOctetString += "0B02065365672D3300000800090101040A010250010C0101010";
		hexOctetString += "B02065365672D34000007028082010148020502014802050301";
		hexOctetString += "480205040148020505014C020506014C020507024C020508034";
		hexOctetString += "C020509044C02050A014C02050B014C02050C014C02050D014C";
		hexOctetString += "02050E014C02050F014C020510014C020511014C020512014C0";
		hexOctetString += "20513014C020514014C020515014C020516014C020517014C02";
		hexOctetString += "0518014C020519012C01001A012C0100";

		// Conversion happens once per capture, after all fragments are appended, so a fragment
		// boundary may split a byte's two hex digits without effect.
		String octetString = ADAccelDecoder.convertStringHexToOctet(hexOctetString);
		// A fresh decoder is built from the octet string rather than reusing the old one, so each
		// display reflects a single capture.
		accelDecoder = new AADArnieAccelDecoder(octetString);
		display(accelDecoder);

		// The second capture reuses the same variables; the previous string is overwritten, not
		// extended.
		hexOctetString = "0101027EBF46010104020101010302010004020D01020304070";
		hexOctetString += "814151617191A1B050208302E302E302E300014001501010116";
		hexOctetString += "010102170103989680001400150101021601010217010398968";
		hexOctetString += "000140015010103160101021701039896800014001501010416";
		hexOctetString += "0101021701039896800013021C0104020403050405050406040";
		hexOctetString += "704080409040A040B040C040D040E040800090101010A01027E";
		hexOctetString += "AB0C0101010B02065365672D3100000800090101020A0102F7B";
		hexOctetString += "60C0101000B02065365672D3200000800090101030A0102A500";
		hexOctetString += "0C0101010B02065365672D3300000800090101040A0102362B0";
		hexOctetString += "C0101010B02065365672D34000007024601014C020502014802";
		hexOctetString += "050301480205040148020505014C020506014C020507024C020";
		hexOctetString += "508034C020509044C02050A014C02050B014C02050C014C0205";
		hexOctetString += "0D012C01000E012C0100";

		// As with the first capture, conversion must follow the last append or the decoder would
		// see a truncated capture.
		octetString = ADAccelDecoder.convertStringHexToOctet(hexOctetString);

		accelDecoder = new AADArnieAccelDecoder(octetString);
		display(accelDecoder);

		// The third capture follows the same build, convert and display steps.
		hexOctetString = "0101027EEE46010104020101020302010004020D01020304070";
		hexOctetString += "814151617191A1B050208302E302E302E300014001501010116";
		hexOctetString += "010102170103989680001400150101021601010217010398968";
		hexOctetString += "000140015010103160101021701039896800014001501010416";
		hexOctetString += "010102170103989680001302340104020403050405050406040";
		hexOctetString += "704080409040A040B040C040D040E040F041004110412041304";
		hexOctetString += "1404150416041704180419041A040800090101010A01021A450";
		hexOctetString += "C0101010B02065365672D3100000800090101020A0102C76E0C";
		hexOctetString += "0101010B02065365672D3200000800090101030A01028A2A0C0";
		hexOctetString += "101000B02065365672D3300000800090101040A0102F0FB0C01";
		hexOctetString += "01010B02065365672D3400000702808201014C0205020148020";
		hexOctetString += "50301480205040148020505014C020506014C020507024C0205";
		hexOctetString += "08034C020509044C02050A014C02050B014C02050C014C02050";
		hexOctetString += "D014C02050E014C02050F014C020510014C020511014C020512";
		hexOctetString += "014C020513014C020514014C020515014C020516014C0205170";
		hexOctetString += "14C020518014C020519012C01001A014C0205";

		octetString = ADAccelDecoder.convertStringHexToOctet(hexOctetString);
		accelDecoder = new AADArnieAccelDecoder(octetString);
		display(accelDecoder);

		// The fourth capture is the longest. It is still decoded as one string by a single
		// decoder.
		hexOctetString = "0101027EFC46010104020101030302010004020E01020304070";
		hexOctetString += "81415161718191A1B05020E3136312E37312E35302E31313100";
		hexOctetString += "140015010101160101021701039896800014001501010216010";
		hexOctetString += "102170103989680001400150101031601010217010398968000";
		hexOctetString += "140015010104160101021701039896800013023201040204030";
		hexOctetString += "50405050406040704080409040A040B040C040D040E040F0410";
		hexOctetString += "041104120413041404150416041704180419040800090101010";
		hexOctetString += "A0102CC200C0101010B02065365672D3100000800090101020A";
		hexOctetString += "01024E9C0C0101010B02065365672D3200000800090101030A0";
		hexOctetString += "102CA310C0101010B02065365672D3300000800090101040A01";
		hexOctetString += "024B770C0101000B02065365672D34000007027D01014D02050";
		hexOctetString += "2014802050301480205040148020505014C020506014C020507";
		hexOctetString += "024C020508034C020509044C02050A014C02050B014C02050C0";
		hexOctetString += "14C02050D014C02050E014C02050F014C020510014C02051101";
		hexOctetString += "4C020512014C020513014C020514014C020515014C020516014";
		hexOctetString += "C020517014C0205180148020519012C01000D0101020E000F01";
		hexOctetString += "010110010266B51101010112010100000E000F0101021001028";
		hexOctetString += "63D1101010112010100000E000F010103100102F24311010100";
		hexOctetString += "12010100000E000F010104100102CCF31101010012010100000";
		hexOctetString += "E000F0101051001027B5C110101011201010F00";

		octetString = ADAccelDecoder.convertStringHexToOctet(hexOctetString);
		accelDecoder = new AADArnieAccelDecoder(octetString);
		display(accelDecoder);

		// The closing line marks that every capture was displayed without an exception escaping
		// run.
		s_logger.log(Level.DEBUG, "Finishing AADArnieAccelDecoder test...");

	}

	/**
	 * Logs every getter of the given decoder in a fixed order: unit values, switch ports 1 to 5,
	 * ports up to getNumPorts, then repeaters up to getNumRptrs. Each value is built in its own
	 * StringBuffer so every log line holds exactly one label and value.
	 */
	private static void display(AADArnieAccelDecoder accelDecoder) {

		StringBuffer msgBuffer = new StringBuffer();
		msgBuffer.append("numUnits = ");
		msgBuffer.append(accelDecoder.getNumUnits());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		// Unit-wide values are tab-indented under the numUnits line so the log groups them
		// visually.
		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tunitName = ");
		msgBuffer.append(accelDecoder.unitName());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tunitType = ");
		msgBuffer.append(accelDecoder.unitType());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tunitIpAddress = ");
		msgBuffer.append(accelDecoder.unitIpAddress());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tunitRbsState = ");
		msgBuffer.append(accelDecoder.unitRBSState());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tsystemChangeTime = ");
		msgBuffer.append(accelDecoder.systemChangeTime());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		// The support flags are queried one per line in a fixed order, which lets two logs be
		// compared line by line.
		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\twebSupport = ");
		msgBuffer.append(accelDecoder.webSupport());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\ttelnetSupport = ");
		msgBuffer.append(accelDecoder.telnetSupport());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tloadBalancingSupport = ");
		msgBuffer.append(accelDecoder.loadBalancingSupport());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tsecuritySupport = ");
		msgBuffer.append(accelDecoder.securitySupport());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tresilienceSupport = ");
		msgBuffer.append(accelDecoder.resilienceSupport());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\trmonSupport = ");
		msgBuffer.append(accelDecoder.rmonSupport());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tswitchSupport = ");
		msgBuffer.append(accelDecoder.switchSupport());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		msgBuffer = new StringBuffer();
		msgBuffer.append("\t\tswitchActive = ");
		msgBuffer.append(accelDecoder.switchActive());
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		// One short counter serves all three loops and is reset at the start of each.
		short i;
		// The switch-port range is fixed at 1 to 5 rather than taken from the decoder, so all five
		// are queried for every capture.
		for (i=1; i<=5; i++)
		{
			msgBuffer = new StringBuffer();
			msgBuffer.append("\tSWITCH PORT ");
			msgBuffer.append(i);
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tswitchAdminState = ");
			// Each switch getter receives the same 1-based index i.
			msgBuffer.append(accelDecoder.switchAdminState(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tswitchLinkState = ");
			msgBuffer.append(accelDecoder.switchLinkState(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tswitchMediaType = ");
			msgBuffer.append(accelDecoder.switchMediaType(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tswitchIfIndex = ");
			msgBuffer.append(accelDecoder.switchIfIndex(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
		}

		// The port count comes from the decoder, so a decoder with no data may report 0 and skip
		// the port loop entirely.
		int numPorts = accelDecoder.getNumPorts();
		msgBuffer = new StringBuffer();
		msgBuffer.append("numPorts = ");
		msgBuffer.append(numPorts);
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		// The short counter is widened to int for the comparison with numPorts.
		for (i=1; i<=numPorts; i++)
		{
			msgBuffer = new StringBuffer();
			msgBuffer.append("\tPORT ");
			msgBuffer.append(i);
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportSecurity = ");
			// Every per-port getter is called with the same 1-based index i, so one PORT block
			// shows one port's full state.
			msgBuffer.append(accelDecoder.portSecurity(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportAdminState = ");
			msgBuffer.append(accelDecoder.portAdminState(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportPartitionState = ");
			msgBuffer.append(accelDecoder.portPartitionState(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportLinkState = ");
			msgBuffer.append(accelDecoder.portLinkState(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportResilienceState = ");
			msgBuffer.append(accelDecoder.portResilienceState(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportConnectorType = ");
			msgBuffer.append(accelDecoder.portConnectorType(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportMediaType = ");
			msgBuffer.append(accelDecoder.portMediaType(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportFixedMode = ");
			msgBuffer.append(accelDecoder.portFixedMode(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportRptrNumber = ");
			msgBuffer.append(accelDecoder.portRptrNumber(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportRptrIfNumber = ");
			msgBuffer.append(accelDecoder.portRptrIfNumber(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportFunction = ");
			msgBuffer.append(accelDecoder.portFunction(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\tportRepState = ");
			msgBuffer.append(accelDecoder.portRepState(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
		}

		// The repeater count is also read from the decoder, so the repeater loop runs once per
		// reported repeater and not at all when it reports 0.
		int numRptrs = accelDecoder.getNumRptrs();
		msgBuffer = new StringBuffer();
		msgBuffer.append("numRptrs = ");
		msgBuffer.append(numRptrs);
		s_logger.log(Level.DEBUG, msgBuffer.toString());

		for (i=1; i<=numRptrs; i++)
		{
			msgBuffer = new StringBuffer();
			msgBuffer.append("\tREPEATER ");
			msgBuffer.append(i);
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\trptrName = ");
			// The repeater's name is first looked up by its 1-based position i.
			msgBuffer.append(accelDecoder.rptrName(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\trptrName (by ifIndex) = ");
			// The repeater's ifIndex is passed back into rptrName so the by-ifIndex result is
			// logged right after the by-position one for comparison.
			msgBuffer.append(accelDecoder.rptrName(accelDecoder.rptrIfIndex(i)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\trptrState = ");
			msgBuffer.append(accelDecoder.rptrState(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\trptrState (by ifIndex) = ");
			// The same position-versus-ifIndex pairing is repeated for state, speed and fixed
			// mode.
			msgBuffer.append(accelDecoder.rptrState(accelDecoder.rptrIfIndex(i)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\trptrIfSpeed = ");
			msgBuffer.append(accelDecoder.rptrIfSpeed(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\trptrIfSpeed (by ifIndex) = ");
			msgBuffer.append(accelDecoder.rptrIfSpeed(accelDecoder.rptrIfIndex(i)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\trptrFixedMode = ");
			msgBuffer.append(accelDecoder.rptrFixedMode(i));
			s_logger.log(Level.DEBUG, msgBuffer.toString());

			msgBuffer = new StringBuffer();
			msgBuffer.append("\t\trptrFixedMode (by ifIndex) = ");
			msgBuffer.append(accelDecoder.rptrFixedMode(accelDecoder.rptrIfIndex(i)));
			s_logger.log(Level.DEBUG, msgBuffer.toString());
		}
	}
}
