/*
 * Holds the Vector of map items found on a submap under the GET_MAP_ITEMS_ON_SUBMAP code and
 * returns it unchanged from getMapItems.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetMapItemsOnSubmapEvent extends DatabaseEvent
{
	private Vector m_mapItems;

	public DatabaseGetMapItemsOnSubmapEvent(Vector mapItems, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_MAP_ITEMS_ON_SUBMAP, result);

		m_mapItems = mapItems;
	}

	public Vector getMapItems()
	{
		return m_mapItems;
	}
}
