/*
 * Contract for the registration handler, keyed throughout by package prefix. Callers supply
 * registration information in the original or V2 form and add listeners for a prefix. They query
 * eval status or expiry, or open the registration dialog over a frame, and those methods signal
 * failure with BaseApi_RegistrationHandlerException.
 */
package com.calvavex.wsd.tns.baseapipublic.registration;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;

import java.util.Vector;

public interface
BaseApi_RegistrationHandlerInterface
{
	/* Register for events */
	public void
	addRegistrationListener(
		String                             packagePrefix,
		BaseApi_RegistrationListenerInterface listener,
		Object                             listenerData
		);

	public void
	addRegistrationInformation(
		String                           packagePrefix,
		BaseApi_RegistrationInformationInterface info
		);

	public void
	addRegistrationInformation(
		String                                   packagePrefix,
		BaseApi_RegistrationInformationV2Interface info
		);

	/* Check a package */
	public boolean
	isEvalVersion( String packagePrefix )
		throws BaseApi_RegistrationHandlerException;

	public boolean
	hasExpired( String packagePrefix )
		throws BaseApi_RegistrationHandlerException;

	/**
	 * Returns a raw Vector whose element type this contract does not fix.
	 */
	public Vector
	getNotifiedOfExpiry();

	/* Register a package */
	public void
	launchRegistrationDialog(
		BaseApi_BVCFrameInterface frame,
		String              packagePrefix
		)
		throws BaseApi_RegistrationHandlerException;
}
