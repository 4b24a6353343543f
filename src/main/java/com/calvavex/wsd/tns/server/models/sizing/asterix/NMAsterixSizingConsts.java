package com.calvavex.wsd.tns.server.models.sizing.asterix;

/**
 * Defines constants used in the Asterix sizing class
*/

public interface NMAsterixSizingConsts
{
	// port attributes
	public static final String	PORT_IFTYPE						= "ifType";
	public static final String	PORT_IFSPEED					= "ifSpeed";
	public static final String  PORT_ADMIN_STATUS				= "ifAdminStatus";
	/**
	 * Link presence comes from the operational status, not the admin status.
	 */
	public static final String	PORT_LINK_STATE					= "ifOperStatus";
	
	// unit attributes
	public static final String	UNIT_ADDRESS					= "stackUnitAddress";
	public static final String	UNIT_TYPE						= "stackUnitType";
	public static final String	SW_VERSION						= "stackUnitSWVersion";
	public static final String	HW_VERSION						= "stackUnitHWVersion";
	
	// constants
	public static final String	ADMIN_ENABLED					= "up";
	/**
	 * Both statuses are matched with an exact, case-sensitive equals against "up".
	 */
	public static final String  LINK_PRESENT					= "up";
	
	// for use with setValue, getValue etc as the index in the arrays
	public static final String	DEVICE_INDEX					= "0";
	public static final String	MODULE_INDEX					= "1";
	/**
	 * Shares the value "0" with DEVICE_INDEX.
	 */
	public static final String	TABLE_INDEX						= "0";
	
	// used as a placeholder for unit types that are unknown.
	public static final String	UNIT_UNKNOWN					= "Unknown";	
}
