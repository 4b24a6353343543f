package com.calvavex.wsd.tns.baseapipublic.rulesfile;

//-----------------------------------------------------------------------
// Exception thrown when an error occurs on the agent list
public class BaseApi_AgentListException extends Exception
{
// CONSTRUCTORS
//-----------------------------------------------------------------------
	public BaseApi_AgentListException( String p_message )
	{
		super( p_message );
	}

	/**
	 * No-message form. getMessage() then returns null, so callers that show the message must allow
	 * for it.
	 */
	public BaseApi_AgentListException()
	{
	
	}	
}
//************************************************************************
