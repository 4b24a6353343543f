/*
 * Decodes switch info compounds from a buffer built from a character array and logs what was read.
 * Each loop pass reads one compound with HADSwitchInfo.read, expecting its name_val pair first,
 * then logs the port number, interface index, status and media type at debug level, until the
 * buffer reports its end. The result of read is ignored, so fields from a failed decode are still
 * logged.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class for testing the HADSwitchInfo class.
 *
 */
public class HADTestHADSwitchInfo {

	/** 
	 * Test logger.
	 */
	private static Logger s_logger = Logger.getLogger(HADTestHADSwitchInfo.class.getName());

	/**
	 * Method to perform the actual test.
	 */
	public static void run() {

		boolean bDebug = s_logger.isEnabledFor(Level.DEBUG);

		if (bDebug == true) {
			s_logger.log(Level.DEBUG, "Starting HADSwitchInfo test...");
		}
	
		char charArray[] = { };
	 	String accelMibObject = String.valueOf(charArray);
		ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);

		// decode switch info compounds until the buffer is exhausted
		while (accelDecoderBuffer.endOfBuffer() == false) {

			StringBuffer msgBuffer = new StringBuffer();
			// A fresh object on each pass keeps values from an earlier compound out of fields that
			// a later compound leaves out.
			HADSwitchInfo switchInfo = new HADSwitchInfo();

			switchInfo.read(accelDecoderBuffer, true);

			msgBuffer.append(" getPortNumber:");
			msgBuffer.append(switchInfo.getPortNumber());
			msgBuffer.append(" getSwitchIfIndex:");
			msgBuffer.append(switchInfo.getIfIndex());
			msgBuffer.append(" getStatus:");
			msgBuffer.append(switchInfo.getStatus());
			msgBuffer.append(" getMediaType:");
			msgBuffer.append(switchInfo.getMediaType());

			// The message is built even when debug is off; only the logging itself is skipped.
			if (bDebug) {
				s_logger.log(Level.DEBUG, msgBuffer.toString());
			}
		}

		if (bDebug) {
			s_logger.log(Level.DEBUG, "Finishing HADSwitchInfo test...");
		}
	}
}
