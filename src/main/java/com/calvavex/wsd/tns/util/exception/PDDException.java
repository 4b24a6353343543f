package com.calvavex.wsd.tns.util.exception;

/**
 * This is the base of the checked exceptions here. It carries only a message.
 */
public abstract class PDDException extends Exception
{
	/**
	  * Creates a new instance of PDDException.
	  * 
	  * @param	message			The message describing the exception
	  */
	public PDDException( String message )
	{
		super( message );
	}
}
