package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * <h3>Description</h3>
 * DRPhoneTypes is an interface to constant values for
 * communicating the type of phone data being used.
 *
 *
*/

public interface DRPhoneTypes
{
	/**
	 * -1 keeps UNKNOWN apart from the positive type codes. DRPhoneInfo uses it as its default
	 * type.
	 */
	public static final int UNKNOWN = -1;
	public static final int STANDARD_NBSET	= 1;
	public static final int BIZ_NBSET 	= 2;
	public static final int PCXSET		= 3;
}
