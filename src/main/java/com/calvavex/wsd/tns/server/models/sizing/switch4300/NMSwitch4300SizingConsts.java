/*
 * Holds the SNMP object names, index strings and numeric limits that the 4300 switch sizing class
 * reads directly by implementing this interface, mainly to build its poll request and read the
 * response.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch4300;

public interface NMSwitch4300SizingConsts
{
	// MIB object details
	String PORT_IFSPEED = "ifSpeed";
	String PORT_ADMIN_STATUS = "ifAdminStatus";
	String PORT_LINK_STATE = "ifOperStatus";
	String PHYS_ADDRESS = "ifPhysAddress";
	String IF_STACK_STATUS = "ifStackStatus";
	String AGING_TIMEOUT = "dot1dTpAgingTime";
	String SW_VERSION = "probeSoftwareRev";
	String HW_VERSION = "probeHardwareRev";
	String DOT1D_BASE_IF_INDEX = "dot1dBasePortIfIndex";
	String PORT_SPEED_AND_DUPLEX = "swPortMgtSpeedDpxInUse";
	String PORT_TYPE = "swPortMgtPortType";
	String IF_INDEX_VALUE = "ipAdEntIfIndex";
	String DOT1D_BASE_BRIDGE_ADDR = "dot1dBaseBridgeAddress";
	String NUM_VLANS = "dot1qNumVlans";
	String VLAN_EGRESS_PORTS = "dot1qVlanCurrentEgressPorts";
	String VLAN_UNTAGGED_PORTS = "dot1qVlanCurrentUntaggedPorts";
	String INDEX_SEPERATOR = ".";
	String TABLE_INDEX = "0";
	String TABLE_INDEX_2 = "";
	String DEVICE_INDEX = "1";
	String ENABLED = "up";
	int MAX_NUM_UNITS = 1;
	/**
	 * An ifStackStatus entry counts as a trunk when its first index lies in 1201 to 1212, and the
	 * trunk number is that index minus this offset, so 1203 gives "3".
	 */
	int TRUNK_OFFSET = 1200;
	int MAX_NUM_TRUNKS = 12;
	int MANAGEMENT_PORT_IF = 1101;
}
