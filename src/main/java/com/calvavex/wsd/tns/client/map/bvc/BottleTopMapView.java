/*
 * Wraps the single TopologyView of one map in a panel, and passes a status category index into
 * every status and topology update. viewChanged maps a category name to that index, loads the map
 * into the topology view the first time, and passes the name to the listener. The constructor adds
 * the topology view and selects "Health" only when the map has status categories.
 */
package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.gui.StatusModel;
import com.calvavex.wsd.tns.client.map.psmsg.MapStatusCategory;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectStatus;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * BottleTopMapView
 **/
public class BottleTopMapView extends JPanel implements MapView
{
	protected BVCFrame parentFrame;
	protected AtlasViewListener viewListener;
	protected GMap map;
	protected TopologyView topView;
	/**
	 * Category index 0 to 3 chosen by viewChanged; it stays 0 until a known name is given.
	 */
	protected int currentCategory;

	public void updateMapStatus(Vector status) {
		topView.updateMapStatus(status, currentCategory);
	}
	
	public StatusModel getActiveViewStatus() {
		return (StatusModel)getActiveView().getStatus();
	}
	
	public void updateCategoryStatus(int categoryID, int status) {
		return;
	}

	public BottleTopMapView(BVCFrame parentFrame, AtlasViewListener viewListener, int rootID, GMap map)
	{
		this.parentFrame = parentFrame;
		this.viewListener = viewListener;
		this.map = map;
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		setSize(700, 350);
		topView = new TopologyView(parentFrame);

		Vector categories = map.getCategories();
		if(!categories.isEmpty()) {
			boolean isFirst = true;
			for(Enumeration catEnum = categories.elements(); catEnum.hasMoreElements();) {
				MapStatusCategory mapCategory = (MapStatusCategory)(catEnum.nextElement());
				// Only the first category reaches here, so the topology view is added once.
				if(isFirst) {
					if (isFirst || mapCategory.getIsActive()) {
						isFirst = false;
					}
					addTopView(topView);
				} // end of if
			}
			// Selects category 3 and loads the map into the topology view on first use.
			viewChanged("Health");
		} // end of if

		setFont(new Font("Dialog", Font.PLAIN, 12));
		setForeground(new Color(0));
		setBackground(new Color(0xcccccc));
	}
	
	public void viewChanged(String theName) {
		// An unknown name keeps the previous category, but the topology view and listener are
		// still updated.
		if (theName.compareTo("Utilization") == 0)
			currentCategory = 0;
		else if (theName.compareTo("Congestion") == 0)
			currentCategory = 1;
		else if (theName.compareTo("Rate Limit") == 0)
			currentCategory = 2;
		else if (theName.compareTo("Health") == 0)
			currentCategory = 3;

		if (topView.getIsInitialized() == false)
			topView.setMap(map);
		topView.setStatusCategory(currentCategory);

		if (viewListener != null)
			viewListener.viewChanged(theName);
	}
	
	public GMap saveMap() {
		GMap gmap;
		// Returns the topology view's top map, the map that saveAtlas writes back to the model.
		if ((gmap = (GMap)topView.getTopMap()) != null) 
			return gmap;
		else {
			System.out.println("MapView.saveMap(), gmap = null");
			return null;
		}
	}

/**
 * Invoked prior to gc
 *
 */
	public void prepareForGC() {
		viewListener = null;
		topView.prepareForGC();
	}

/**
 * Adds the topology view.
 * 
 */
	public void addTopView(TopologyView topView) {
		// Replaces the FlowLayout set in the constructor, so the topology view fills the whole
		// panel in both directions.
		GridBagLayout fLayout = new GridBagLayout();
		setLayout(fLayout);
		GridBagConstraints fConst = new GridBagConstraints();
		fConst.fill = GridBagConstraints.BOTH;
		fConst.weightx = 1.0;
		fConst.weighty = 1.0;
		fConst.gridx = 0;
		fConst.gridy = 0;
		fConst.gridwidth = GridBagConstraints.REMAINDER;
		fConst.gridheight = 1;
		fLayout.setConstraints(topView, fConst);
		add(topView);
	}

	public void updateMapTopology(GMap gmap) {
		// Keeping the field current means a later viewChanged on an uninitialized topology view
		// loads this map.
		map = gmap;
		topView.updateMapTopology(gmap, currentCategory);
	}

	public void updateMapItemStatus(Vector components) {
		topView.updateMapItemStatus(components, currentCategory);
	}

	public boolean hasStatusCategory(int i) {
		ObjectStatus.categoryToDescription(i);
		// every category is reported as present
		return true;
	}

	public TopologyView getActiveView() {
		return topView;
	}

	public void updateMapItemDetails(Vector connections) {
		topView.updateMapItemDetails(connections);
	}

	public String getActiveViewTitle() {
		return topView.getTitle();
	}
}
