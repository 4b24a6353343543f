/*
 * Names the MIB objects the Switch 9300 sizing requests and reads, the status strings its port
 * checks compare against, and the indices for its requests: DEVICE_INDEX and TABLE_INDEX are both
 * "0" and MODULE_INDEX is "1".
 */
package com.calvavex.wsd.tns.server.models.sizing.switch9300;

/**
 * This contains constants that we need when sizing the 3Com Switch 9300
 */
public interface NMSwitch9300SizingConsts
	{
	
	String PORT_ADMIN_STATUS = "ifAdminStatus";
	String PORT_LINK_STATE = "a3ComSysEthernetPortLinkStatus"; 
	String PHYS_ADDRESS="ifPhysAddress";
	String TRUNK_TCMP_MAC_STATE="a3ComTrunkTcmpMacState";
	String TRUNK_IF_STATUS="a3ComTrunkIfStatus";
	String PORT_RES_STATE="DTPortResState";
	String VLAN_STATUS="a3ComVlanIfStatus";
        String IF_STACK_STATUS = "ifStackStatus";
        String AGING_TIMEOUT = "dot1dTpAgingTime";
	String SW_VERSION = "a3ComSysSystemSoftwareRevision";
        String HW_VERSION = "a3ComSysSystemHardwareRevision";
	String CHASSIS_SERIAL_NUMBER = "a3ComSysModuleCardInfoModuleSerialNumber";
	String CHASSIS_PART_NUMBER = "a3ComSysModuleCardInfo3CNumber";
	
	
	String ADMIN_ENABLED = "up";
	String LINK_ABSENT = "inActive";
	String VLAN_ACTIVE = "active";
		
	
	
	String MODULE_ID = "Switch9300";
	  
        String DEVICE_INDEX = "0";
        String MODULE_INDEX = "1";
        String TABLE_INDEX = "0";

	    
	/**
	 * Bounds the port loop in buildNodeModel, so ports 1 to 13 are built; port 13 is the one given
	 * separate fixed values.
	 */
	int NUM_PORTS = 13;
	}
