package com.calvavex.wsd.tns.server.models.ipinterface.a3ComSys;

public interface IpInterfaceConfigurationConsts  
{
	/*********************************************************************
	 *****************		MIB OBJECTS 					******************
	 ********************************************************************/		
	
	// The following mib object is used for performing get and set operation for interfaces
	// and for creating new table rows for IpInterfaces
	final String INTERFACE_STATUS = "a3ComSysIpInterfaceStatus";
	/**
	 * Column written with PRIMARY or SECONDARY for each row.
	 */
	final String INTERFACE_ADDR_TYPE = "a3ComSysIpInterfaceAddrType";
	// The following mib object holds the if index of an IpInterface table row
	final String INTERFACE_INDEX = "a3ComSysIpInterfaceIndex";
	// table index used for retrieving the tables
	final String TABLE_INDEX = "0";					
	// values for interface address type
	final int PRIMARY = 1;							
	final int SECONDARY = 2;						
	// values for interface status
	final int ACTIVE = 1;		
	/**
	 * ACTIVE, CREATE_AND_GO and CREATE_AND_WAIT are the standard SNMP RowStatus codes.
	 */
	final int CREATE_AND_GO = 4;
	final int CREATE_AND_WAIT = 5;
	
	// The following object is used for getting VLAN_IF_INDEX for ip-unnumbered type VLAN
	// in case of CB 3500
	final String VLAN_ID = "a3ComVlanIfGlobalIdentifier";
}
