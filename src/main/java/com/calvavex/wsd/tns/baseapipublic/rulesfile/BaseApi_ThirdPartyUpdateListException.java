/*
 * Checked exception whose message is optional; the no-argument constructor leaves it null.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

public class BaseApi_ThirdPartyUpdateListException extends java.lang.Exception
{
	
	public BaseApi_ThirdPartyUpdateListException(String message)
	{
	
		super(message);
	}	

	public BaseApi_ThirdPartyUpdateListException()
    {
    }
}
