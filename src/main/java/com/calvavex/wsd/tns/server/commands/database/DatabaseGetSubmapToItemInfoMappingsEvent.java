/*
 * Carries a map from submaps to item infos for a GET_SUBMAP_TO_ITEM_INFO_MAPPINGS request; the map
 * is stored and returned as the same reference it was given.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.HashMap;

public class DatabaseGetSubmapToItemInfoMappingsEvent extends DatabaseEvent
{
	private HashMap	m_submapToItemInfosMapping	= null;

	public DatabaseGetSubmapToItemInfoMappingsEvent(ServerCmdResult result, HashMap submapToItemInfosMap)
	{
		super(DatabaseEvent.GET_SUBMAP_TO_ITEM_INFO_MAPPINGS, result);

		m_submapToItemInfosMapping = submapToItemInfosMap;
	}

	public HashMap getSubmapToItemInfosMap()
	{
		return m_submapToItemInfosMapping;
	}
}
