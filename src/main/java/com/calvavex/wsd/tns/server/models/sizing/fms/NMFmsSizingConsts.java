/*
 * Constants shared with the FMS sizing class that implements this interface. Module ID strings are
 * matched against each module's rptrGroupObjectID value to choose a port layout. Port index
 * constants then decide, per layout, which port numbers become ports and what media each one
 * reports. The string names are the attributes that the poll requests ask for.
 */
package com.calvavex.wsd.tns.server.models.sizing.fms;

/**
 * NMFmsSizingConsts
 * Defines contants specific to NMFmsSizing file
 */

public interface NMFmsSizingConsts
{
	// The maximum number of FMS modules that a single FMS agent can handle (1 - 8).
	int MAX_MODULES = 8;

	// status that says that no information is provided by the port about the media
	public final static int INVALID_MEDIA = -1;

	// AUI port index constants
	public final static int FMS12_AUI_PORT_INDEX = 13;
	/**
	 * For the 10BT module, every port up to and including 13 is named, and port 13 reports
	 * femaleAUI.
	 */
	public final static int FMS10BT_AUI_PORT_INDEX = 13;
	/**
	 * On 24-port modules, ports 1 to 24 report twistedPair and port 25 reports femaleAUI.
	 */
	public final static int FMS24_AUI_PORT_INDEX = 25;
	/**
	 * On fiber modules, ports 1 to 6 report fiber.
	 */
	public final static int FMS_AUI_FIBER_PORT_INDEX = 8;
	/**
	 * The coax capacity is forced to FMS_TRANSCIEVER_COAX_PORT_INDEX + 2 = 13, so this port is
	 * always sized.
	 */
	public final static int FMS_AUI_COAX_PORT_INDEX = 13;

	// transceiver port index constants
	public final static int FMS12_TRANSCIEVER_PORT_INDEX = 13;
	public final static int FMS10BT_TRANSCIEVER_PORT_INDEX = 13;
	/**
	 * Interface type and modular status are polled at this index for every module. The port is
	 * named a transceiver only when its media resolves to non-null.
	 */
	public final static int FMS24_TRANSCIEVER_PORT_INDEX = 26;
	public final static int FMS_TRANSCIEVER_FIBER_PORT_INDEX = 7;
	public final static int FMS_TRANSCIEVER_COAX_PORT_INDEX = 11;
	

	/**
	 * Given to a module whose group ID is absent or has no UnitType entry. Such units get no
	 * ports.
	 */
	public final static String UNKNOWN_MODULE_ID = "FMS_Unknown";
	/**
	 * Ports that keep this name are not added to the unit.
	 */
	public final static String UNKNOWN_PORT_ID = "Port_Unknown";
	public final static String TRANSCEIVER_ID = "Port_Transceiver";
	public final static String BABELFISH_ID = "Port_Hub500Connector_Ethernet_Transceiver_maleSCSI";
	public final static String FMS_MODULE_ID_8tp8i    = "linkBuilderFMS-cards-12utp";
	public final static String FMS_MODULE_ID_MOD10coax = "linkBuilderFMS-cards-coax";
	public final static String FMS_MODULE_ID_MOD6fiber = "linkBuilderFMS-cards-fiber";
	public final static String FMS_MODULE_ID_MOD12fiber = "linkBuilderFMS-cards-12fiber";
	public final static String FMS_MODULE_ID_MOD24utp = "linkBuilderFMS-cards-24utp";
	public final static String FMS_MODULE_ID_MOD12utp = "linkBuilderFMS-cards-utp";
	public final static String FMS_MODULE_ID_MOD12utp10bt = "linkBuilder10BT-cards-utp";
	public final static String FMS_MODULE_ID_MOD12utp10bti = "linkBuilder10BTi-cards-utp";

