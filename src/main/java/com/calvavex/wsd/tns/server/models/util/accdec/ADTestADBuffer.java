/*
 * Exercises ADBuffer by reading runs of various lengths from a 26-letter string and then from an
 * empty string. After each step it logs the chars read, the status, the position and the
 * end-of-buffer flag. It runs only when DEBUG is enabled and asserts nothing, so the results are
 * checked by reading the log. One StringBuffer receives every read, and because read clears it
 * first, a failed read logs an empty string.
 */
package com.calvavex.wsd.tns.server.models.util.accdec;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Basic sanity check for utilities and functionality for ADBuffer class.
 * NOTE: This is for testing purposes ONLY!!
 */
public class ADTestADBuffer
{
	/**
	 * The logger is named after this class, so its DEBUG level gates the whole test.
	 */
	private static Logger s_logger = Logger.getLogger((ADTestADBuffer.class.getName()));

	public static void run()
	{
		ADBuffer accelDecoderBuffer;
		StringBuffer buffer = new StringBuffer("");
		String accelMibObject = new String();
		
		// With DEBUG off, run does nothing at all.
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			StringBuffer messageBuffer = new StringBuffer();
			s_logger.log(Level.DEBUG,"Starting ADBuffer test...");
			accelMibObject = "abcdefghijklmnopqrstuvwxyz";
			accelDecoderBuffer = new ADBuffer(accelMibObject);
			// Nothing has been read yet, so this logs an empty string, status 0, position 0 and
			// endOfBuffer false.
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// Read-ahead copies "abcd" but leaves the position at 0, so the next read sees the
			// same four chars.
			accelDecoderBuffer.read(buffer, 4, true);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// This consuming read gives "abcd" again and moves the position to 4.
			accelDecoderBuffer.read(buffer, 4, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// Takes "efg", leaving the position at 7.
			accelDecoderBuffer.read(buffer, 3, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// A zero-length read succeeds, clears buffer and leaves the position at 7.
			accelDecoderBuffer.read(buffer, 0, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// Takes "h", leaving the position at 8.
			accelDecoderBuffer.read(buffer, 1, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// 8+17=25 fits within 26, giving "ijklmnopqrstuvwxy" and position 25.
			accelDecoderBuffer.read(buffer, 17, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// Takes the last char "z"; the position, now 26, equals the length, so endOfBuffer
			// turns true.
			accelDecoderBuffer.read(buffer, 1, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// 26+1 exceeds 26, so the read fails: buffer is left empty, status becomes 2 and the
			// position stays 26.
			accelDecoderBuffer.read(buffer, 1, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			char[] tmpBuffer = {};
			accelMibObject = String.valueOf(tmpBuffer);
			// A fresh buffer on an empty string starts with status 0 and position 0 and is already
			// at its end, because 0 >= 0.
			accelDecoderBuffer = new ADBuffer(accelMibObject);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// Any nonzero length now fails, so this read logs an empty result and status 2.
			accelDecoderBuffer.read(buffer, 10, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// Status is already 2 and stays 2, since ADBuffer never resets it; the position stays
			// at 0.
			accelDecoderBuffer.read(buffer, 4, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			messageBuffer = new StringBuffer();
			// A last failing read with the same result, after which the test logs its end marker.
			accelDecoderBuffer.read(buffer, 1, false);
			messageBuffer.append(buffer);
			messageBuffer.append(", status=");
			messageBuffer.append(accelDecoderBuffer.getStatus());
			messageBuffer.append(", currPos=");
			messageBuffer.append(accelDecoderBuffer.getCurrPos());
			messageBuffer.append(", endOfBuffer=" + accelDecoderBuffer.endOfBuffer());
			s_logger.log(Level.DEBUG,messageBuffer.toString());
	
			s_logger.log(Level.DEBUG,"Finishing ADBuffer test...");
		}
	}
}
