/*
 * Formats a double as text with a number of decimal places chosen by its magnitude. The
 * one-argument format picks the place count and passes it to the two-argument format, which does
 * the rendering. main initialises logging and then logs a set of sample values at DEBUG.
 */
package com.calvavex.wsd.tns.util.format;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Formatter
{
	private static Logger s_logger = Logger.getLogger( Formatter.class.getName() );

	/**
	 * Formats the value with a number of decimal places chosen by its magnitude
	 */
	public static String format( double d )
	{
		int dp = 2;
		double value = d;
		// The magnitude test uses the absolute value, so a negative number gets the same places as
		// its positive twin, while value keeps the sign for output.
		d = Math.abs( d );

		if( d == 0 )
		{
			dp = 0;
		}
		else if( d < 0.0001 )
		{

			dp = 6;
		}
		else if ( d < 0.001 )
		{
			dp = 5;
		}
		else if( d < 0.01 )
		{
			dp = 4;
		}
		else if( d < 0.1 )
		{
			dp = 3;
		}
		else if( d >= 10000 )
		{
			dp = 0;
		}
		else if( d >= 1000 )
		{
			dp = 1;
		}

		String formatted = format( value, dp );

		return( formatted );
	}

	public static String format( double d, int dp )
	{
		DecimalFormat df = ( DecimalFormat )NumberFormat.getInstance();

		// Equal minimum and maximum keep trailing zeros, so 0.003962 at 4 places gives "0.0040" in
		// the default locale.
		df.setMinimumFractionDigits( dp );
		df.setMaximumFractionDigits( dp );
		df.setGroupingUsed( false );

		String s = df.format( d );

		return( s );
	}

	public static void main( String[] args )
	{
		LoggingConfigurator.getInstance().initialiseLogging();

		double[] values = { 0.0, 5.923e-5, 0.0005492, 0.003962, 0.01876, 0.4327, 7.621, 43.13567, 543.1239999, 8762.992345, 10000.99999 };

		for( int v = 0; v < values.length; v++ )
		{
			s_logger.log( Level.DEBUG, "Value '" + values[ v ] + "'\tformats to '" + format( values[ v ] ) + "'" );
		}
	}
}
