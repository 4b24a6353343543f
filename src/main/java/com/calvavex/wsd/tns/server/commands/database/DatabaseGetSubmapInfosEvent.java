/*
 * Carries a vector of submap infos with its command result; unlike most sibling events, the
 * constructor takes the result first.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetSubmapInfosEvent extends DatabaseEvent
{
	private Vector	m_submapInfos;

	public DatabaseGetSubmapInfosEvent(ServerCmdResult result, Vector submapInfos)
	{
		super(23, result);
		m_submapInfos = submapInfos;
	}

	public Vector getSubmapInfos()
	{
		return m_submapInfos;
	}
}
