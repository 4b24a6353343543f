/*
 * Declares the callbacks a listener implements to hear about changes to database items: the map,
 * nodes, links, submap membership, VPNs and visibility. DBItemChangeSinkMux calls these methods on
 * each registered sink and passes itself as the first argument, so one sink can tell which
 * multiplexer an event came from. Vector and info arguments are handed on by reference, so every
 * sink sees the same objects.
 */
package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Vector;

public interface DBItemChangeSinkInterface
{	
    public void mapChanged(DBItemChangeSinkMux mux);

    
    /**
     * The mux passes its caller's submapIDs Vector here unchanged as oldSubmaps.
     */
    public void singleNodeResized(DBItemChangeSinkMux mux, DRNodeInfo newItem, Vector oldSubmaps);

    
    /**
     * The same deletedItems Vector goes to every sink in turn, so a sink that changes it alters
     * what later sinks see.
     */
    public void itemsRemoved(DBItemChangeSinkMux mux, Vector deletedItems);

 
    public void linkAdded(DBItemChangeSinkMux mux, DRLinkInfo link);

    
    public void mapItemNameChanged(DBItemChangeSinkMux mux, Vector mapItem);

    
    public void mapItemDisplayNameChanged(DBItemChangeSinkMux mux, DRMapItemInfo mapitem);

    
    public void mapItemRemovedFromSubmap(DBItemChangeSinkMux mux, DRItemInfo item, DRSubmapID sid);

    
    public void mapItemAddedToSubmap(DBItemChangeSinkMux mux, DRItemInfo item, DRSubmapID sid);

    
    public void nodeSysOidChanged(DBItemChangeSinkMux mux, Vector nodeinfo);
    
 
    public void wirelessClientCountChanged(DBItemChangeSinkMux mux, DRNodeID nodeID, int clientCount);

  
    public void linkPortsChanged(DBItemChangeSinkMux mux, DRLinkID linkInfo);

    
    public void nodeCommStrChanged(DBItemChangeSinkMux mux, DRNodeID nodeInfo);
    
    
    /**
     * Both addresses arrive together so a sink can find anything still held under the old one
     * before moving it to the new one.
     */
    public void nodeIPAddressChanged(DBItemChangeSinkMux mux, DRNodeID nodeID, DRIpAddress oldNodeIP, DRIpAddress newNodeIP);
    
    
    /**
     * Only the earlier family is passed; the current one has to come from the cloud identified by
     * cloudinfo.
     */
    public void cloudFamilyChanged(DBItemChangeSinkMux mux, DRCloudID cloudinfo, DRIfTypeFamily previousCloudFamily);

    
    /**
     * Along with the link, this gives the item and port now at each of its two ends.
     */
    public void linkChanged(DBItemChangeSinkMux mux, DRLinkInfo link, 
        DRMapItemInfo newItem1, DRPortInfo newPort1, DRMapItemInfo newItem2, DRPortInfo newPort2);
    
    public void vpnAdded(DBItemChangeSinkMux mux, DRVPNInfo vpnInfo);

    
    public void vpnChanged(DBItemChangeSinkMux mux, DRVPNInfo vpnInfo);

    public void mapItemVisibilityChanged(DBItemChangeSinkMux mux,
            DRMapItemInfo mapItem, Vector visibleInSubmapIds);
}
