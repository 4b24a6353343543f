package com.calvavex.wsd.tns.baseapipublic.rulesfile;

//-----------------------------------------------------------------------
// Exception thrown when an error occurs on the agent list
public class AgentListException extends Exception
{
// CONSTRUCTORS
//-----------------------------------------------------------------------
	public AgentListException( String p_message )
	{
		super( p_message );
	}

	/**
	 * No-message form. getMessage() then returns null.
	 */
	public AgentListException()
	{
	
	}	
}
//************************************************************************
