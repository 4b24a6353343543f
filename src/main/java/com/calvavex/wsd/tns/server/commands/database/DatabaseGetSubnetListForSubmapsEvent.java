/*
 * Carries a submap-to-subnet map from a GET_SUBNET_LIST_FOR_SUBMAPS request. The field has package
 * access, so other classes in this package can read or reassign it directly.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.HashMap;

public class DatabaseGetSubnetListForSubmapsEvent extends DatabaseEvent
{
	HashMap	m_submapToSubnetMapping	= null;

	public DatabaseGetSubnetListForSubmapsEvent(ServerCmdResult result, HashMap submapToSubnetMapping)
	{
		super(DatabaseEvent.GET_SUBNET_LIST_FOR_SUBMAPS, result);
		m_submapToSubnetMapping = submapToSubnetMapping;
	}

	public HashMap getSubmapToSubnetMapping()
	{
		return m_submapToSubnetMapping;
	}

}
