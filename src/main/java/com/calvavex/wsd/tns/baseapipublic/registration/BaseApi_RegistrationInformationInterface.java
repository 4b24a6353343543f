package com.calvavex.wsd.tns.baseapipublic.registration;

/**
 * Per-package data used by the registration dialog and for the evaluation period.
 */
public interface
BaseApi_RegistrationInformationInterface
{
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

	/* A non-zero bitmask is required to use the registration functionality */
	long
	getRegistrationBitmask();

	/**
	 * URL and parameters used when the package registers over the web.
	 */
	String
	getRegistrationURL();

	String[]
	getRegistrationURLParams();
}
