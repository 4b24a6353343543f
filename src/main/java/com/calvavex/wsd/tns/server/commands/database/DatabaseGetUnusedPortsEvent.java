/*
 * Carries the outcome of a GETUNUSEDPORTS request as three vectors plus a flag, each set once by
 * the constructor and exposed through a plain getter. Nothing here checks that the vectors line up
 * in size or order, so any pairing between them comes from whoever builds the event.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetUnusedPortsEvent extends DatabaseEvent
{
	protected Vector	m_unitVector;
	protected Vector	m_portVectors;
	protected Vector	m_trunkVector;
	/**
	 * Only the constructor sets this; the class computes nothing from the vectors, so the flag is
	 * whatever the producer passed.
	 */
	protected boolean	m_isAnyPorts;

	public DatabaseGetUnusedPortsEvent(Vector unitVector, Vector portVectors, Vector trunkVector, boolean isAnyPorts, ServerCmdResult result)
	{
		super(DatabaseEvent.GETUNUSEDPORTS, result);
		m_unitVector = unitVector;
		m_portVectors = portVectors;
		m_trunkVector = trunkVector;
		m_isAnyPorts = isAnyPorts;
	}
	/**
	 * getter
	 * 
	 * @return Vector
	 */
	public Vector getUnitVector()
	{
		return m_unitVector;
	}
	/**
	 * getter
	 * 
	 * @return Vector
	 */
	public Vector getPortVectors()
	{
		return m_portVectors;
	}
	/**
	 * getter
	 * 
	 * @return Vector
	 */
	public Vector getTrunkVector()
	{
		return m_trunkVector;
	}

	/**
	 * getter
	 * 
	 * @return boolean
	 */
	public boolean isAnyPorts()
	{
		return m_isAnyPorts;
	}
}
