/*
 * Runs the ADUtils decoders over small hand-built inputs and logs each result at debug level. Each
 * case wraps a string or char array in a new ADBuffer, then calls one decoder repeatedly until the
 * buffer reports its end. The decoders run whether or not debug logging is enabled; only the log
 * output depends on it. ADTestHarness calls run after the status table and buffer tests.
 */
package com.calvavex.wsd.tns.server.models.util.accdec;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

///////////////////////////////////////////////////////////////////////////////
// Class Name:      ADTestADUtils.java
// Description:     This class holds the run method, which executes several
//                  tests of the public methods of the ADUtils class.
///////////////////////////////////////////////////////////////////////////////
public class ADTestADUtils
{
	private static Logger s_logger = 
		Logger.getLogger(ADTestADUtils.class.getName());


	public ADTestADUtils()
	{
		;
	}


	///////////////////////////////////////////////////////////////////////////
	// Method Name:      run
	// Description:      Executes the ADUtils Test.
	///////////////////////////////////////////////////////////////////////////
	public static void run()
	{
		// Debug level is checked once and reused for every log call below.
		boolean bLoggingDebug = false; 
		bLoggingDebug = s_logger.isEnabledFor(Level.DEBUG);
		String s = new String();
		StringBuffer msg;
		
		// Get UInt15 and UInteger tests
		if (bLoggingDebug)
		{
			s_logger.log(Level.DEBUG, "Starting ADUtils test...");
		}
		
		// Test input: the lowercase alphabet
		s = "abcdefghijklmnopqrstuvwxyz";
		
		// The buffer's current position is shared by every decoder call on it, so each loop pass
		// continues where the previous one stopped.
		ADBuffer buff = new ADBuffer(s);
		int Int15Val;
		
		while (!buff.endOfBuffer())
		{
			// Every lowercase letter is below 128, so getUInteger15 takes its one-byte branch and
			// returns the character code: 'a' gives 97 and 'z' gives 122, one value per letter.
			Int15Val =  ADUtils.getUInteger15 (buff);
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, "value=" + Int15Val);
			}
		}
	
		char[] cArray = {};
		s = String.valueOf(cArray);
		buff = new ADBuffer(s);
		
		while (!buff.endOfBuffer())
		{
			Int15Val =  ADUtils.getUInteger15 (buff);
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, "value=" + Int15Val);
			}
		}
	
		char[] cArray1 = {};
		s = String.valueOf(cArray1);
		buff = new ADBuffer(s);
		long Int32Val;
		
		while (!buff.endOfBuffer())
		{
			// getUInteger returns 0 unless the first value read is 1 (ACCENC_PRI_UINT); it then
			// reads a byte count and combines that many bytes big-endian, so a count of 2 followed
			// by bytes 1 and 2 gives 258.
			Int32Val =  ADUtils.getUInteger (buff);
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, "value=" + Int32Val);
			}
		}
	
		// Octet String tests
		char[] cArray2 = {};
		s = String.valueOf(cArray2);
		buff = new ADBuffer(s);
		StringBuffer octetString;
		int octetLen;
		
		while (!buff.endOfBuffer())
		{
			octetString = new StringBuffer();
			// Returns the length only when the type value is 2 (ACCENC_PRI_STRING) and the length
			// read after it is nonzero; otherwise it returns 0 and the loop below appends nothing.
			octetLen =  ADUtils.getOctetString (buff, octetString);
			msg = new StringBuffer();
			msg.append("value=");
			
			for (int i = 0; i < octetLen; i++)
			{
				msg.append(octetString.charAt(i));
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
	
		// startCompound() tests
		char[] cArray3 = {};
		s = String.valueOf(cArray3);
		buff = new ADBuffer(s);
		boolean bValue;
		
		while (!buff.endOfBuffer())
		{
			// startCompound is true when the next UInteger15 is 0 (ACCENC_PRI_COMPOUND);
			// endCompound below applies exactly the same check.
			bValue =  ADUtils.startCompound (buff);
			msg = new StringBuffer();
			msg.append("value=");
			
			if (bValue)
			{
				msg.append("true");
			}
			else
			{
				msg.append("false");
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
	
		// endCompound() tests
		char[] cArray4 = {};
		s = String.valueOf(cArray4);
		buff = new ADBuffer(s);
		
		while (!buff.endOfBuffer())
		{
			bValue =  ADUtils.endCompound (buff);
			msg = new StringBuffer();
			msg.append("value=");
			
			if (bValue)
			{
				msg.append("true");
			}
			else
			{
				msg.append("false");
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
	
		// decodeName() tests
		char[] cArray5 = {};
		s = String.valueOf(cArray5);
		buff = new ADBuffer(s);
		int testInt = 9;
		
		while (!buff.endOfBuffer())
		{
			// True only when the next UInteger15 equals testInt, here 9.
			bValue =  ADUtils.decodeName (buff, testInt);
			msg = new StringBuffer();
			msg.append("value=");
			
			if (bValue)
			{
				msg.append("true");
			}
			else
			{
				msg.append("false");
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
	
		/////////////////////////////////////////////////////////////////////////
		// skip() tests
		/////////////////////////////////////////////////////////////////////////
		char[] cArray6 = {3};
		s = String.valueOf(cArray6);
		buff = new ADBuffer(s);
		bValue = false;
		
		while (!buff.endOfBuffer())
		{
			// With bReadName false no end marker is checked, so the byte 3 is read as the type; it
			// matches none of 0, 1 or 2, so skip returns false and this logs no skip.
			bValue =  ADUtils.skip (buff, false);
			msg = new StringBuffer();
			msg.append("value=");
			
			if (bValue)
			{
				msg.append("skipped");
			}
			else
			{
				msg.append("no skip");
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
	
		char[] cArray7 = {2};
		s = String.valueOf(cArray7);
		buff = new ADBuffer(s);
		bValue = false;
		
		while (!buff.endOfBuffer())
		{
			// Type 2 selects the string case, which reads a length after it, moves the position
			// forward by that length and returns true.
			bValue =  ADUtils.skip (buff, false);
			msg = new StringBuffer();
			msg.append("value=");
			
			if (bValue)
			{
				msg.append("skipped");
			}
			else
			{
				msg.append("no skip");
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
		
		char[] cArray8 = {0};
		s = String.valueOf(cArray8);
		buff = new ADBuffer(s);
		bValue = false;
		
		while (!buff.endOfBuffer())
		{
			// With bReadName true, endCompound consumes the byte 0 as an end marker, so skip
			// returns false without reading a type.
			bValue =  ADUtils.skip (buff, true);
			msg = new StringBuffer();
			msg.append("value=");
			
			if (bValue)
			{
				msg.append("skipped");
			}
			else
			{
				msg.append("no skip");
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
		
		char[] cArray9 = {1, 3};
		s = String.valueOf(cArray9);
		buff = new ADBuffer(s);
		bValue = false;
		
		while (!buff.endOfBuffer())
		{
			// The 1 is consumed as the name and fails the end check, then 3 is read as the type;
			// no case matches, so the result is false.
			bValue =  ADUtils.skip (buff, true);
			msg = new StringBuffer();
			msg.append("value=");
			
			if (bValue)
			{
				msg.append("skipped");
			}
			else
			{
				msg.append("no skip");
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
		
		char[] cArray10 = {1, 2};
		s = String.valueOf(cArray10);
		buff = new ADBuffer(s);
		bValue = false;
		
		while (!buff.endOfBuffer())
		{
			// After the name byte 1, type 2 takes the string case, so this call reports skipped.
			bValue =  ADUtils.skip (buff, true);
			msg = new StringBuffer();
			msg.append("value=");
			
			if (bValue)
			{
				msg.append("skipped");
			}
			else
			{
				msg.append("no skip");
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
		
		char[] cArray11 = {};
		s = String.valueOf(cArray11);
		buff = new ADBuffer(s);
		bValue = false;
		
		while (!buff.endOfBuffer())
		{
			// With bReadName true, skip first reads a value as a possible end marker; anything
			// other than 0 is treated as the name and consumed before the type is read.
			bValue =  ADUtils.skip (buff, true);
			msg = new StringBuffer();
			msg.append("value=");
			
			if (bValue)
			{
				msg.append("skipped");
			}
			else
			{
				msg.append("no skip");
			}
			if (bLoggingDebug)
			{
				s_logger.log(Level.DEBUG, msg.toString());
			}
		}
	
		if (bLoggingDebug)
		{
			s_logger.log(Level.DEBUG, "Finishing ADUtils test...");
		}
	}

}
