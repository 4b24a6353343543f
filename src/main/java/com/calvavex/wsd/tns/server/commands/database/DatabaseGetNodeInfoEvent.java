/*
 * Wraps one DRNodeInfo result under the GET_NODE_INFO code and returns it unchanged from
 * getNodeInfo.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

public class
DatabaseGetNodeInfoEvent
extends DatabaseEvent
{
	private DRNodeInfo m_nodeInfo;

	public DatabaseGetNodeInfoEvent(DRNodeInfo nodeInfo, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_NODE_INFO, result);
		m_nodeInfo = nodeInfo;
	}

	public DRNodeInfo getNodeInfo()
	{
		return m_nodeInfo;
	}


}
