/*
 * Turns a local path into a file URL string and passes it to SAX2Tool.parseBCHead, returning the
 * Hashtable that call builds; main runs this on one fixed file and logs the result's size.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BulkConfigHead
	{
	private static Logger s_logger = Logger.getLogger( BulkConfigHead.class.getName() );

	String filename;
		
	public BulkConfigHead( String f )
		{
		filename = "file:///" + f;
		}
		
	public Hashtable retrieveBCHead()
		{
		SAX2Tool tool = new SAX2Tool();
		Hashtable t = tool.parseBCHead( filename );
		
		return t;
		}
		
	public static void main(String args[])
		{
		// Logging is set up first so the table size or any exception can be logged.
		LoggingConfigurator.getInstance().initialiseLogging();
		
		try
			{
			BulkConfigHead b = new BulkConfigHead( "x:\\tns\\dev\\com\\calvavex\\wsd\\tns\\util\\configurator\\file\\bulkconfig\\Community2.xml" );
			Hashtable table = b.retrieveBCHead();
			
			s_logger.log( Level.DEBUG, "table size: " + table.size() );
			}
		catch( Exception e )
			{
			s_logger.log( Level.DEBUG, e.getMessage(), e );
			}
		}
	}
