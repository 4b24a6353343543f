/*
 * Attribute names, index and value strings for the Switch4005IGMP family; QUERY_ENABLED is written
 * only by Switch4400IGMP.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.igmp;

public interface a3com381IGMPConsts
{
	public static final String SNOOP_ENABLED = "igmpSnoopEnabled";
	public static final String ROUTER_AUTO_DISCOVERY = "igmpSnoopRouterAutoDiscovery";
	public static final String QUERY_ENABLED = "igmpQueryEnabled";
	
	public static final String ENABLED = "1";
	public static final String DISABLED = "2";
	
	public static final String ZERO_INDEX = "0";
}
