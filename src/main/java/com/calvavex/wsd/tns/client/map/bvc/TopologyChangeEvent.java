package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.map.graph.GMap;

/**
 * Event that indicated a topology change.  The map that has 
 * changed is returned from getMap.
 */
public class TopologyChangeEvent extends AtlasChangeEvent
{
	/**
	 * The map that has changed.
	 */
	protected GMap changedMap = null;

	/**
	 * Constructor for the TopologyChangeEvent.
	 */
	public TopologyChangeEvent(String eventStyle, String message,
		int statusType, GMap issue) {
		super(eventStyle, message, statusType);
		// May be null if the caller passes null; getMap then returns null.
		changedMap = issue;
	}

	/**
	 * Returns the changed map for this event.
	 * @return GMap that has changed
	 */
	public GMap getMap() {
		// Returns the map passed to the constructor, not a copy.
		return changedMap;
	}

}
