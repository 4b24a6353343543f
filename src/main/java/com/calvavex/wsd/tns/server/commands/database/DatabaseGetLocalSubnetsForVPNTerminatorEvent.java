/*
 * Pairs a VPN terminator's node ID with the collection of local subnets found for it, so a
 * consumer receives both the query key and its result in one event. Both values are stored as
 * passed and returned unchanged. The collection is raw, so its element type is set only by the
 * producer.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.Collection;

public class DatabaseGetLocalSubnetsForVPNTerminatorEvent
extends DatabaseEvent
{
	private DRNodeID m_vpnTerminator;
	private Collection m_localSubnets;
	
	public DatabaseGetLocalSubnetsForVPNTerminatorEvent(DRNodeID vpnTerminator,
														Collection localSubnets,
														ServerCmdResult result)
	{
		super(DatabaseEvent.GET_LOCAL_SUBNETS_FOR_VPN_TERMINATOR, result);
		
		m_vpnTerminator = vpnTerminator;
		
		m_localSubnets = localSubnets;
	}

	public DRNodeID getVpnTerminator()
	{
		return m_vpnTerminator;
	}
	
	public Collection getLocalSubnets()
	{
		return m_localSubnets;
	}
}
