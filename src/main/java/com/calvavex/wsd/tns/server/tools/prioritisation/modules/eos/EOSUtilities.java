/*
 * Static string helpers: one splits text into a StringVector of tokens, the other checks that a
 * name could be used as an identifier.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.StringVector;

import java.util.StringTokenizer;

public class EOSUtilities
{
	public static StringVector stringToStringVector( String theString, String separators )
	{
		StringVector returnVector = new StringVector();
		
		// Each character of separators acts as a delimiter and empty tokens are skipped, so "a,,b"
		// with "," gives two elements.
		StringTokenizer theTokenizer = new StringTokenizer( theString, separators );
		while( theTokenizer.hasMoreTokens() )
		{
			returnVector.addElement( theTokenizer.nextToken() );	
		}

		return returnVector;
	}
	
	/**
	 * A leading digit, any whitespace or any character that cannot be part of a Java identifier
	 * makes the name invalid; an empty name passes because the loop never runs.
	 */
	public static boolean validateName( String name )
	{
		boolean retval = true;
		for( int i = 0; i < name.length(); i++ )
		{
			if( i == 0 && Character.isDigit( name.charAt( i ) ) )
			{
				retval = false;
				break;
			}
			else if( Character.isWhitespace( name.charAt( i ) ) ||
					 !Character.isJavaIdentifierPart( name.charAt( i ) ) )
			{
				retval = false;
				break;
			}
		}

		return( retval );
	}

}
