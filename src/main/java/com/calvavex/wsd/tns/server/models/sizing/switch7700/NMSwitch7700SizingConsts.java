/*
 * Gathers the MIB attribute names used for 7700 sizing, grouped by the MIB table each comes from,
 * along with integer codes that give the meaning of enumerated values read for those attributes.
 * It also fixes the string indices for the device, module and table. The same number can mean
 * different things in different groups. A duplex reading of 3 is full duplex when it comes from
 * DOT3STATS_DUPLEX_STATUS, but auto when it comes from HW_IF_DUPLEX. The constant set that is used
 * must match the attribute that was read.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch7700;

/**
 * Description: Constants for NMSwitch7700Sizing
 */
public interface NMSwitch7700SizingConsts
{
	/**************************************************************
	* hwLswSlotEntry (hwmoduletable)
	**************************************************************/
	public final static String HW_SLOT_NUMBER = "hwLswSlotNumber";
	public final static String HW_SLOT_TYPE = "hwLswSlotType";
	public final static String HW_SLOT_SOFTWARE_VERSION = "hwLswSlotSoftwareVersion";
	public final static String HW_SLOT_PCB_VERSION = "hwLswSlotPcbVersion";
	public final static String HW_SLOT_ADMIN_STATUS = "hwLswSlotAdminStatus";

	/**
	 * Code 2 is named the normal module state; it is declared alongside the slot attributes.
	 */
	public final static int MODULE_NORMAL = 2;

	/**************************************************************
	* hwLswSubslotEntry (hwmoduletable)
	**************************************************************/
	public final static String HW_SUBSLOT_NUMBER = "hwLswSubslotNumber";
	public final static String HW_SUBSLOT_PORT_NUM = "hwLswSubslotPortNum";

	/**************************************************************
	* hwLswPortEntry (hwmoduletable)
	**************************************************************/
	public final static String HW_PORT_IFINDEX = "hwLswPortIfindex";

	/**************************************************************
	* ifEntry (system)
	**************************************************************/
	public final static String IFTYPE = "ifType";

	public final static String IFSPEED = "ifSpeed";


	/*************************************************************
	* dot3StatsEntry
	**************************************************************/
	public final static String DOT3STATS_DUPLEX_STATUS = "dot3StatsDuplexStatus";

	/**
	 * Codes for dot3StatsDuplexStatus are 1 unknown, 2 half and 3 full.
	 */
	public final static int DOT3_FULL_DUPLEX = 3;
	public final static int DOT3_HALF_DUPLEX = 2;
	public final static int DOT3_UNKNOWN = 1;


	/*************************************************************
	* hwifEthernetEntry
	**************************************************************/
	public final static String HW_IF_SPEED = "hwifEthernetSpeed";
	public final static String HW_IF_DUPLEX = "hwifEthernetDuplex";

	// Duplex values
	public final static int HW_FULL_DUPLEX = 1;
	public final static int HW_HALF_DUPLEX = 2;
	public final static int HW_AUTO_DUPLEX = 3;


	/*************************************************************
	* hwLswModuleEntry
	**************************************************************/
	public final static String HW_PORT_TYPE = "hwLswPortType";

	// what port type values mean:
	public final static int PORT_TYPE_NULL = 0;
	public final static int PORT_TYPE_10OR100M = 1;
	public final static int PORT_TYPE_1000BASE_LX_SM = 2;
	public final static int PORT_TYPE_1000BASE_SX_MM = 3;
	public final static int PORT_TYPE_1000BASE_TX = 4;
	public final static int PORT_TYPE_100M_SINGLEMODE_FX = 5;
	public final static int PORT_TYPE_100M_MULTIMODE_FX = 6;
	public final static int PORT_TYPE_100M_100BASE_TX = 7;
	public final static int PORT_TYPE_100M_HUB = 8;
	public final static int PORT_TYPE_VDSL = 9;
	/**
	 * Code 10 marks a stacking port rather than a network media type.
	 */
	public final static int PORT_TYPE_STACK = 10;
	public final static int PORT_TYPE_1000BASE_ZENITH_FX = 11;
	public final static int PORT_TYPE_1000BASE_LONG_FX = 12;
	public final static int PORT_TYPE_ADSL = 13;


	/*************************************************************
	* ifXEntry
	**************************************************************/
	public final static String IFADMIN_STATUS = "ifAdminStatus";

	public final static String IFOPER_STATUS = "ifOperStatus";

	/**
	 * Status codes are 1 for up and 2 for down, shared by IFADMIN_STATUS and IFOPER_STATUS.
	 */
	public final static int IFPORT_STATUS_UP = 1;
	public final static int IFPORT_STATUS_DOWN = 2;


	/*************************************************************
	* hwLswLinkAggregateSummaryEntry
	**************************************************************/

	// Trunk variable
	public final static String HW_IFAGGREGATE_PORT_LISTPORTS = "hwifAggregatePortListPorts";


	/************************************************************
	* Device Constants
	*************************************************************/
	// Fixed device, module and table indices
	public final static String DEVICE_INDEX = "0";
	public final static String MODULE_INDEX = "1";
	public final static String TABLE_INDEX = "0";
}
