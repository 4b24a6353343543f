/*
 * Holds the MIB object names the sizing class puts in its poll and reads back, the response values
 * it compares against, the card-type strings it branches on, and the fixed indexes and slot
 * counts. The sizing class implements this interface so it can use these names unqualified.
 */
package com.calvavex.wsd.tns.server.models.sizing.cb3500;

public interface NMCB3500SizingConsts {


    // main poll attributes
    public static final String TYPE = "a3ComSysInterfaceLocationType";
    /**
     * Column values are module numbers, which buildNodeModel compares with the slot number of each
     * pass.
     */
    public static final String TYPE_INDEX = "a3ComSysInterfaceLocationTypeIndex";
    public static final String LOCAL_INDEX = "a3ComSysInterfaceLocationLocalIndex";
    public static final String SYSTEM_MODULE_INDEX = "a3ComSysInterfaceLocationSystemModuleIndex";
   	public static final String MODULE_SPECIFIC_TYPE = "a3ComSysModuleCardInfoSpecificType";
    /**
     * ifSpeed, ifAdminStatus and ifPhysAddress are read per port with the location row's ifIndex
     * as their index.
     */
    public static final String PORT_IFSPEED = "ifSpeed";
    public static final String PORT_ADMIN_STATUS = "ifAdminStatus";
    public static final String PORT_IFINDEX = "a3ComSysEthernetPortIfIndex";
    public static final String PORT_LINK_STATE = "a3ComSysEthernetPortLinkStatus";
    public static final String PHYS_ADDRESS = "ifPhysAddress";
    public static final String TRUNK_TCMP_MAC_STATE = "a3ComTrunkTcmpMacState";
    public static final String TRUNK_IF_STATUS = "a3ComTrunkIfStatus";
    public static final String FDDI_MAC_IFINDEX = "fddimibMACIfIndex";
    public static final String FDDI_CONNECT_STATE = "fddimibPORTConnectState";
    public static final String VLAN_STATUS = "a3ComVlanIfStatus";
    public static final String IF_STACK_STATUS = "ifStackStatus";
   	public static final String AGING_TIMEOUT = "dot1dTpAgingTime";
   	public static final String SW_VERSION = "a3ComSysSystemSoftwareRevision";
   	public static final String HW_VERSION = "a3ComSysSystemHardwareRevision";
   	public static final String ETHER_PORT_MODE = "a3ComSysEthernetPortActualPortMode";
   	public static final String CHASSIS_BASE_MAC = "a3ComSysSystemBaseMACAddress";
   	public static final String UNIT_SERIAL_NUMBER = "a3ComSysModuleCardInfoTLASerialNumber";

    // attribute values
    public static final String MODE_10_HALF = "mode10half";
    public static final String MODE_100_HALF = "mode100half";
    public static final String MODE_1000_HALF = "mode1000half";
    public static final String MODE_10_FULL = "mode10full";
    public static final String MODE_100_FULL = "mode100full";
    public static final String MODE_1000_FULL = "mode1000full";
   	/**
   	 * isPortEnabled treats any other admin status as disabled.
   	 */
   	public static final String ADMIN_ENABLED = "up";
   	/**
   	 * The only Ethernet link status treated as no link.
   	 */
   	public static final String LINK_ABSENT = "inActive";
   	/**
   	 * STANDBY and ACTIVE are the FDDI connect states that count as link present.
   	 */
   	public static final String STANDBY = "standby";
   	public static final String ACTIVE = "active";
   	/**
   	 * Used both as a location-type value and as the argument passed to getPropertyValue for the
   	 * chassis part number.
   	 */
   	public static final String CHASSIS = "chassis";
   	/**
   	 * Location-type value marking a row that belongs to a slot card.
   	 */
   	public static final String MODULAR_CARD = "modularCard";
   	public static final String VLAN_ACTIVE = "active";

    // module names
    public static final String ATM_2PORT_MM_FIBER_SC = "atmOC3MultiModeFiberSC";
    public static final String ATM_1PORT_MM_FIBER_SC = "atmOC123MultiModeFiberSC";
    public static final String ATM_2PORT_SM_FIBER_SC = "atmOC3SingleModeFiberSC";
    public static final String ATM_1PORT_SM_FIBER_SC = "atmOC12SingleModeFiberSC";
    public static final String ENET_1000_SX_MM_FIBER_SC = "enet1000BaseSXMultiModeFiberSC";
    public static final String ENET_1000_LX_SM_FIBER_SC = "enet1000BaseLXSingleModeFiberSC";
    public static final String ENET_1000_CX = "enet1000BaseCXHSSDC";
    public static final String ENET_1000 = "enetGBIC";
    public static final String ENET_1000_SX_MM_AND_LX_SM_FIBER_SC = "enet1000BaseSxMMFand1000BaseLxSMFSC";
    public static final String ENET_10_TP = "enet10BaseTxRJ45";
    public static final String ENET_10_100_TP = "enet10or100BaseTxRJ45";
    public static final String ENET_100_MM_FIBER_SC = "enet100BaseFXMultiModeFiberSC";
    public static final String ENET_100_SM_FIBER_SC = "enet100BaseFXSingleModeFiberSC";
    public static final String FDDI_MM_FIBER_SC = "fddiMultiModeFiberSC";
    public static final String FDDI_SM_FIBER_SC = "fddiSingleModeFiberSC";
    /**
     * Not read from the device: the sizing class assigns it to the unit built from the chassis
     * row, and only that unit gets software and hardware versions.
     */
    public static final String PROCESSOR_MODULE = "processorModule";


    /**
     * DEVICE_INDEX is passed when adding attributes to the request; TABLE_INDEX is the index used
     * to read single values.
     */
    public static final String DEVICE_INDEX = "0";
    public static final String MODULE_INDEX = "1";
    public static final String TABLE_INDEX = "0";

    /**
     * Slots 1 to 5 are walked, with the processor unit taking slot 5; index 6 is used only to read
     * the chassis serial.
     */
    public static final int MAX_NUM_MODULES = 5;
    public static final int CHASSIS_MODULE_INDEX = 6;

}
