package com.calvavex.wsd.tns.client.view.layer3map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalMapFactory;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalMapMerger;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.map.NodeDBUiInfo;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;

import java.util.Iterator;
import java.util.List;

/**
 * A class that extends the MapView class and provides extra functionality
 * specific to the layer 3 complete graphical map view.
 */
public class Layer3MapView extends MapView {
    /**
     * Constructor that takes a ServerSession object as a parameter to
     * initialize the inherited MapView class with. Once this is done the
     * Layer3MapView builds its own specific view.
     * 
     * @param viewDirector -
     *            The MapViewDirector that should be receiving events from this
     *            view
     * @param serverSession -
     *            The ServerSession object to use while calling the Server API.
     */
    public Layer3MapView(MapViewDirector viewDirector,
            ServerSession serverSession) {
        // The inherited MapView must be set up first, because buildView works on the view state
        // that the superclass constructor prepares.
        super(viewDirector, serverSession);

        // The view is built once, at construction; populateView or performGraphicalMerge later
        // fill it with map data.
        buildView();
    }

    /**
     * Method provided to fill the model with data and to give the view an
     * initial display of the model. It generates the layer 3 map and
     * displays it on the screen.
     */
    public void populateView() {
        // Creates a new GMap object to store the top level
        // level information and then passes that to the
        // factory to fill it.
        GMap layer3Map = new GMap();

        // The map is made through the GraphicalMapFactory
        GraphicalMapFactory.createGraphicalMapFromDatabase(layer3Map, this,
                m_viewDirector);

        // Now we set the display to contain our new information
        updateView(layer3Map);
    }

    /**
     * Method to save the positions of all the nodes in the layer 3 map to the
     * server.
     */
    public void saveView() {
        // Only the map returned by getTopMap is passed on, so the positions saved are those of the
        // map currently shown.
        GraphicalMapFactory.saveGraphicalMapPositions(getTopMap());
    }

    /**
     * Method that performs a merge on the layer 3 map, collapsing its
     * submaps into one main map to display.
     */
    public void performGraphicalMerge() {
        // A fresh GMap is used so the merge never changes the map currently on display; updateView
        // swaps it in only once the merge is done.
        GMap layer3Map = new GMap();

        // The map is made through the GraphicalMapFactory
        GraphicalMapFactory.createGraphicalMapFromDatabase(layer3Map, this, null);

        // Now that our GMap is filled with the items, we can create a
        // collapsed version using the GraphicalMapMerger
        GraphicalMapMerger.createMergedMap(layer3Map);

        // Now we set the display to contain our new information
        updateView(layer3Map);
    }

    /***************************************************************************
     * Protected methods used to save location information before nodes are
     * made invisible as well as to display them again.
     **************************************************************************/

    /**
     * Sets the local manual positioning setting to true and notes on the
     * server that the layer 3 positioning has been altered.
     */
    protected void updateManualPositioningSetting() {
        // The server is told at most once per view instance; after the first call the flag stays
        // true and later calls do nothing.
        if (!m_positionManuallyAltered) {
            m_positionManuallyAltered = true;

            // We find a DatabaseSrvCommand object from the ServerSession object
            // to talk to the database on the server and we have it note that
            // the layer 3 positioning information is now altered.
            DatabaseInterface dbInterface = (DatabaseInterface) m_serverSession
                    .getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

            // The local flag is already set before this call, so if this call throws, later calls
            // will not try again.
            dbInterface.setLayer3PositioningAltered(true);
        }
    }

    /**
     * Method to get the BoundRect for a DRMapItemInfo object in the given
     * submap.
     * 
     * @param mapItem -
     *            The DRMapItemInfo object to get a BoundRect for
     * @param submapID -
     *            The DRSubmapID object for the submap that the DRMapItemInfo
     *            object was found in
     * @return The BoundRect object for the DRMapItemInfo, or null if it has
     *         no graphical data
     */
    protected BoundRect getBoundRectForMapItemInSubmap(DRMapItemInfo mapItem,
            DRSubmapID submapID) {
        BoundRect returnRect = null;

        // For this we simply find the boundrect stored in the NodeDBUiInfo
        // object that holds the graphical data for this node.
        NodeDBUiInfo uiInfo = (NodeDBUiInfo) mapItem.getUiData();

        // A map item without UI data gives null, which tells the caller the item has no graphical
        // data in this submap.
        if (uiInfo != null)
            returnRect = uiInfo.getBoundRect(submapID);

        // This is the value that is returned to the map for use in the view.
        return returnRect;
    }

    /**
     * Method to save the positional information of a map item before its
     * made invisible.
     * 
     * @param mapItem -
     *            The DRMapItemInfo object to save the positional information of
     */
    protected void saveMapItemPositionalInformationBeforeItsMadeInvisible(
            DRMapItemInfo mapItem) {
        // Finds all of the items in the map that match the map item that we
        // wish to save before its made invisible.
        List nodes = findAllInstancesOfObject(mapItem.getId());

        // Every element returned by findAllInstancesOfObject is cast to GNode, so the list must
        // hold only GNode objects. An empty list saves nothing.
        Iterator iterator = nodes.iterator();

        while (iterator.hasNext()) {
            // For each of the items found, save the position
            GraphicalMapFactory.saveLayer3MapNodePosition(
                    (GNode) iterator.next());
        }
    }

    /**
     * Method declared to allow derived classes the ability to force updating of
     * the nodes in the top level map by default.
     * 
     * @return Always false for the layer 3 map.
     */
    protected boolean addItemsToTopMapByDefault() {
        // Returning false means the layer 3 map never forces its items into the top level map by
        // default.
        return false;
    }
}
