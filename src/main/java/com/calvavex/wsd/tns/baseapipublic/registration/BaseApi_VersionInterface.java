/*
 * Comparable three-part version: major, first minor and second minor numbers.
 */
package com.calvavex.wsd.tns.baseapipublic.registration;

public interface
BaseApi_VersionInterface
extends
	Comparable
{
	int
	getMajorVersionNumber();

	int
	getFirstMinorVersionNumber();

	int
	getSecondMinorVersionNumber();

	public int
	compareTo( Object obj );

	public boolean
	equals( Object obj );

	public String
	toString();
}
