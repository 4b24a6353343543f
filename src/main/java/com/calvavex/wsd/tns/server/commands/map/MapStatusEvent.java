/*
 * Carries a map's status to the client, identified by atlas and map name, along with a vector of
 * component statuses and the command result handed to ServerEvent.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Vector;

/**
 * Event sent back to client indicating map status.
 *
 * @see BTMapComponentStatus
 */

public class MapStatusEvent extends ServerEvent {

    public String m_atlasName;
    public String m_mapName;
    public Vector m_componentStatus;


    /**
     * Constructor.
     */
    public MapStatusEvent(String atlasName, String mapName, Vector componentStatus, ServerCmdResult result)
    {
	super(result);

	m_atlasName = atlasName;
	m_mapName = mapName;
	// The vector is stored by reference, so later changes the caller makes to it show through this
	// event.
	m_componentStatus = componentStatus;
    }
}
