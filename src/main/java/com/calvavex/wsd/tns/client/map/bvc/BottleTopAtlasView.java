/*
 * Shows every map of an atlas model as a named map view beside a map tree, and keeps them in step
 * with the model. The constructor builds one BottleTopMapView and one tree per map, picks the map
 * to activate, and only then registers as the model's observer. Observer events are routed by
 * class to the map view of the named map: topology changes, item and whole-map status, and item
 * details. Tree selections, deselections and pull-right clicks go to the parent frame's active
 * topology view. While frozen, topology and status events are dropped with a message, but detail
 * events still apply.
 */
package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.gui.BTMapTreeView;
import com.calvavex.wsd.tns.client.map.gui.BTViewSplitter;
import com.calvavex.wsd.tns.client.map.gui.StatusModel;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.client.map.psmsg.MapComponentStatus;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * BottleTopAtlasView - contains all loaded maps as views
 **/
public class BottleTopAtlasView extends BTViewSplitter implements AtlasView, Observer, 
															   AtlasViewListener
{
	protected BVCFrame parentFrame;
	protected AtlasViewListener viewListener;
	protected AtlasModel atlas;

	/**
	 * Map whose isActive flag this view last set; viewChanged clears the old one's flag before
	 * setting the new one.
	 */
	protected GMap activeMap = null;
	protected boolean isFrozen;
	/**
	 * Width taken from the first initial view dimension of the parent frame and given to every
	 * tree view this class adds.
	 */
	protected int m_initialTreeWidth = 0;

/**************************************************/
/*                                                */ 
/*                   Update Methods               */ 
/*                                                */ 
/**************************************************/
	public void updateExistingTopology (TopologyChangeEvent change) {
		// Applies the change to the frame's active topology view, whichever map the event names.
		TopologyView activeView = parentFrame.getActiveView();
		activeView.modifyCurrentMap(change.getMap());
	}

	public StatusModel getActiveViewStatus() {
		return getActiveView().getActiveViewStatus();
	}

	/**
	 * Zooming goes to the first object only and ignores isMultiSelect; an empty vector does
	 * nothing there, but without zoom it takes the multiple-selection path.
	 */
	public void treeItemSelected(Vector objects, boolean toZoomTo, boolean isMultiSelect)
	{
		TopologyView activeView = parentFrame.getActiveView();
		if (toZoomTo) {
			if (objects != null && objects.size() > 0)
				activeView.gotoObject((GNetObject) objects.elementAt(0));
		} else {
			if (objects != null) {
				if (objects.size() == 1) { // is this a single selection or multiple selection?
				// Single selection, select tree and view item
					activeView.setSelectedObject((GNetObject) objects.elementAt(0), isMultiSelect, true, true);
				} else { // multiple selection
				 	activeView.setSelectedObject(objects);
				} // end of else
			}
		}
	}

	public MapView getMapView(String theMapName)
	{
		// Looks the view up by the map name that addView registered it under; the cast assumes
		// each registered view is a MapView.
		return (MapView)getView(theMapName);
	}

	public BottleTopAtlasView(BVCFrame parentFrame, AtlasViewListener atlasViewListener, AtlasModel atlas)
	{
		super(atlas.getName());
		this.parentFrame = parentFrame;
		this.viewListener = atlasViewListener;
		this.atlas = atlas;
		this.isFrozen = false;

		// Element 0 of the frame's initial view dimensions must be a Dimension, or this cast
		// fails.
		m_initialTreeWidth = ((Dimension)parentFrame.getInitialViewDims().elementAt(0)).width;
		Vector maps = atlas.getMaps();
		if(!maps.isEmpty()) {
			BottleTopMapView oView = null;
			GMap mapToActivate = null;
			boolean isFirst = true;
			for(Enumeration mapsEnum = maps.elements(); mapsEnum.hasMoreElements();) {
				GMap gmap = (GMap)(mapsEnum.nextElement());
				// Every map gets a view and a tree. The first map is activated unless a later map
				// is marked active.
				if(gmap != null) {
					oView = new BottleTopMapView(parentFrame, this, 0, gmap);
					// The first non-null map is taken, then each later map marked active replaces
					// it, so with maps A, B (active) and C (active), C is activated.
					if (isFirst || gmap.getIsActive()) {
						isFirst = false;
						mapToActivate = gmap;
						activeMap = (GMap)gmap;
					}
					// Types 1 to 4 get their own label; type 0 or any other value keeps "qos".
					String mapType = "qos";
					switch (gmap.type) {
						case 1:
							mapType = "ipbb";
							break;
						case 2:
							mapType = "tree";
							break;
						case 3:
							mapType = "pathtr";
							break;
						case 4:
							mapType = "mm";
							break;
						default:
							break;
					} // end of switch()
					// Each view starts with the "Initializing..." caption and status 0 until the
					// first whole-map status event updates it.
					addView(0, "Initializing...", gmap.getName(), mapType, oView);
					updateViewStatus(gmap.getName(), 0);
					addTreeView(gmap);
				} // end of if(gmap != null)
			} // end of for
			activateView(mapToActivate.getName());
		} // end of if
		// Observing starts only after all views and trees exist, so events that arrive later find
		// their map view.
		atlas.addObserver((Observer)this);
	}

	public void viewChanged(String viewName) {
		Vector maps = atlas.getMaps();
		if(!maps.isEmpty()) {
			for(Enumeration mapsEnum = maps.elements(); mapsEnum.hasMoreElements();) {
				GMap gmap = (GMap)(mapsEnum.nextElement());
				// Exact, case-sensitive name match; if no map matches, activeMap is unchanged but
				// the listener is still told of the change.
				if (gmap.getName().compareTo(viewName) == 0) {
					// set earlier active map inactive
					// set new active map active
					if (activeMap != null)
						activeMap.setIsActive(false);
					activeMap = gmap;
					activeMap.setIsActive(true);
					break;
				}
			}
		}
		viewListener.viewChanged(viewName);
	}
	
	public void updateCommandState(Vector commands) {
		parentFrame.updateCommandState(commands);
	}
	
	/**
	 * Returns the tree's current size in the same one-element shape that the constructor reads
	 * from the frame's initial dimensions.
	 */
	public Vector getViewDims() {
		Vector v = new Vector();
		v.addElement(m_mapTreeView.getSize());
		return v; 
	}

	public void freeze(boolean freeze) {
		isFrozen = freeze;
	}

    public void update(Observable observable, Object arg)
	{
		if(arg instanceof TopologyChangeEvent) {
			TopologyChangeEvent event = (TopologyChangeEvent)arg;
			if(!isFrozen) {
				// Type 3 replaces a map's whole topology, type 8 changes the existing one, and
				// other types are ignored.
				switch(event.getType()) {
					case 3:
						updateEntireTopology(event);
						break;
					case 8:
						updateExistingTopology(event);
						break;
					default:
						break;
				}
			} else {
				parentFrame.displayStatusMessage(2,"Topology change ignored for map "+event.getMapName()+". View is frozen.");
			}
		} else if(arg instanceof StatusChangeEvent) {
			StatusChangeEvent event = (StatusChangeEvent)arg;
			if(!isFrozen) {
				// Type 7 carries item-level status for the map view and the tree; type 4 carries
				// whole-map status and is rolled up below.
				if(event.getType() == 7) {
					MapView mapView = getMapView(event.getMapName());
					if(mapView != null) {
						mapView.updateMapItemStatus(event.getStatus());
					}
					BTMapTreeView treeView = getTreeView();
					if (treeView != null)
						treeView.updateTreeStatus(event.getStatus());
				}
				else if(event.getType() == 4) {
					MapView mapView = getMapView(event.getMapName());
					if(mapView != null) {
						Vector status = event.getStatus();
						mapView.updateMapStatus(status);
						int i = 0;
						int[] categoryValues = new int[4];
						do {
							categoryValues[i] = 0;
						} while (++i < 4);
						// Each category keeps the highest value among all components: components
						// [1,0,2,0] and [0,3,1,0] give [1,3,2,0].
						for(Enumeration statusEnum = status.elements(); statusEnum.hasMoreElements();) {
							MapComponentStatus mStatus = (MapComponentStatus)statusEnum.nextElement();
							for(i = 0; i < 4; i++)
								categoryValues[i] = Math.max(categoryValues[i], mStatus.componentStatus.getStatusValue(i));
						} // end of for()
						// The map's overall status is the highest value among the categories the
						// view has, so [1,3,2,0] gives 3 when all four are present.
						int mapStatus = 0;
						i = 0;
						do {
							if (mapView.hasStatusCategory(i)) {
								mapView.updateCategoryStatus(i, categoryValues[i]);
								mapStatus = Math.max(mapStatus, categoryValues[i]);
							}
						} while (++i < 4);
						// Sets the status shown for this map's view, which the constructor started
						// at 0.
						updateViewStatus(event.getMapName(), mapStatus);
						parentFrame.displayStatusMessage(1,"Status information updated for map "+event.getMapName()+".");
					}
				}
			} else {
				parentFrame.displayStatusMessage(2,"Status change ignored for map "+event.getMapName()+". View is frozen.");
			}
		}
		else if(arg instanceof MapItemDetailsChangeEvent) {
			// Detail changes are not checked against isFrozen and apply even while frozen.
			MapItemDetailsChangeEvent event = (MapItemDetailsChangeEvent)arg;
			MapView mapView = getMapView(event.getMapName());
			if(mapView != null) {
				mapView.updateMapItemDetails(event.getItemChanges());
			}
		}
	}

	public void treeSelItemPullRightInvoked(Vector objects, MouseEvent evt) {
		// A null menu from the factory means nothing is shown; otherwise the location is adjusted
		// by checkPullRightLoc before showing.
		JPopupMenu pullRightPopup = parentFrame.getPullRightFactory().getPopupMenu(objects);
		if (pullRightPopup != null) {
			Point pullRightLoc = evt.getPoint();
			BVCFrame.checkPullRightLoc(pullRightPopup, pullRightLoc, evt.getComponent(), evt.getComponent());
			pullRightPopup.show(evt.getComponent(), pullRightLoc.x, pullRightLoc.y);
		}
	}

	/**
	 * The active map view is released last; its lookup reads the splitter's active view, not the
	 * fields cleared here.
	 */
	public void prepareForGC() {
		parentFrame = null;
		viewListener = null;
		atlas = null;

		activeMap = null;
		((MapView) getActiveView()).prepareForGC();
	}

//Adds the tree view for the map and moves the canvas map item observer
//from the previous tree view to the new one
	public void addTreeView(GMap theMap) {
		// The current tree is saved first because the superclass call replaces m_mapTreeView with
		// the new tree.
		BTMapTreeView prevView = null;

		if (m_mapTreeView != null)
			prevView = m_mapTreeView;
		
		super.addTreeView(theMap, m_initialTreeWidth, atlas);

		// If the active map view has no topology view, the observer is not moved and the new tree
		// gets no canvas updates.
		TopologyView topView = ((MapView) getActiveView()).getActiveView();
		if (topView != null) {
			if (prevView != null)
				topView.removeCanvasMapItemObserver(prevView);
			topView.addCanvasMapItemObserver(m_mapTreeView);
		}
	}
	
	public void updateEntireTopology (TopologyChangeEvent change) {
		MapView mapView = getMapView(change.getMapName());
		GMap gmap = change.getMap();
		if(mapView != null) {
			mapView.updateMapTopology(gmap);
			parentFrame.displayStatusMessage(1,"Topology updated for map "+change.getMapName()+".");
		}
		// The tree is rebuilt from the new map even when no view exists for that map name.
		addTreeView(gmap);
	}

	public AtlasModel getAtlas() {
		return atlas;
	}
	
	public Atlas saveAtlas() {
		Vector maps = atlas.getMaps();
		if(!maps.isEmpty()) {
			Vector mapsToSave = new Vector();
			// Two passes: first gather each view's current map, then write each one into the model
			// under its name.
			for(Enumeration mapsEnum = maps.elements(); mapsEnum.hasMoreElements();) {
				String mapName = ((GMap)mapsEnum.nextElement()).getName();
				MapView mapView = (MapView) views.get(mapName);
				if(mapView != null)
					mapsToSave.addElement(mapView.saveMap());
			}
			for(Enumeration nameEnum = mapsToSave.elements(); nameEnum.hasMoreElements();) {
				GMap gmap = (GMap)nameEnum.nextElement();
				String mapName = gmap.getName();
				atlas.saveMap(mapName, gmap);
			}
			mapsToSave.removeAllElements();
			mapsToSave = null;
		}
		// Returns the model's atlas even when it has no maps.
		return atlas.getAtlas();
	}

	public void updateMap(GMap map) {
		String mapName = map.getName();
		atlas.updateMap(mapName, map, true);
	}

	public void treeItemDeSelected(GNetObject treeItem) {
		TopologyView activeView = parentFrame.getActiveView();
		activeView.deselectObject(treeItem, true, true);
	}

	/**
	 * Returns null when the splitter's active view is not a MapView.
	 */
	public MapView getActiveView() {
		MapView mapView = null;
		if (activeView instanceof MapView) {
			mapView = (MapView) activeView;
		}

		return mapView;
	}

	/**
	 * Titles join the atlas name and a map name with " :: ", so atlas "Core" on top map "East"
	 * gives "Core :: East".
	 */
	public String getActiveViewTitle() {
		String viewTitle;
		TopologyView activeView = parentFrame.getActiveView();

		// Get current map and check whether current canvas is top map
		// or sub map
		GMap topMap = activeView.getCanvas().getTopMap();
		GMap currMap = activeView.getCanvas().getMap();
		GNetObject selectedObject = activeView.getSelectedObject();

		if (activeView.isTracePathNewViewInProgress()) {
			// Trace path new view? Just select name of atlas as viewTitle
			viewTitle = atlas.getName();
		} else if (topMap == currMap) {
			StringBuffer sb = new StringBuffer();
			sb.append(atlas.getName());
			sb.append(" :: ");
			sb.append(topMap.getName());
			viewTitle = sb.toString();
		} else {
			// On a sub-map, a selected GSubMap names the title; otherwise the current sub-map's
			// name is used.
			if (selectedObject instanceof GSubMap) {
				StringBuffer sb = new StringBuffer();
				sb.append(atlas.getName());
				sb.append(" :: ");
				sb.append(selectedObject.getName());
				viewTitle = sb.toString();
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(atlas.getName());
				sb.append(" :: ");
				sb.append(currMap.getName());
				viewTitle = sb.toString();
			}
		}

		return viewTitle;
	}
}
