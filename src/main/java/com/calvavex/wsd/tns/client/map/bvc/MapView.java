/*
 * Operations the atlas view uses to drive the view of one map: pushing status, topology and item
 * details, checking categories, and fetching its map for saving.
 */
package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.gui.StatusModel;

import java.util.Vector;

/**
 * An interface for a view of a single map.
 **/
public interface MapView { 

	public void updateMapStatus(Vector status);
	
	public StatusModel getActiveViewStatus();
	
	/**
	 * The atlas view calls this only for category indexes 0 to 3 where hasStatusCategory returns
	 * true, passing the highest component value.
	 */
	public void updateCategoryStatus(int categoryID, int status);

	public void viewChanged(String theName);

	/**
	 * The atlas view writes the returned map back into the model under its name.
	 */
	public GMap saveMap();

	public void prepareForGC();

	public void updateMapTopology(GMap gmap);

	public void updateMapItemStatus(Vector components);
	
	public boolean hasStatusCategory(int i);
	
	public TopologyView getActiveView();

public void updateMapItemDetails(Vector mapItemChange);

	public String getActiveViewTitle();
} // end of interface MapView
