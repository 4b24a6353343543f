/*
 * Gathers the SNMP object names, expected value strings, module number strings and numeric limits
 * used by this sizing code as shared constants. Fields of an interface are implicitly public,
 * static and final, so the explicit final on some lines changes nothing. Any class can read them
 * as NMSwitch4005SizingConsts.NAME, and a class that implements the interface can use the bare
 * names.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch4005;

public interface NMSwitch4005SizingConsts {
    /**
     * These object names run through VLAN_GLOBAL_MAPPING_IF_INDEX. ifSpeed, ifType, ifAdminStatus,
     * ifPhysAddress and ifStackStatus come from the standard IF-MIB, the dot1q names from
     * Q-BRIDGE-MIB and dot1dTpAgingTime from BRIDGE-MIB. The a3Com names belong to a private MIB.
     */
    String IF_LOCAL_TYPE = "a3ComSysInterfaceLocationType";
    String IF_LOCAL_TYPE_INDEX = "a3ComSysInterfaceLocationTypeIndex";
    String IF_LOCAL_INDEX = "a3ComSysInterfaceLocationLocalIndex";
    String SYSTEM_MODULE_INDEX = "a3ComSysInterfaceLocationSystemModuleIndex";
    String MODULE_3C_NUMBER = "a3ComSysModuleCardInfo3CNumber";
    String PORT_IFSPEED = "ifSpeed";
    String PORT_IFTYPE = "ifType";
    String PORT_ADMIN_STATUS = "ifAdminStatus";
    String PORT_IFINDEX = "a3ComSysEthernetPortIfIndex";
    String PORT_LINK_STATE = "a3ComSysEthernetPortLinkStatus";
    String PHYS_ADDRESS = "ifPhysAddress";
    String IF_STACK_STATUS = "ifStackStatus";
    String VLAN_STATUS = "dot1qNumVlans";
    String EGRESS_PORTS = "dot1qVlanCurrentEgressPorts";
    String UNTAGGED_PORTS = "dot1qVlanCurrentUntaggedPorts";
    String AGING_TIMEOUT = "dot1dTpAgingTime";
    String SW_VERSION = "a3ComSysSystemSoftwareRevision";
    String HW_VERSION = "a3ComSysSystemHardwareRevision";
    String UNIT_SERIAL_NUMBER = "a3ComSysModuleCardInfoModuleSerialNumber";
    String CHASSIS_SERIAL_NUMBER = "a3ComSysSystemChassisSerialNumber";
    String CHASSIS_BASE_MAC = "a3ComSysSystemBaseMACAddress";
    String ETHER_PORT_MODE = "a3ComSysEthernetPortActualPortMode";
    String IP_INTERFACE_VLAN_IF_INDEX = "a3ComSysIpInterfaceIndex";
    String IP_INTERFACE_IF_INDEX = "a3ComSysIpInterfaceIpIfIndex";
    String VLAN_GLOBAL_MAPPING_IF_INDEX = "a3ComVlanGlobalMappingIfIndex";
    /**
     * The six mode strings cover speeds of 10, 100 and 1000 in half and full duplex;
     * NMSwitch4007SizingConsts holds the same six values as its duplexMode constants.
     */
    String MODE_10_HALF = "mode10half";
    String MODE_100_HALF = "mode100half";
    String MODE_1000_HALF = "mode1000half";
    String MODE_10_FULL = "mode10full";
    String MODE_100_FULL = "mode100full";
    String MODE_1000_FULL = "mode1000full";
    final String MODULAR_CARD = "modularCard";
    final String CHASSIS = "chassis";
    final String LINK_ABSENT = "inActive";
    final String ADMIN_ENABLED = "up";
    /**
     * VLAN_ACTIVE and TRUNK_ACTIVE share the text "active", and DEVICE_INDEX and TABLE_INDEX share
     * "0", so an equals test on a value cannot tell which of the pair it came from.
     */
    final String VLAN_ACTIVE = "active";
    final String TRUNK_ACTIVE = "active";
    final String DEVICE_INDEX = "0";
    final String MODULE_INDEX = "1";
    final String TABLE_INDEX = "0";
    final String INDEX_SEPERATOR = ".";
    /**
     * All sixteen module numbers begin with INDENTIFIER_3C in upper case, so a case-sensitive
     * startsWith test on that prefix matches each of them.
     */
    String MODULE_3C16820 = "3C16820";
    String MODULE_3C16822 = "3C16822";
    String MODULE_3C16823 = "3C16823";
    String MODULE_3C16824 = "3C16824";
    String MODULE_3C16825 = "3C16825";
    String MODULE_3C16826 = "3C16826";
    String MODULE_3C16827 = "3C16827";
    String MODULE_3C16828 = "3C16828";
    String MODULE_3C16829 = "3C16829";
    String MODULE_3C16841 = "3C16841";
    String MODULE_3C16842 = "3C16842";
    String MODULE_3C16843 = "3C16843";
    String MODULE_3C16830 = "3C16830";
    String MODULE_3C16831 = "3C16831";
    String MODULE_3C16832 = "3C16832";
    String MODULE_3C16833 = "3C16833";
    final String INDENTIFIER_3C = "3C";
    /**
     * M1_INDEX is 13 and M2_INDEX is 14, paired with M1_STRING and M2_STRING; M2_INDEX equals
     * MAX_NUM_MODULES, so a loop bounded by MAX_NUM_MODULES reaches M2_INDEX only if its bound is
     * inclusive.
     */
    int M1_INDEX = 13;
    int M2_INDEX = 14;
    String M1_STRING = "M1";
    String M2_STRING = "M2";
    int MAX_NUM_MODULES = 14;
    int MAX_NUM_TRUNKS = 12;
    int MAX_IFS_PER_SLOT = 8;
    int TRUNK_OFFSET = 1200;
    int VLAN_IFINDEX_OFFSET = 2000;
}
