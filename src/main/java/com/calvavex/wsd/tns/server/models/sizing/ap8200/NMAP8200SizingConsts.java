package com.calvavex.wsd.tns.server.models.sizing.ap8200;

/**
 * Constants shared by the AP8200 sizing model.
 */
public interface NMAP8200SizingConsts
{

	String RAW_TYPE = "SRAPEE_PLACEHOLDER";

	// Port attributes from the ifEntry table

	String PORT_IFSPEED = "ifSpeed";
	String PORT_ADMIN_STATUS = "ifAdminStatus";
	String PORT_LINK_STATE = "ifOperStatus";
	String PHYS_ADDRESS = "ifPhysAddress";

	// Global variables

	String SW_VERSION = "probeSoftwareRev";
	String HW_VERSION = "probeHardwareRev";
	String UNIT_SERIAL_NUMBER = "apSerialnumber";

	String TABLE_INDEX = "0";
	String DEVICE_INDEX = "1";

	// Globals

	String ENABLED = "up";

	// The port index for the Port 1. There is only one port on the AP8200
	int PORT1_IF_INDEX = 2;
	/**
	 * Must stay the text of PORT1_IF_INDEX: requests use the string, lookups convert the int.
	 */
	String PORT1_IF_INDEX_STRING = "2";
}
