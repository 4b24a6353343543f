/*
 * Carries a single DRNodeID under the GET_NODE_ID code; getNodeID returns it as stored, null
 * included.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

public class DatabaseGetNodeIDEvent extends DatabaseEvent
{
	private DRNodeID m_id;

	public DatabaseGetNodeIDEvent(DRNodeID nodeID, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_NODE_ID, result);
		m_id = nodeID;
	}

	public DRNodeID getNodeID()
	{
		return m_id;
	}
}
