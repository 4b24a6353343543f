/*
 * Decides whether a license key's encoded version is acceptable and returns one of the interface's
 * status codes. When a minimum version string is set, the encoded version must lie between that
 * minimum and the current version. When none is set, it must equal the current version exactly. A
 * key that passes either check still fails with INVALID_LAST_REGISTERED if the minimum allowable
 * version compares below the last registered minimum.
 */
package com.calvavex.wsd.tns.baseapipublic.registration;

import java.util.Date;

public class
BaseApi_DefaultLicenseKeyValidator
implements
	BaseApi_LicenseKeyValidatorInterface
{
	////////////////////////////////////////////////////////////////////////////
	//
	// Private members

	private String						m_minimumVersion;

	////////////////////////////////////////////////////////////////////////////
	//
	// Constructor

	public
	BaseApi_DefaultLicenseKeyValidator()
	{
	}

	public
	BaseApi_DefaultLicenseKeyValidator(String minimumVersion)
	{
		m_minimumVersion = minimumVersion;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// isValidLicenseKey

	public int
	isValidLicenseKey(
		long                       registrationBitmask,
		Date                       requestDate,
		BaseApi_VersionInterface   currentVersion,
		BaseApi_VersionInterface   encodedVersion,
		BaseApi_VersionInterface   minimumAllowableVersion,
		BaseApi_VersionInterface   lastRegisteredMinimumVersion
		)
	{
		int
			retVal = BaseApi_LicenseKeyValidatorInterface.VALID;

		// The default constructor leaves this null, which selects the exact-match branch below.
		if( m_minimumVersion != null )
		{
			if(
				encodedVersion.compareTo(m_minimumVersion) < 0 ||
				encodedVersion.compareTo(currentVersion) > 0
				)
			{
				// This is reached when the encoded version is newer than the current one, as well
				// as when it is older than the minimum.
				retVal = BaseApi_LicenseKeyValidatorInterface.
					INVALID_CURRENT_VERSION;
			}
			else
			if(
				minimumAllowableVersion.compareTo(lastRegisteredMinimumVersion)
				< 0
				)
			{
				retVal = BaseApi_LicenseKeyValidatorInterface.
					INVALID_LAST_REGISTERED;
			}
		}
		else
		if( !currentVersion.equals(encodedVersion) )
		{
			retVal = BaseApi_LicenseKeyValidatorInterface.
				INVALID_CURRENT_VERSION;
		}
		else
		if(
			minimumAllowableVersion.compareTo(lastRegisteredMinimumVersion)
							< 0
			)
		{
			retVal = BaseApi_LicenseKeyValidatorInterface.
				INVALID_LAST_REGISTERED;
		}

		return retVal;
	}
}
