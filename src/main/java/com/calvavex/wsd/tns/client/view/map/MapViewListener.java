package com.calvavex.wsd.tns.client.view.map;

import com.calvavex.wsd.tns.client.view.NetworkViewListener;

/**
 *
 * The MapView Listener interface extends the NetworkViewListener interface and adds a
 * method specific to the concrete NetworkViews.
 */
public interface MapViewListener extends NetworkViewListener {
	/**
	 * Notifies the listener that it should navigate to the Map specified by
	 * mapID, alerting it to select the object with ID oid.
	 */
	public void navigateToItem(Object mapID, Object oid);
}
