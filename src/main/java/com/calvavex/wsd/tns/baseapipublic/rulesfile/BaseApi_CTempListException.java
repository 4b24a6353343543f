/*
 * Checked exception the CTempList loader throws when a download, file write or parse fails,
 * carrying the cause's text.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

public class BaseApi_CTempListException extends Exception
{
	/**
	 * Constructor for BaseApi_CTempListException.
	 */
	public BaseApi_CTempListException(String msg)
	{
		super(msg);
	}

	public BaseApi_CTempListException()
	{
		super();
	}
}
