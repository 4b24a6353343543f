/*
 * Checked exception with a message and an integer code telling which file step failed; CSVParser
 * throws it when opening, reading or closing its input.
 */
package com.calvavex.wsd.tns.shelf.utils;

public class ParserIOException extends Exception
{
	public static final int FILE_OPEN_FAILED = 1;

	public static final int FILE_CLOSE_FAILED = 2;

	public static final int LINEREADER_CLOSE_FAILED = 3;

	public static final int READ_LINE_IO_ERROR = 4;
	
	/**
	 * Stays 0, matching no code above, when the no-argument constructor is used.
	 */
	private int error_type;
    
	/**
	* Constructs an ParserIOException with no detail message
	*/
	public ParserIOException() 
	{
    	super();
	}

	public ParserIOException(String s, int type)
	{
		super(s);
		error_type = type;
	}
	
	/**
	* @return the error type 
	*/
	public int getErrNo()
	{
		return error_type;
	}
}
