/*
 * Carries a single subnet's info from a GET_SUBNET_INFO request; the field is protected, so
 * subclasses can read or replace it without the getter.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

public class DatabaseGetSubnetInfoEvent extends DatabaseEvent
{
	protected DRSubnetInfo		m_subnet;

	public DatabaseGetSubnetInfoEvent(DRSubnetInfo subnet, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_SUBNET_INFO, result);
		m_subnet = subnet;
	}

	public DRSubnetInfo getSubnetInfo()
	{
		return m_subnet;
	}

}
