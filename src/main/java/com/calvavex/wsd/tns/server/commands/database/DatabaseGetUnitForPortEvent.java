/*
 * Carries the unit info found for a port in a GET_UNIT_FOR_PORT request, along with the command
 * result; no check is made, so a null info is stored as null.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

public class DatabaseGetUnitForPortEvent extends DatabaseEvent
{
	protected DRUnitInfo	m_unitInfo;

	public DatabaseGetUnitForPortEvent(DRUnitInfo info, ServerCmdResult cmdResult)
	{
		super(DatabaseEvent.GET_UNIT_FOR_PORT, cmdResult);
		m_unitInfo = info;
	}

	public DRUnitInfo getUnitInfo()
	{
		return m_unitInfo;
	}

}
