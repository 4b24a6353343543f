/*
 * Replaces recurring substrings with single chars 129 to 255 and learns new substitutions from
 * each string it encodes or decodes. An encoder and a decoder fed the same strings in the same
 * order therefore keep identical tables. One index space covers three lists: 0 to 19 for the
 * built-in list, 20 to 29 for the caller's temporary list and 30 to 126 for the learned list. A
 * literal char of 128 or above in the input is preceded by escape char 128.
 */
package com.calvavex.wsd.tns.util.events.server.eds;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class StringSubTable {

	private static final String[] EMPTY_ARRAY = new String[0];
	private static final String WORD_BREAK_CHARS = ",:;./";
	private static final char ESCAPECHAR_SPECIAL = 128;
	
	/**
	 * getBestSubIndex caps each list to its range, so only the first 20 built-ins, the first 10
	 * caller strings and the first 97 learned strings are ever chosen.
	 */
	private static final int BUILTIN_BASE = 0;
	private static final int CALLER_BASE = 20;
	private static final int DYNA_BASE = 30;
	private static final int MAX_BASE = 127;
	
	private String[] m_builtInSubs = EMPTY_ARRAY;
	private String[] m_fromCallerSubs = EMPTY_ARRAY;
	private Vector m_dynaSubs = new Vector();
	
	StringSubTable(String[] builtInSubs) {
		if (builtInSubs != null) {
			m_builtInSubs = builtInSubs;
		}
	}
	
	void setFromCallerSubs(String[] subs) {
		
		if (subs == null) {
			m_fromCallerSubs = EMPTY_ARRAY;
		} else {
			m_fromCallerSubs = subs;
		}
	}
	
	/**
	 * Learns the whole string when it is longer than two chars and has no unescaped substitution
	 * char, then each word longer than two chars. Words end at substitution chars, whitespace or
	 * ",:;./", so "link down: port3" adds itself, then "link", "down" and "port3".
	 */
	void appendSub(String sub) {
				
		// strings longer than two chars without unescaped substitution
		// characters are added whole
		
		if (sub.length() > 2) {
			
			boolean escaped = false;
			boolean hasEscapes = false;
			
			for(int i=0;i<sub.length();i++) {
				char c = sub.charAt(i);
				
				if (escaped) {
					escaped = false;
					
				} else if (EncodingUtils.isHiChar(c)) {
					
					hasEscapes = true;
					break;
					
				} else if (c == ESCAPECHAR_SPECIAL) {
					
					escaped = true;
					continue;
				
				} else {
					escaped = false;
					
				}
			}
			
			if (!hasEscapes) {
				m_dynaSubs.add(sub);
			}
		}
		
		// the individual words are added as well
		
		StringBuffer thisWord = new StringBuffer();
		boolean escaped = false;
		
		for(int i=0;i<sub.length();i++) {
			
			char c = sub.charAt(i);
			
			if ((!escaped && EncodingUtils.isHiChar(c)) ||
				(Character.isWhitespace(c)) ||
				(WORD_BREAK_CHARS.indexOf(c) != -1)) {
			
				if (thisWord.length() > 2) {
					m_dynaSubs.add(thisWord.toString());
				}
				
				if (thisWord.length() > 0) {					
					thisWord = new StringBuffer();
				}
				
			} else if (c == ESCAPECHAR_SPECIAL) {
				
				escaped = true;
				
			} else {
				
				thisWord.append(c);
			
			}
		}
		
		if (thisWord.length() > 2) {
			m_dynaSubs.add(thisWord.toString());
		}
	}
	
	/**
	 * Works greedily left to right: at each position it takes the longest substitution longer than
	 * one char, else copies one char. With the built-ins alone, "timeout" becomes char 134 (129 +
	 * 5).
	 */
	byte[] encodeString(String input) {
		
		StringBuffer stringOutput = new StringBuffer();
		
		for(int i=0;i<input.length();) {
			
			int subIndex = getBestSubIndex(input, i);
			
			if (subIndex != -1 && EncodingUtils.canIntToHiChar(subIndex)) {
				
				stringOutput.append(EncodingUtils.intToHiChar(subIndex));
				i += getSubAtIndex(subIndex).length();
				continue;
			}
			
			// substitution table couldn't help out -- just add a character, 
			// escaping it if necessary
			
			char c = input.charAt(i);
			if (EncodingUtils.isHiChar(c) || (c == ESCAPECHAR_SPECIAL)) {
				stringOutput.append(ESCAPECHAR_SPECIAL);
			}
			
			stringOutput.append(c);
			i++;
		}
		
		String output = stringOutput.toString();
		
		// Learning only after encoding matches decodeString, which expands with the table as it
		// stood before learning the same bytes.
		appendSub(output);
		
		return EncodingUtils.stringToBytes(output);
	}
	
	String decodeString(InputStream in, int numBytes) throws IOException {
		
		String input = EncodingUtils.bytesToString(in, numBytes);
		StringBuffer output = new StringBuffer();
		
		boolean escaped = false;
		
		// An escape makes the next char literal even when it is 128 or above; an unescaped char
		// from 129 to 255 expands to its substitution.
		for(int i=0;i<input.length();i++) {
			char c = input.charAt(i);
		
			if (escaped) {
				
				output.append(c);
				escaped = false;
				
			} else if (c == ESCAPECHAR_SPECIAL) {

				escaped = true;
				
			} else if (EncodingUtils.isHiChar(c)) {
			
				output.append(getSubAtIndex(EncodingUtils.hiCharToInt(c)));
				
			} else {
				
				output.append(c);
			}
		}
		
		appendSub(input);
		
		return output.toString();
	}
	
	/**
	 * Only a strictly longer match replaces the best, so on equal length a built-in beats a caller
	 * string, and a caller string beats a learned one.
	 */
	private int getBestSubIndex(String input, int pos) {
		
		int bestLen = 1;
		int bestSub = -1;
		
		for(int i=0;i<m_builtInSubs.length && i < (CALLER_BASE - BUILTIN_BASE);i++) {
			String sub = m_builtInSubs[i];
		
			if (sub.length() > bestLen) {
				if (input.regionMatches(pos, sub, 0, sub.length())) {
					bestLen = sub.length();
					bestSub = BUILTIN_BASE + i;
				}
			}
		}
		
		for(int i=0;i<m_fromCallerSubs.length && i < (DYNA_BASE - CALLER_BASE);i++) {
			String sub = m_fromCallerSubs[i];
			
			if (sub.length() > bestLen) {
				if (input.regionMatches(pos, sub, 0, sub.length())) {
					bestLen = sub.length();
					bestSub = CALLER_BASE + i;
				}
			}
		}

		for(int i=0;i<m_dynaSubs.size() && i < (MAX_BASE - DYNA_BASE); i++) {
			String sub = (String)m_dynaSubs.get(i);
			
			if (sub.length() > bestLen) {
				if (input.regionMatches(pos, sub, 0, sub.length())) {
					bestLen = sub.length();
					bestSub = DYNA_BASE + i;
				}
			}
		}
		
		return bestSub;
	}
	
	/**
	 * Indices of 127 and up, and caller or learned entries that do not exist, yield "?" instead of
	 * throwing.
	 */
	private String getSubAtIndex(int index) {
		try {
			if (index < BUILTIN_BASE) { return ""; }
			
			else if (index < CALLER_BASE) { return m_builtInSubs[index - BUILTIN_BASE]; }
			else if (index < DYNA_BASE) { return m_fromCallerSubs[index - CALLER_BASE]; }
			else if (index >= MAX_BASE) { return "?"; }
			else {
			
				return (String)m_dynaSubs.get(index - DYNA_BASE);
			}
			
		} catch(Exception e) {
			return "?";
		}
	}

}
