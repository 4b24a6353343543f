/*
 * Wraps the database access component and keeps some of its answers in per-instance hash maps
 * keyed by item id, so that repeated lookups made through one instance reach the database once.
 * Map items, unit-id lists, port-id lists and ports are stored only when the database returns
 * non-null, and core-node and core-link answers are stored every time. Link and VPN item details
 * are never fetched here and enter only through the add methods. Nothing is ever evicted, and the
 * maps are plain HashMaps, so concurrent use of one instance needs outside locking.
 */
package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

// Provides caching capabilities of some database requests.
// No synchronization is done here.
public class IDCache
{
    /**
     * Map item id to its DRMapItemInfo, filled by getMapItem.
     */
    private HashMap m_mapItems;
    private HashMap m_unitsOnNodes;
    private HashMap m_portsOnUnits;
    private HashMap m_ports;
    private HashMap m_coreNodes;
    private HashMap m_coreLinks;
    /**
     * Link id to the IDItemDetails last passed to addLinkItemDetails; m_vpnItemDetails does the
     * same for VPN ids.
     */
    private HashMap m_linkItemDetails;
    private HashMap m_vpnItemDetails;
    /**
     * Stays null until the first getLinksOnMapItem call, which builds the whole index at once;
     * m_vpnsOnMapItems is likewise created on first use.
     */
    private HashMap m_linksOnMapItems;
    private HashMap m_vpnsOnMapItems;

    /**
     * Stays null when no component factory is available at construction.
     */
    private DBDatabaseAccessInterface m_db;


    public IDCache()
    {
        m_mapItems = new HashMap(200);
        m_unitsOnNodes = new HashMap(50);
        m_portsOnUnits = new HashMap(50);
        m_ports = new HashMap(50);
        m_coreNodes = new HashMap(200);
        m_coreLinks = new HashMap(200);
        m_linkItemDetails = new HashMap(200);
        m_vpnItemDetails = new HashMap(200);
        m_linksOnMapItems = null;
        m_vpnsOnMapItems = null;

        // get db reference
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        if (cf!=null)
        {
            // The second argument is false, and the result is cast to DBDatabaseAccessInterface.
            m_db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        }
    } //()


    DBDatabaseAccessInterface getDb()
    {
        return m_db;
    } //getDb()

    // a db request, so no caching here
    DRLinkInfo getLink (DRLinkID p_linkId)
    {
        return m_db.getLink(p_linkId);
    } //getLink()

    // a db request, so no caching here
    DRVPNInfo getVpn(DRVPNID p_vpnID)
    {
        return m_db.getVPN(p_vpnID);
    } //getVpn()

    // get the map item and check the cache, otherwise add to the cache
    DRMapItemInfo getMapItem(DRMapItemID p_mapItemId)
    {
        // A null from the database is not stored, so an id the database does not know is queried
        // again on every call.
        DRMapItemInfo mapItem = (DRMapItemInfo) m_mapItems.get(p_mapItemId);
        if (mapItem==null)
        {
            mapItem = m_db.getMapItem(p_mapItemId);
            if (mapItem!=null)
            {
                m_mapItems.put(p_mapItemId, mapItem);
            }
        }
        return mapItem;
    } //getMapItem()

    // Get the unit ids that are on a node
    Vector getUnitsOnNode(DRNodeID p_nodeId)
    {
        // The Vector handed back is the cached instance itself, so a caller that changes it also
        // changes what later calls return; getPortsOnUnit behaves the same way.
        Vector unitIds = (Vector) m_unitsOnNodes.get(p_nodeId);
        if (unitIds==null)
        {
            unitIds = m_db.getUnitsOnNode(p_nodeId);
            if (unitIds!=null)
            {
                m_unitsOnNodes.put(p_nodeId,unitIds);
            }
        }
        return unitIds;
    } //getUnitsOnNode()

    /**
     * Turns the cached unit ids into unit infos, in the same order as the ids.
     */
    Vector getUnitInfosOnNode(DRNodeID p_nodeID)
    {
        Vector unitInfoVector = new Vector();

        Vector idVect = getUnitsOnNode(p_nodeID);

        if (idVect != null)
        {
            for (int i=0; i< idVect.size(); i++)
            {
                // The unit infos themselves are fetched from the database on every call and are
                // not cached.
                DRUnitInfo unitInfo = m_db.getUnit((DRUnitID) idVect.elementAt(i));
                unitInfoVector.addElement(unitInfo);
            }
            return unitInfoVector;
        }
        else
        {
            // When the node has no unit list, an empty Vector is returned rather than null.
            return unitInfoVector;
        }
    }

    // Get port ids that are on a unit
    Vector getPortsOnUnit(DRUnitID p_unitId)
    {
        Vector portIds = (Vector) m_portsOnUnits.get(p_unitId);
        if (portIds==null)
        {
            portIds = m_db.getPortsOnUnit(p_unitId);
            if (portIds!=null)
            {
                m_portsOnUnits.put(p_unitId,portIds);
            }
        }
        return portIds;
    } //getPortsOnUnit()

