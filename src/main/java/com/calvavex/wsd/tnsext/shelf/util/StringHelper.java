package com.calvavex.wsd.tnsext.shelf.util;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * String helper which converts tokenized strings to vectors
 * or arrays, and replaces tags within strings.
 *
 */
public class StringHelper 
{
	// Logger Settings ---------------------------------------
	private static Logger s_logger = Logger.getLogger(StringHelper.class.getName());
	//--------------------------------------------------------
	
	/**
	 * Checks that a string has some data associated with it
	 * ie not empty or null.
	 * 
	 * @param str String to check 
	 * @return True if string has a value, false otherwise.
	 */
	public static boolean hasValue(String str)
	{
		boolean retval = true;
		if (str == null || str.length() == 0)
		{
			retval = false;
		}
		return retval;
	}
	
	/**
	 * Tokenizes a string into a vector
	 * Assumes that the elements are separated by whitespace
	 * 
	 * @param tokenizedList String to tokenize
	 * @return Vector where parsed elements are added
	 */
	public static Vector toVector(String tokenizedList)
	{
		return toVector(tokenizedList, null);
	}

	/**
	 * Tokenizes a string into a vector
	 * 
	 * @param tokenizedList String to tokenize
	 * @param token Delimiter characters to search for
	 * @return Vector where parsed elements are added
	 */
	public static Vector toVector(String tokenizedList, String token)
	{
		Vector retval = new Vector();
		
		if(hasValue(tokenizedList))
		{
			StringTokenizer tok = null;
			if (token == null)
			{
				// With no delimiter, StringTokenizer splits on space, tab, newline, carriage
				// return and form feed.
				tok = new StringTokenizer(tokenizedList);
			}
			else
			{	
				tok = new StringTokenizer(tokenizedList,token);
			}
			
			// Empty tokens are skipped, for example "a,,b" with "," gives [a, b].
			while (tok.hasMoreTokens())
			{
				String str = tok.nextToken();
				retval.addElement(str);
			}
		}
		else
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "StringHelper toVector: empty tokenizedList. ");
			}
		}
		// Null or empty input gives an empty Vector, whereas toStringArray returns null for the
		// same input.
		return retval;
	}

	/**
	 * Tokenizes a string into a array
	 * Assumes that the elements are separated by whitespace
	 * 
	 * @param tokenizedList String to tokenize
	 * @return String array where parsed elements are added
	 */
	public static String[] toStringArray(String tokenizedList)
	{
		return toStringArray(tokenizedList, null);
	}
	
	/**
	 * Tokenizes a string into a array
	 * 
	 * @param tokenizedList String to tokenize
	 * @param token Delimiter characters to search for
	 * @return String array where parsed elements are added, or null if the string is empty
	 */
	public static String[] toStringArray(String tokenizedList, String token)
	{
		String[] retval = null;
		
		if(hasValue(tokenizedList))
		{
			StringTokenizer tok = null;
			if (token == null)
			{
				tok = new StringTokenizer(tokenizedList);
			}
			else
			{	
				tok = new StringTokenizer(tokenizedList,token);
			}

			// Input made only of delimiters gives a zero-length array, not null.
			retval = new String[tok.countTokens()];
			for(int i=0; i< retval.length;i++)
			{
				String str = (String) tok.nextElement();
				retval[i] = str;
			}
		}
		else
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "StringHelper toStringArray: empty tokenizedList. ");
			}
		}
		return retval;
	}

	/**
	 * Replaces a tag within a message with an alternate message.
	 * Useful for companion file generation eg <br>
	 * "Shelf <*snmpHost*> on Rack <*rackNo*>" -> "Shelf 10.36.10.241 on Rack 4"
	 * 
	 * @param message Sting to match excluding tags
	 * @param tag Tag to look for
	 * @param replacement Tag to be replaced with.
	 * @return String with replaced tags.
	 */
	public static String replaceTag(String message, String tag, String replacement)
	{
		StringBuffer msgBuffer = new StringBuffer(message);
		// Each pass searches from the start again. The tag must be non-empty and must not occur
		// inside the replacement, or the loop never ends.
		while(msgBuffer.toString().indexOf(tag)>=0)
		{
			int pos = msgBuffer.toString().indexOf(tag);
			msgBuffer.replace(pos,pos+tag.length(),replacement);
		}
		
		return msgBuffer.toString();
	}

}
