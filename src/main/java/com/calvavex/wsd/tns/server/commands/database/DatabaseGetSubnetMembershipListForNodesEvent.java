/*
 * Carries a subnet membership map from a GET_SUBNET_MEMBERSHIP_LIST_FOR_NODES request with its
 * command result; the map is kept by reference, so changes made by either side show up for the
 * other.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.HashMap;

public class DatabaseGetSubnetMembershipListForNodesEvent extends DatabaseEvent
{
	private HashMap	m_subnetMembershipMap;

	public DatabaseGetSubnetMembershipListForNodesEvent(ServerCmdResult result, HashMap subnetMembershipMap)
	{
		super(DatabaseEvent.GET_SUBNET_MEMBERSHIP_LIST_FOR_NODES, result);
		m_subnetMembershipMap = subnetMembershipMap;
	}

	public HashMap getSubnetMembershipMap()
	{
		return m_subnetMembershipMap;
	}
}
