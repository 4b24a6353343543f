package com.calvavex.wsd.tns.baseapipublic.rulesfile;

//-----------------------------------------------------------------------
// Exception thrown when an error occurs on the base update list
public class BaseApi_BaseUpdateListException extends Exception
{
// CONSTRUCTORS
//-----------------------------------------------------------------------
	public BaseApi_BaseUpdateListException( String p_message )
	{
		super( p_message );
	}

	/**
	 * No-message form. getMessage() then returns null.
	 */
	public BaseApi_BaseUpdateListException()
	{
	
	}	
}
//************************************************************************
