/*
 * Carries a unit's port list back from a GET_PORTS_ON_UNIT database request, along with the
 * command result; the vector is stored by reference.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetPortsOnUnitEvent extends DatabaseEvent
{
	private Vector	m_ports;

	public DatabaseGetPortsOnUnitEvent(Vector ports, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_PORTS_ON_UNIT, result);

		m_ports = ports;
	}

	public Vector getPorts()
	{
		return m_ports;
	}
}
