/*
 * Contract for license key validators: isValidLicenseKey reports its result as one of the int
 * codes below, where VALID is zero and the nonzero codes mark a failure.
 */
package com.calvavex.wsd.tns.baseapipublic.registration;

import java.util.Date;

public interface
BaseApi_LicenseKeyValidatorInterface
{
	public static final int VALID =
		0;
	public static final int INVALID_CURRENT_VERSION =
		1;
	public static final int INVALID_LAST_REGISTERED =
		2;
	public static final int INVALID_OTHER =
		3;

	public int
	isValidLicenseKey(
		long registrationBitmask,
		Date requestDate,
		BaseApi_VersionInterface   currentVersion,
		BaseApi_VersionInterface   encodedVersion,
		BaseApi_VersionInterface   minimumAllowableVersion,
		BaseApi_VersionInterface   lastRegisteredMinimumVersion
		);
}
