/*
 * Callbacks for a package's registration or expiry, each receiving an opaque data object.
 */
package com.calvavex.wsd.tns.baseapipublic.registration;

public interface
BaseApi_RegistrationListenerInterface
{
	public void
	packageRegistered(
		Object listenerData
		);

	public void
	packageExpired(
		Object listenerData
		);
}
