/*
 * Checked exception for an invalid report, optionally carrying a message.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

public class InvalidReportException extends Exception
{

	public InvalidReportException(String s)
	{
		super(s);
	}

	public InvalidReportException()
	{
		super();
	}

}
