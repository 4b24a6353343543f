/*
 * Carries the Vector of links found for a device under the GET_LINKS_TO_DEVICE code; getLinks
 * returns that same Vector, not a copy.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetLinksToDeviceEvent extends DatabaseEvent
{
	private Vector m_links;
	
	public DatabaseGetLinksToDeviceEvent(Vector links, ServerCmdResult result)
	{
		super(DatabaseEvent.GET_LINKS_TO_DEVICE, result);
		
		m_links = links;
	}
	
	public Vector getLinks()
	{
		return m_links;
	}
}
