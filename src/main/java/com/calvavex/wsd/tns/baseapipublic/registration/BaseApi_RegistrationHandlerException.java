/*
 * Checked exception carrying one fixed message about failing to obtain timebomb information.
 */
package com.calvavex.wsd.tns.baseapipublic.registration;

public class
BaseApi_RegistrationHandlerException
extends
	Exception
{

	public BaseApi_RegistrationHandlerException()
	{
		super( "Failed to obtain timebomb information" );
	}

}
