package com.calvavex.wsd.tns.server.models.ipinterface.a3ComSys;

/**
 * 
 * This class deals with the IpInterfaceConfiguration of vlan interfaces 
 * in Switch4005. 
 * This class communicates with node through mib a3ComSysIpInterfaceTable
 * for getting and adding new ip interfaces to the device.
 * getting and adding ip interfaces are defined in the superclass A3ComSysIpInterfaceConfiguration
 *  
 */
public class Switch4005IpInterfaceConfiguration extends A3ComSysIpInterfaceConfiguration
{
	/**
	 * Added to the VLAN ID: VLAN 10 gives if index 2010.
	 */
	private static final int IF_INDEX_4005 = 2000;
	
	public Switch4005IpInterfaceConfiguration()
	{
	    // With true, index reads are sent with setRemoveZeroTableIndex.
	    super(true);
	}
	
	/**
	 * This method is overridden here because in case of Switch4005 the if index
	 * of vlan interfaces is offset by 2000.
	 */
	protected int getIfIndex()
	{
        return m_IpInterfaceToBeCreated.getVlanID().intValue() + IF_INDEX_4005;
	}
	
}
