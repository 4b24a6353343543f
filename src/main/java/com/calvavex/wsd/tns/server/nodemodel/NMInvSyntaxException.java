package com.calvavex.wsd.tns.server.nodemodel;

/**
 * Exception to be thrown when there are errors in the inventory file.
 * The Exception contains a description of the problem encountered.
 */

public class NMInvSyntaxException extends Exception
{
	public NMInvSyntaxException()
	{
		super();
	}

	public NMInvSyntaxException(int lineNumber, String s)
	{
		// The message starts with the line, e.g. 12 and "missing value" give "Line 12: missing
		// value".
		super("Line " + lineNumber + ": " + s);
	}
}
