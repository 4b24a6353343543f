/*
 * Carries a vector of subnets from a GETSUBNETS request with its command result; the getter
 * returns the same reference the constructor received.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetSubnetsEvent extends DatabaseEvent
{
	protected Vector	m_subnets;

	public DatabaseGetSubnetsEvent(Vector subnets, ServerCmdResult result)
	{
		super(DatabaseEvent.GETSUBNETS, result);
		m_subnets = subnets;
	}

	public Vector getSubnets()
	{
		return m_subnets;
	}

}
