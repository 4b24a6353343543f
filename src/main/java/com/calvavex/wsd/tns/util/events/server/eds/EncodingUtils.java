/*
 * Static helpers for the compact stream format: integers offset by 32 so they fit one byte, chars
 * 129 to 255 that stand for substitution indices, number text packed two symbols per byte, and
 * ISO-8859-1 conversion, which maps each char 0 to 255 to one byte and back.
 */
package com.calvavex.wsd.tns.util.events.server.eds;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class EncodingUtils {

	public final static String ENCODING_NAME = "ISO-8859-1";
	
	// number encoding data
	
	private static final String NUMSET = "0123456789.-e";
	/**
	 * Must equal NUMSET's length; the largest pair, 12 + 12*13 = 168, plus the base of 32 still
	 * fits in a byte.
	 */
	private static final int NUMSETLEN = 13 ;
	private static final int BVALUEBASE = 32;
	
	// string substitution data
	
	public static final int ESCAPECHAR = 128;
	public static final int HICHAR = 129;
	
	/*
	 * ENCODING UTILITY FUNCTIONS
	 */
	
	static boolean isHiChar(char c) { return c >= HICHAR && c < 256; }
	static int hiCharToInt(char c) { return c - HICHAR; }
	static char intToHiChar(int i) { return (char)(i + HICHAR); }
	static boolean canIntToHiChar(int i) { return i >= 0 && i < (256 - HICHAR); }
	
	/**
	 * Masking first makes a negative byte such as -1 read as 255 - 32 = 223.
	 */
	static int bvalueToInt(int b) { return (b&0xff) - BVALUEBASE; }
	static byte intToBvalue(int i) { return (byte) (i + BVALUEBASE); }
	static boolean canIntToBvalue(int i) { return i >= 0 && i < (256 - BVALUEBASE); }

	/**
	 * Reads one byte value. End of stream throws rather than being masked into a value.
	 */
	static int readBvalue(InputStream in) throws IOException {
		int b = in.read();
		if (b == -1) {
			throw new EOFException();
		}
		return bvalueToInt(b);
	}

	
	/**
	 * Packs first + second*13 for each pair, treating E as e and pairing an odd last symbol with
	 * index 0. For example, "-12" gives 11 + 1*13 = 24 and 2, written as bytes 56 and 34. Returns
	 * false on any char outside the set.
	 */
	static boolean encodeNumberString(String encode, OutputStream buff) throws IOException {
		
		for(int i = 0; i < encode.length(); i+=2) {
			
			int nc1 = toNumSetIndex(encode.charAt(i));
			int nc2 = 0;
			if (i+1 < encode.length()) {
				nc2 = toNumSetIndex(encode.charAt(i+1));
			}
			if (nc1 == -1 || nc2 == -1) {
				// the string was not a standard number
				return false;
			}
			
			buff.write(intToBvalue(nc1 + (nc2 * NUMSETLEN)));
		}
		return true;
	}
	
	
	static void decodeNumberString(InputStream in, int originalLength, StringBuffer buffOutput) throws IOException {
		
		int index;
		
		int readByte = 0;
		for(int i = 0; i < originalLength; i++) {
			
			int nc;
			
			// Even positions read a byte and take value % 13, and odd positions reuse it for value
			// / 13, so bytes 56, 34 with length 3 yield '-', '1', '2'.
			if (i % 2 == 0) {
				readByte = readBvalue(in);
				nc = readByte % NUMSETLEN;
				index = nc;
			} else {
				
				nc = readByte / NUMSETLEN;
				index = nc;
			}
			
			// Rejects bytes below 32, whose value goes negative, and values of 169 or more, whose
			// quotient reaches 13.
			if (index < 0 || index >= NUMSETLEN) {
				throw new IOException("invalid number encoding");
			}
			
			buffOutput.append(fromNumSetIndex(index));
		}
	}
	
	static Number decodeNumberString(InputStream in, int originalLength) throws IOException {

		StringBuffer buff = new StringBuffer();
		decodeNumberString(in, originalLength, buff);
		
		String varAsString = buff.toString();
		// Text with no point or exponent parses as a Long, so "42" returns a Long and "4.2"
		// returns a Double.
		if (varAsString.indexOf('e') == -1 && varAsString.indexOf('.') == -1) {
			return new Long(varAsString);
		}

		return new Double(varAsString);
	}
	
	static byte[] stringToBytes(String s) {
		try {
			return s.getBytes(ENCODING_NAME);
			
		} catch (UnsupportedEncodingException e) { 
			return new byte[0]; 
		}
	}
	
	static String bytesToString(byte[] b) {
		try {
			return new String(b, ENCODING_NAME);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	
	static String bytesToString(InputStream in, int numBytes) throws IOException {
		
		// Reads exactly numBytes bytes, so a short stream ends in EOFException rather than a
		// truncated string.
		if (numBytes < 0) {
			throw new IOException("invalid byte count: " + numBytes);
		}
		
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		for (int i = 0; i < numBytes; i++) {
			int b = in.read();
			if (b == -1) {
				throw new EOFException();
			}
			read.write(b);
		}
		byte [] store = read.toByteArray();
		
		return bytesToString(store);
	}
		
	
	private static int toNumSetIndex(char b) {
		if (b == 'E') {
			b = 'e';
		} 
		
		return NUMSET.indexOf(b);
	}
	
	private static char fromNumSetIndex(int nc) {
		return NUMSET.charAt(nc);
	}
	
	public static String toString(byte b[]) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			int val = (b[i] & 0xff);
			ret.append("<" + val + ">");
		}
		return ret.toString();
	}
}
