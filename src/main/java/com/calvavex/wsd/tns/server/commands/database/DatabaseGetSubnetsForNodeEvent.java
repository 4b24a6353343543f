/*
 * Carries the subnets a node belongs to, for a GET_SUBNETS_NODE_BELONGS_TO request; it is shaped
 * like DatabaseGetSubnetsEvent but tagged with a different event code.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetSubnetsForNodeEvent extends DatabaseEvent
{
	protected Vector	m_subnets;

	public DatabaseGetSubnetsForNodeEvent(Vector subnets, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_SUBNETS_NODE_BELONGS_TO, result);
		m_subnets = subnets;
	}

	public Vector getSubnets()
	{
		return m_subnets;
	}

}