    // get a port with the id
    DRPortInfo getPort(DRPortID p_portId)
    {
        DRPortInfo port = (DRPortInfo) m_ports.get(p_portId);
        if (port==null)
        {
            port = m_db.getPort(p_portId);
            if (port!=null)
            {
                m_ports.put(p_portId,port);
            }
        }
        return port;
    } //getPort()


    // checks if a node is a core node
    boolean isCoreNode(DRNodeID p_nodeId)
    {
        // Unlike the object lookups, a false answer is cached too, so each node id reaches the
        // database at most once.
        Boolean bIsCoreNode = (Boolean) m_coreNodes.get(p_nodeId);
        if (bIsCoreNode==null)
        {
            bIsCoreNode = new Boolean(m_db.isCoreNode(p_nodeId));
            m_coreNodes.put(p_nodeId, bIsCoreNode);
        }

        return bIsCoreNode.booleanValue();
    } //isCoreNode()

    // checks if a link is a core link
    boolean isCoreLink(DRLinkID p_linkId)
    {
        Boolean bIsCoreLink = (Boolean) m_coreLinks.get(p_linkId);
        if (bIsCoreLink==null)
        {
            bIsCoreLink = new Boolean(m_db.isCoreLink(p_linkId));
            m_coreLinks.put(p_linkId, bIsCoreLink);
        }

        return bIsCoreLink.booleanValue();
    } //isCoreLink()


    // item details on a link; the last one added for the link is returned
    IDItemDetails getLinkItemDetails(DRLinkID p_linkId)
    {
        // Returns null until addLinkItemDetails has stored details for this id.
        return (IDItemDetails) m_linkItemDetails.get(p_linkId);
    } //getLinkItemDetails()

    // item details on a vpn; the last one added for the vpn is returned
    IDItemDetails getVPNItemDetails(DRVPNID p_vpnID)
    {
        return (IDItemDetails) m_vpnItemDetails.get(p_vpnID);
    } //getVPNItemDetails()


    void addLinkItemDetails(IDItemDetails p_linkItemDetails)
    {
          // Keyed by the details' own id, so adding details for an id already present replaces the
          // earlier entry.
          m_linkItemDetails.put(p_linkItemDetails.getId(), p_linkItemDetails);
    } //addLinkItemDetails()

    void addVPNItemDetails(IDItemDetails p_vpnItemDetails)
    {
        m_vpnItemDetails.put(p_vpnItemDetails.getId(), p_vpnItemDetails);
    } //addVPNItemDetails()

    /**
     * Returns the ids of links that have an end on the given map item, or null when no link
     * touches it.
     */
    List getLinksOnMapItem(DRMapItemID p_mapItemId)
    {
        // On first use, fetch all links and cache them by the map items
        // at both of their ends
        if (m_linksOnMapItems==null)
        {
            List linkIds = m_db.getLinks();
            // Sized at twice the link count because each link is filed under two ends.
            m_linksOnMapItems = (linkIds!=null) ? new HashMap (linkIds.size()*2) : new HashMap ();

            if (linkIds!=null)
            {
                for (int i=0; i < linkIds.size() ; i++)
                {
                    DRLinkID linkId = (DRLinkID) linkIds.get(i);
                    if (linkId!=null)
                    {

                        // Goes through getLink, so each link info is read from the database and
                        // not cached.
                        DRLinkInfo linkInfo = getLink(linkId);

                        DRConnectionInfo[] connInfo = new DRConnectionInfo[2];
                        connInfo[0]= linkInfo.getConnection1();
                        connInfo[1]= linkInfo.getConnection2();

                        for (int j=0; j < connInfo.length ; j++)
                        {
                            DRMapItemID id = connInfo[j].getMapItemID();
                            List linksOnNode = (List) m_linksOnMapItems.get(id);
                            if (linksOnNode == null)
                            {
                                linksOnNode = new ArrayList();
                                m_linksOnMapItems.put(id, linksOnNode);
                            }
                            // For example, link L between map items A and B leaves A mapped to [L]
                            // and B mapped to [L]; a link with both ends on the same item is added
                            // to that item's list twice.
                            linksOnNode.add(linkId);
                        }
                    }
                }
            }
        }
        // Links added to the database after the first call are never seen, because the index is
        // built only once.
        return (List) m_linksOnMapItems.get(p_mapItemId);
    } //getLinksOnMapItem()

    List getVPNsOnMapItem(DRMapItemID p_mapItemId)
    {
        // Fetch the VPNs configured on this map item and add them to the cache
        if (m_vpnsOnMapItems==null)
        {
            m_vpnsOnMapItems = new HashMap (500);
        }

        // The database is queried on every call, even when a list for this item is already stored.
        Collection vpnIds = m_db.getVPNsConfiguredOnNode((DRNodeID) p_mapItemId);
        // An already stored list is kept, and the fresh query result is used only to create the
        // list the first time.
        List vpnsOnNode = (List) m_vpnsOnMapItems.get(p_mapItemId);
        if (vpnsOnNode == null)
        {
                vpnsOnNode = new ArrayList (vpnIds);
        }
        m_vpnsOnMapItems.put(p_mapItemId, vpnsOnNode);

        // Returns the same list object that is stored in the cache.
        return (List) m_vpnsOnMapItems.get(p_mapItemId);
    } //getVPNsOnMapItem()

} //IDCache
