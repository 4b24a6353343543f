package com.calvavex.wsd.tns.baseapipublic.registration;

/**
 * Adds license key handling to the basic information. Repeated methods keep the parent's contract.
 */
public interface
BaseApi_RegistrationInformationV2Interface
extends
	BaseApi_RegistrationInformationInterface
{

	/**
	 * Lets the information name its own package prefix instead of relying on the prefix given at
	 * registration.
	 */
	String
	getPackagePrefix();

	/* Get a description of the package ( used in registration dialog ) */
	public  String
	getPackageDescription(
		boolean evalVersion
		);

	/* Get the package version information ( used in registration dialog ) */
	String
	getVersion();

	/* Get the package product code ( used in registration dialog ) */
	String
	getProductCode();

	/* Get the number of days for the evaluation period */
	int
	getEvalPeriod();

	/* Must return a non-zero bitmask to use registration functionality. */
	long
	getRegistrationBitmask();

	long
	getLicenseKeyEncodingBitmask();

	public String
	getReuseLicenseKeyFromVersion();

	public String
	getAutoUnlockFromVersion();

	boolean
	usesLicenseKeyValidation();

	boolean
	allowsLicenseKeyEntry();

	/**
	 * Validator applied to entered keys. It returns the codes defined in
	 * BaseApi_LicenseKeyValidatorInterface.
	 */
	public BaseApi_LicenseKeyValidatorInterface
	getLicenseKeyValidator();

	boolean
	usesWebRegistration();

	String
	getRegistrationURL();

	String[]
	getRegistrationURLParams();
}
