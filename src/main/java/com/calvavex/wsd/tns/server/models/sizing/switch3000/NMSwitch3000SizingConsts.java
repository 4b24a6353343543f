/*
 * Holds the port layouts, index strings, attribute names, fixed status strings and module
 * identifiers that NMSwitch3000Sizing reads by implementing this interface.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch3000;

/**
	NMSwitch3000SizingConsts provides the attribute names, indexes and
	device identifiers used by NMSwitch3000Sizing.
*/
public interface NMSwitch3000SizingConsts {

	/* Port counts and unit */
	public static final int MAX_FIBER_PORTS = 8;
	/**
	 * Each maximum equals the card's fixed port count plus its special ports, e.g. 8 fixed plus
	 * downlink 9 gives 9.
	 */
	public static final int MAX_TP_PORTS = 9;
	public static final int MAX_OLIVER_PORTS = 13;
	public static final int DEVICE_UNIT = 1;
	/**
	 * A port's ifIndex is this offset plus the port number, e.g. 105 for port 5.
	 */
	public static final int PORT_IFINDEX_OFFSET = 100;


	/* Table Indexing */
	public static final String TABLE_INDEX = "0";
	/**
	 * The scalar index for device attributes and the prefix of port indexes such as "1.7".
	 */
	public static final String DEVICE_INDEX = "1";
	public static final int FIBER_FIXED_PORTS = 5;
	/**
	 * Fiber ports 6, 7 and 8 follow the five fixed ports and bring the total to MAX_FIBER_PORTS.
	 */
	public static final int FIBER_TRANSCEIVER_INDEX = 6;
	public static final int FIBER_DOWNLINK_INDEX = 7;
	public static final int FIBER_FIXED_TP_INDEX = 8;
	public static final int TP_FIXED_PORTS = 8;
	/**
	 * The downlink is the last port, after the eight fixed ports.
	 */
	public static final int TP_DOWNLINK_INDEX = 9;
	public static final int OLIVER_FIXED_PORTS = 12;
	/**
	 * The downlink is port 13, after the twelve fixed ports, matching MAX_OLIVER_PORTS.
	 */
	public static final int OLIVER_DOWNLINK_INDEX = 13;


	/* Manager Attributes Indexing */
	public static final String SYS_CHANGED = "systemConfigChangeTime";
	public static final String GROUP_ID = "rptrGroupObjectID";

	/* Port Attributes Indexing */
	public final static String PORT_ADMIN_STATUS = "mrmPortAdminStatus";
	public final static String PORT_LINK_STATE = "mrmPortLinkState";
	public final static String PORT_CONNECTOR_TYPE = "mrmPortInterfaceType";
	public final static String PORT_SERVICE_ID = "lsConPortVLANid";
	public final static String PORT_DUPLEX_MODE = "lsConPortMode";
	public final static String DEFAULT_DUPLEX_MODE = "lsConUnitDuplexMode";
	public final static String PORT_IFSPEED = "ifSpeed";
	/**
	 * These two names match the DTPortResState and DTAtmPt translator classes, not MIB object
	 * names.
	 */
	public final static String PORT_RES_STATE = "DTPortResState";
	public final static String PORT_ATM_DOWNLINK = "DTAtmPt";

	/* StackConfiguration Tables Indexing */
	public final static String VLAN_STATUS = "a3ComVlanIfStatus";
	public static final String IF_STACK_STATUS = "ifStackStatus";

	/* Unit attributes */
	public static final String AGING_TIMEOUT = "dot1dTpAgingTime";
	public static final String SW_VERSION = "slSoftwareVersion";
	public static final String HW_VERSION = "slHardwareVersion";
	public static final String DOT1D_BASE_BRIDGE_ADDR = "dot1dBaseBridgeAddress";

	/* Hardcoded values*/
	public final static String ENABLED_HARDCODE = "enabled";
	public final static String ABSENT_HARDCODE = "absent";
	public final static String VLAN_ACTIVE = "active";
	/**
	 * A per-port duplex value that makes getDuplexMode use the unit's default duplex mode.
	 */
	public final static String USE_DEFAULT_DUPLEX = "useDefault";

	/* Device names */
	public static final String SS_FX = "linkSwitch3000-cards-5fiber-sc";
	public static final String SSII_FX = "superStackSwitch3000-cards-5fiber-sc";
	public static final String SS_TP = "linkSwitch3000-cards-8tp-rj45";
	public static final String SSII_TP = "superStackSwitch3000-cards-8tp-rj45";
	public static final String SS_12TP = "linkSwitch3000-cards-12tp-rj45";
	/**
	 * These two names and SS_12TP share the 13 port layout.
	 */
	public static final String OLIVER = "superStackSwitch3000-cards-12tp-rj45";
	public static final String OLIVERII = "superStackSwitch3000-cards-12tp-rj45-ten100";

	/* Hardcoded substitutes */
	public static final String MODULE_UNKNOWN_ID = "Module_Unknown";
	/**
	 * getPortType returns this for ports that are not built.
	 */
	public static final String PORT_UNKNOWN_ID = "Port_Unknown";
	public static final String TRANSCEIVER_ID = "Port_Transceiver";
	public static final String DOWNLINK_ID = "Port_DownLink";


}
