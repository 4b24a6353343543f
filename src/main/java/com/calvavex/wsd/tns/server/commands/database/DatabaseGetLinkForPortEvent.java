/*
 * Carries the DRLinkInfo found for a port, tagged with the GET_LINK_FOR_PORT code, and returns it
 * unchanged from getLinkInfo.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;

public class DatabaseGetLinkForPortEvent extends DatabaseEvent
{
	protected DRLinkInfo m_linkInfo;

	public DatabaseGetLinkForPortEvent(DRLinkInfo info, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_LINK_FOR_PORT, result);
		// Stored without a null check, so getLinkInfo returns whatever was passed, null included.
		m_linkInfo = info;
	}

	public DRLinkInfo
	getLinkInfo()
	{
		return m_linkInfo;
	}


}
