package com.calvavex.wsd.tns.client.map.bvc;

import java.util.Vector;

/**
 * MapItemDetailsChangeEvent contains the information needed for a change of details to map items.
 */
public class MapItemDetailsChangeEvent extends AtlasChangeEvent {
	protected Vector m_itemChanges;

	public Vector getItemChanges() {
		return m_itemChanges;
	}
	
/**
 * Constructor
 * @param mapName Name of the map to be updated
 * @param eventSrc Name of the view which generated this event
 * @param itemChanges Vector of item changes
 */
	public MapItemDetailsChangeEvent(String mapName, String eventSrc, Vector itemChanges) {
		// The atlas view dispatches on the class, not on this change type.
		super(mapName, eventSrc, MAP_ITEMDETAILS_CHANGED);
		m_itemChanges = itemChanges;
	}
} // end of class MapItemDetailsChangeEvent
