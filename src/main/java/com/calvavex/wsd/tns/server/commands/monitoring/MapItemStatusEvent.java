package com.calvavex.wsd.tns.server.commands.monitoring;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Vector;

/**
 * A collection (Vector) of map item statuses sent with Monitoring Status
 * request events.
 */
public class MapItemStatusEvent
extends ServerEvent
{
	// The collection of Map items and their statuses
	public Vector m_mapItemStatus;
	
	/**
	 * Constructor taking the collection of map items and status, as well as
	 * the Server result info in case it is not successful accessing
	 * these map items.
	 * 
	 * @param mapItemStatus Vector
	 * @param result ServerCmdResult
	 */
	public MapItemStatusEvent(Vector mapItemStatus, ServerCmdResult result)
	{
		// result tells listeners whether the map items could be reached.
		super(result);
		// The Vector is kept by reference, and null is accepted.
		m_mapItemStatus = mapItemStatus;
	}
}