	public final static String FMSII_MODULE_ID_MOD6fiber = "linkBuilderFMSII-cards-6fiber-st";
	public final static String FMSII_MODULE_ID_MOD10coaxbnc = "linkBuilderFMSII-cards-10coax-bnc";
	public final static String FMSII_MODULE_ID_MOD24utp = "linkBuilderFMSII-cards-24tp-rj45";
	public final static String FMSII_MODULE_ID_MOD12utp = "linkBuilderFMSII-cards-12tp-rj45";
	public final static String FMSII_MODULE_ID_MOD24telco = "linkBuilderFMSII-cards-24tp-telco";
	public final static String FMSII_MODULE_ID_MOD12fiber = "linkBuilderFMSII-cards-12fiber-st";
	
	public final static String FMS_HUB10_MODULE_ID_MOD6fiber = "superStackHub10-cards-6fiber-st";
	public final static String FMS_HUB10_MODULE_ID_MOD24utp = "superStackHub10-cards-24tp-rj45";
	public final static String FMS_HUB10_MODULE_ID_MOD12utp = "superStackHub10-cards-12tp-rj45";
	public final static String FMS_HUB10_MODULE_ID_MOD24telco = "superStackHub10-cards-24tp-telco";
	
	/**
	 * Compared with the node's sysObjectID. A match selects BRG_AGENT regardless of hardware
	 * version.
	 */
	public final static String BRIDGE_MANAGEMENT_MODULE = "1.3.6.1.4.1.43.1.8.10";	

	// MIB variables whose values are used here
	public static final String SET_IP_IF_ADDR = "setIpIfAddr";
	public static final String IF_PHYS_ADDR = "ifPhysAddress";
	/**
	 * Modules 1 to 8 are probed with this attribute, and the highest index that answers sets how
	 * many units are built.
	 */
	public static final String GROUP_ID = "rptrGroupObjectID";
	public static final String GROUP_CAPACITY = "rptrGroupPortCapacity";
	public static final String PORT_ADMIN_STATUS = "mrmPortAdminStatus";
	public static final String PORT_LINK_STATE = "mrmPortLinkState";
	public static final String PORT_LEARNING_STATE = "mrmPortESTFilter";
	public static final String PORT_PARTITION_STATE = "mrmPortAutoPartitionState";
	public static final String PORT_INTERFACE_TYPE = "mrmPortInterfaceType";
	public static final String PORT_MODULAR_STATUS = "mrmPortModule";
	/**
	 * The value is read as an integer resilience mode after DTPortResState translates it back from
	 * the MIB.
	 */
	public static final String PORT_RES_STATE = "DTPortResState"; 

	public static final String SYS_CHANGED ="systemConfigChangeTime";	
	public static final String SW_VERSION = "slSoftwareVersion";	
	public static final String HW_VERSION = "slHardwareVersion";	

	public static final String ENABLED_HARDCODE = "enabled";
	/**
	 * The link counts as present unless the value is exactly this, including when the value is
	 * missing.
	 */
	public static final String ABSENT_HARDCODE = "absent";
	public static final String PARTITIONED_HARDCODE = "partitioned";

	/**
	 * When the interface type is this and the modular status equals NOT_MODULAR_TRANSCIEVER, the
	 * media becomes twistedPair.
	 */
	public static final String BABELFISH_TRANSCEIVER = "maleSCSI";
	public static final String UNKNOWN_TRANSCEIVER = "maleSCSI";
	public static final String BRIDGE_TRANSCEIVER = "bridge";
	public static final String MODULAR_TRANSCIEVER = "modularPort";
	public static final String NOT_MODULAR_TRANSCIEVER = "notModularPort";

	/**
	 * Learning state is 0 only for this filter value and 1 otherwise.
	 */
	public static final String LEARNING_DISABLED = "forwardNone";

	//FMS Agent identifiers
	public static final String FMS_AGENT = "FMS";
	/**
	 * The hardware version maps 1 to FMS, 2 to FMA and 3 to FMR. Any other version gives no key.
	 */
	public static final String FMR_AGENT = "FMR";
	public static final String FMA_AGENT = "FMA";
	public static final String BRG_AGENT = "BRG";
}
