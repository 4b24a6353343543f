package com.calvavex.wsd.tns.util.exception;

/**
 * This is the abstract superclass of all exceptions thrown by the 
 * Sheepdip component. 
 */
public abstract class SheepdipException extends PDDException
{
	/**
	  * Creates a new instance of SheepdipException.
	  * 
	  * @param	message			The message describing the exception
	  */
	public SheepdipException( String message )
	{
		// The message passes unchanged up to Exception through PDDException.
		super( message );
	}
}
