/*
 * Carries a vector of the units on a node from a GET_UNITS_ON_NODE request, with the command
 * result; the vector is stored by reference.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetUnitsOnNodeEvent extends DatabaseEvent
{
	private Vector	m_units;

	public DatabaseGetUnitsOnNodeEvent(Vector units, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_UNITS_ON_NODE, result);

		m_units = units;
	}

	public Vector getUnits()
	{
		return m_units;
	}
}
