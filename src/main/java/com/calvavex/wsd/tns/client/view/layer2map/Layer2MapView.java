/*
 * Map view that builds its graph from the director's layer 3 top-level map through
 * GraphicalLayer2MapFactory and keeps every item on one submap, the one whose ID the top map
 * carries. Items whose ID type is 3 are left out when added, shown or merged. Bounds come from
 * each item's layer 2 UI data, and positions go back through the factory on save and before an
 * item is hidden. The first manual move is also recorded in the database.
 */
package com.calvavex.wsd.tns.client.view.layer2map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.psmsg.MapItemDetailsChange;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalLayer2MapFactory;
import com.calvavex.wsd.tns.client.view.map.factory.GraphicalMapMerger;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.map.NodeDBUiInfo;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;

import java.util.Vector;

public class Layer2MapView extends MapView
{
    public Layer2MapView(MapViewDirector viewDirector, ServerSession serverSession)
    {
        super(viewDirector, serverSession);
        // Built lazily by handleMapItemShown on first use.
        m_layer2SubmapIDs = null;
    }

    public void populateView()
    {
        GMap layer2Map = new GMap();
        // A fresh map is built each time and replaces the current one through updateView.
        GraphicalLayer2MapFactory.createLayer2Map(m_viewDirector.getLayer3TopLevelMap(), layer2Map, m_viewDirector);
        updateView(layer2Map);
    }

    public void saveView()
    {
        GraphicalLayer2MapFactory.saveLayer2MapDetails(getTopMap());
    }

    public void performGraphicalMerge()
    {
        GMap layer2Map = new GMap();
        // Unlike populateView the director argument is null, and the new map is merged before it
        // replaces the view.
        GraphicalLayer2MapFactory.createLayer2Map(m_viewDirector.getLayer3TopLevelMap(), layer2Map, null);
        GraphicalMapMerger.createMergedMap(layer2Map);
        updateView(layer2Map);
    }

    public String getTitle()
    {
        // This view has no title and returns null.
        return null;
    }

    protected void updateManualPositioningSetting()
    {
        // The inherited flag limits the database write to the first manual move made in this view
        // instance.
        if(!m_positionManuallyAltered)
        {
            m_positionManuallyAltered = true;
            // The database command is found by its class name on the server session.
            DatabaseInterface  dbInterface=(DatabaseInterface)m_serverSession.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
            dbInterface.setLayer2PositioningAltered(true);
        }
    }

    /**
     * Removals are ignored in this view.
     */
    protected void handleItemRemovedFromSubmap(MapItemDetailsChange changeDetails)
    {
    }

    protected void handleMapItemAddedToSubmap(DRMapItemInfo mapItemInfo, DRSubmapID submap, boolean navigateToSubmap, boolean createLinks)
    {
        // type 3 items are not shown on the layer 2 map
        if(mapItemInfo.getId().getType() != 3)
            super.handleMapItemAddedToSubmap(mapItemInfo, submap, navigateToSubmap, createLinks);
    }

    protected void handleCloudAddedToSubmap(DRCloudInfo cloudInfo, DRSubmapID submapID)
    {
        // The cloud goes to the top map's submap whatever submapID was passed; checking it there
        // first keeps a repeat notice from adding a duplicate.
        DRSubmapID layer2SubmapID = (DRSubmapID)getTopMap().getDatabaseItemID();
        GNetObject matchingObject = findSpecificMapOnly(cloudInfo.getId(), layer2SubmapID);
        if(matchingObject == null)
            handleMapItemAddedToSubmap(cloudInfo, layer2SubmapID, false);
    }

    protected void handleMapItemShown(DRMapItemInfo mapItem, Vector submapIds)
    {
        if(mapItem.getId().getType() == 3)
            return;
        // The one-entry list is built once and reused, so every shown item is placed on the top
        // map's submap, not the ones passed in.
        if(m_layer2SubmapIDs == null)
        {
            DRSubmapID layer2SubmapID = (DRSubmapID)getTopMap().getDatabaseItemID();
            m_layer2SubmapIDs = new Vector();
            m_layer2SubmapIDs.add(layer2SubmapID);
        }
        super.handleMapItemShown(mapItem, m_layer2SubmapIDs);
    }

    protected BoundRect getBoundRectForMapItemInSubmap(DRMapItemInfo mapItem, DRSubmapID submapID)
    {
        BoundRect boundRect = null;
        // Null is returned when the item has no layer 2 UI data.
        NodeDBUiInfo uiInfo = (NodeDBUiInfo)mapItem.getLayer2UiData();
        if(uiInfo != null)
            boundRect = uiInfo.getLayer2BoundRect();
        return boundRect;
    }

    protected void saveMapItemPositionalInformationBeforeItsMadeInvisible(DRMapItemInfo mapItem)
    {
        DRSubmapID layer2SubmapID = (DRSubmapID)getTopMap().getDatabaseItemID();
        // The node is looked up only in the top map's submap before its position is saved.
        GNode node = (GNode)findSpecificMapOnly(mapItem.getId(), layer2SubmapID);
        GraphicalLayer2MapFactory.saveLayer2MapNodePosition(node);
    }

    protected GMap createMergeMapForNewMapItem(DRMapItemInfo  mapItemInfo)
    {
        GMap  mergeMap=null;
        // Null tells the caller no merge map exists for type 3 items.
        if(mapItemInfo.getId().getType()==3 )
            return null;
        else
            mergeMap=super.createMergeMapForNewMapItem(mapItemInfo);
        return mergeMap;
        
    }

    private Vector m_layer2SubmapIDs;
}
