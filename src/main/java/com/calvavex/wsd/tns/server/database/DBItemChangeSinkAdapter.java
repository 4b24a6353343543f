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

/**
 * This is the abstract adapter class for the database item change sink.
 */
public abstract class DBItemChangeSinkAdapter implements DBItemChangeSinkInterface
{

    /**
     * A change has occurred to the entire map.
     *
     * @param	mux			The change sink multiplexer.
     */
    public void mapChanged( DBItemChangeSinkMux mux ) {}

    /**
     * Empty like every method in this adapter. Subclasses override only the events they care
     * about. The submaps vector comes with the resized node's info.
     */
    public void singleNodeResized( DBItemChangeSinkMux mux, DRNodeInfo nodeInfo, Vector submaps ) {}

    /**
    * Method which is called by database if
    * any of the items passed in are removed from the database
    *
    * @param	mux			The change sink multiplexer.
    * @param	itemIDList	The list of item ids that have been removed - simply an array of DRItemIDs
    */
    public void itemsRemoved( DBItemChangeSinkMux mux, Vector itemIDList ) {}

    /**
     * Method which is called by database if a node
     * has a changed family.
     *
     * Method also called if node resized. (Family didn't change, but dimensions did) 
     * This is due to a binding on this method from preferences.
     * 
     * @param	mux			The change sink multiplexer.
     * @param	info	The list of NodeInfos of the changed nodes.
     */
    public void nodeSysOidChanged( DBItemChangeSinkMux mux, Vector info ) {}


    /**
     * This method will be called when a node
     * has a changed number of wireless clients
     *
     * @param	mux					The change sink multiplexer.
     * @param	nid					The node ID.
     * @param wirelessClientCount 	The updated wireless client count
     */
    public void wirelessClientCountChanged( DBItemChangeSinkMux mux, DRNodeID nid, int wirelessClientCount ) {}

    /*
    * Method which is called by database if the Community String changed for a node in the database.
    *
    * @param	mux			The change sink multiplexer.
    * @param	nid	The node that changed community string.
    */
    public void nodeCommStrChanged( DBItemChangeSinkMux mux, DRNodeID nid ) {}

    /**
     * Method which is called by database if any node in the database had a new
     * or changed snmp or CNK IP address.  This could also occur of an existing IP
     * address was not set and is now set.
     *
     * @param	mux			The change sink multiplexer.
     * @param	nid			The node ID.
     * @param	oldip		The existing ip address
     * @param	newip		The new ip address
     */
    public void nodeIPAddressChanged( DBItemChangeSinkMux mux, DRNodeID nid, DRIpAddress oldip, DRIpAddress newip ) {}

    // this method is called if the cloud family changes
    public void cloudFamilyChanged( DBItemChangeSinkMux dbItemChangeSinkMux, DRCloudID cloudID, DRIfTypeFamily newCloudFamily ) {}

    // this method is so items on either side of a map item can change their appearance
    // information as determined necessary by the client or not if not interested
    public void linkChanged( DBItemChangeSinkMux mux, DRLinkInfo linkInfo, DRMapItemInfo mainSrcMapitem, DRPortInfo mainSrcPort, DRMapItemInfo mainDstMapitem, DRPortInfo mainDstPort ) {}

    // this method is called when a vpn is first added
    public void vpnAdded( DBItemChangeSinkMux dbItemChangeSinkMux, DRVPNInfo vpn ) {}

    // this method is called when a vpn is modified in the database
    public void vpnChanged( DBItemChangeSinkMux dbItemChangeSinkMux, DRVPNInfo vpn ) {}

    //
    // called when a map item has changed its visibility in the ui (in or out)
    //
    public void mapItemVisibilityChanged( DBItemChangeSinkMux dbItemChangeSinkMux, DRMapItemInfo mapItemInfo, Vector submapsOn ) {}

    /**
     * Receives only a link id, despite the parameter name. Fetch the current ports through the
     * database if they are needed.
     */
    public void linkPortsChanged( DBItemChangeSinkMux mux, DRLinkID mapItem ) {}


    /**
     * Receives the full DRLinkInfo, not just an id, although the parameter is named mapItem.
     */
    public void linkAdded( DBItemChangeSinkMux mux, DRLinkInfo mapItem ) {}
    /**
     * Takes a Vector, so one call can carry several renamed items. The display-name callback below
     * carries a single DRMapItemInfo.
     */
    public void mapItemNameChanged( DBItemChangeSinkMux mux, Vector mapItemInfo ) {}
    public void mapItemDisplayNameChanged( DBItemChangeSinkMux mux, DRMapItemInfo mapItemInfo ) {}
    /**
     * Despite its name, submapItemInfo is a DRSubmapID, not an info object. The item is passed as
     * a DRItemInfo.
     */
    public void mapItemRemovedFromSubmap( DBItemChangeSinkMux mux, DRItemInfo mapItemInfo, DRSubmapID submapItemInfo ) {}
    /**
     * Mirrors mapItemRemovedFromSubmap. The submap is again passed by id in submapItemInfo.
     */
    public void mapItemAddedToSubmap( DBItemChangeSinkMux mux, DRItemInfo mapItemInfo, DRSubmapID submapItemInfo ) {}
}
