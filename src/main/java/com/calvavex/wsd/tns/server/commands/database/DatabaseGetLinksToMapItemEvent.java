/*
 * Carries the Vector of links found for a map item under the GET_LINKS_TO_MAP_ITEM code; getLinks
 * returns that same Vector, not a copy.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetLinksToMapItemEvent extends DatabaseEvent
{
	private Vector m_links;
	
	public DatabaseGetLinksToMapItemEvent(Vector links, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_LINKS_TO_MAP_ITEM, result);
		
		m_links = links;
	}
	
	public Vector getLinks()
	{
		return m_links;
	}
}
