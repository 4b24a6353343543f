package com.calvavex.wsd.tns.server.models.sizing.fms100;

/**
 * A container for various FMS100 device constants.
 */
public interface NMFms100SizingConsts {

	/**
	 * This bounds both the card-type slot scan and the connector-type requests.
	 */
	public static final int MAX_MODULES = 8;		// FMS100 only supports up to 8 modules
	/**
	 * 12 data ports plus one speed detect port. It is used as both the port count and the index of
	 * the last port.
	 */
	public static final int FMS100_12PORT_MAX = 13;	// this is the 13th port of the 12-port modules which represents the speed detect port
	public static final int FMS100_24PORT_MAX = 25;	// this is the 25th port of the 24-port modules which represents the speed detect port
	
	public static final String GROUP_ID = "rptrGroupObjectID";
	public static final String GROUP_STATUS = "rptrGroupOperSTATUS";
	public static final String ADMIN_STATUS = "mrmPortAdminStatus";
	public static final String OPER_STATUS = "mrmPortLinkState";
	public static final String LEARNING_STATUS = "mrmPortESTFilter";
	public static final String AUTO_STATUS = "mrmPortAutoPartitionState";
	public static final String CONNECTOR_TYPE = "mrmPortInterfaceType";
	public static final String CARD_TYPE = "pa100RptrStackCardTypeInfo";
	public static final String PORT_RES_STATE = "DTPortResState";
	public static final String SYS_CHANGED = "systemConfigChangeTime";
	public static final String SW_VERSION = "slSoftwareVersion";
	public static final String HW_VERSION = "slHardwareVersion";
	public static final String PHYS_ADDRESS = "ifPhysAddress";
	
	public static final String ENABLED_HARDCODE = "enabled";
	public static final String ABSENT_HARDCODE = "absent";
	public static final String PARTITIONED_HARDCODE = "partitioned";
	public static final String LEARNING_DISABLED="forwardNone";
	
	/**
	 * Card IDs are two characters wide to match the 2-character substring read from each
	 * 3-character slot.
	 */
	public static final String MODULE_DEAD_ID = "00";
	public static final String MODULE_MANAGEMENT_ID = "02";
	public static final String MODULE_BACKUP_MANAGEMENT_ID = "04";
	/**
	 * Management units get this fixed type instead of one read from GROUP_ID.
	 */
	public static final String MGMT_ID = "Management_Unit";
	public static final String PORT_TRANSCEIVER = "Port_Transceiver";
	public static final String UTP_ID = "linkBuilderFMS100-cards-12utp";
	public static final String UTPT4_ID = "linkBuilderFMS100-cards-12T4";
	public static final String TX12_ID = "linkBuilderFMS100-cards-12TX";
	public static final String TX24_ID = "linkBuilderFMS100-cards-24TX";
	
	public static final String GROUP_OPERATIONAL_NUM = "0";
	public static final String GROUP_NOT_PRESENT_NUM = "1";

}
