/*
 * Non-instantiable entry point that gives public code the registration handler from the private
 * package typed only as BaseApi_RegistrationHandlerInterface; each call delegates to
 * BaseApi_RegistrationHandler.getRegistrationHandler.
 */
package com.calvavex.wsd.tns.baseapipublic.registration;

import com.calvavex.wsd.tns.baseapiprivate.registration.BaseApi_RegistrationHandler;

public class
BaseApi_RegistrationHandlerFactory
{
	////////////////////////////////////////////////////////////////////////////
	//
	// Constructors

	private
	BaseApi_RegistrationHandlerFactory()
	{
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Static access methods

	public static BaseApi_RegistrationHandlerInterface
	getRegistrationHandler()
	{
		return BaseApi_RegistrationHandler.getRegistrationHandler();
	}

}
