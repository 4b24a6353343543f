/*
 * Carries the VPN terminators local to one subnet for a GET_VPN_TERMINATORS_LOCAL_TO_SUBNET
 * request. The subnet ID is returned beside the collection, so a receiver can match the reply to
 * the subnet it asked about.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;

import java.util.Collection;

public class DatabaseGetVPNTerminatorsLocalToSubnetEvent extends DatabaseEvent
{
	private DRSubnetID	m_subnetID;
	private Collection	m_vpnTerminators;

	public DatabaseGetVPNTerminatorsLocalToSubnetEvent(DRSubnetID subnetID, Collection vpnTerminators, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_VPN_TERMINATORS_LOCAL_TO_SUBNET, result);
		m_subnetID = subnetID;
		m_vpnTerminators = vpnTerminators;
	}

	public DRSubnetID getSubnetID()
	{
		return m_subnetID;
	}

	public Collection getLocalVPNTerminators()
	{
		return m_vpnTerminators;
	}
}
