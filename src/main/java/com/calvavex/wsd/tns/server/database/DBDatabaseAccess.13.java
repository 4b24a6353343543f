package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Holds the in-memory tables of map items, one Hashtable per item type, keyed by item id. Public
 * accessors synchronize on this object.
 */
public class DBDatabaseAccess implements DBDatabaseAccessInterface,
        DYSubnetDiscoverySink, TPDataSinkInterface, HealthSinkIfc, Cloneable {

    private ULUserLog m_log;

    Hashtable m_portHash;
    Hashtable m_unitHash;
    Hashtable m_nodeHash;
    Hashtable m_submapHash;
    Hashtable m_subnetHash;
    Hashtable m_linkHash;
    Hashtable m_cloudHash;
    Hashtable m_multinetHash;

    protected boolean m_layer3PositioningAltered;
    protected boolean m_layer2PositioningAltered;

    DRCloudID m_wanCloudID = null;


    /**
     * Unchecked, so callers need not declare it. It carries the access object that found the
     * missing reference.
     */
    static public class DBDatabaseInvalidException extends RuntimeException {
        private final DBDatabaseAccess outer;

        public DBDatabaseInvalidException(DBDatabaseAccess outer) {
            super();
            this.outer = outer;
        }
    }

    /**
     * Every non-null node entry must resolve through getMapItem, and the first that does not
     * raises DBDatabaseInvalidException. A null list and null entries are skipped.
     */
    private void validateObject(DRSubnetInfo subnetInfo) {
        Vector mapItems = subnetInfo.getNodes();
        DRMapItemInfo itemInfo;
        if (mapItems != null) {
            for (int i = 0; i < mapItems.size(); i++) {
                itemInfo = (DRMapItemInfo) mapItems.elementAt(i);
                if (itemInfo != null) {
                    DRMapItemID itemID = (DRMapItemID) itemInfo.getId();
                    DRMapItemInfo dbItemInfo = getMapItem(itemID);
                    if (dbItemInfo == null) {
                        DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * The same rule applies to a multinet's subnets, looked up directly in m_subnetHash by each
     * entry's id.
     */
    private void validateObject(DRMultinetInfo multinetInfo) {
        Vector subnetList = multinetInfo.getSubnets();
        DRSubnetInfo subnetInfo;
        if (subnetList != null) {
            for (int i = 0; i < subnetList.size(); i++) {
                subnetInfo = (DRSubnetInfo) subnetList.elementAt(i);
                if (subnetInfo != null) {
                    DRSubnetID subnetID = (DRSubnetID) subnetInfo.getId();
                    DRSubnetInfo dbSubnetInfo = (DRSubnetInfo) m_subnetHash.get(subnetID);
                    if (dbSubnetInfo == null) {
                        DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Updates the network login info of the items on both ends of a
     * connection: the login info of each port is applied to the item on
     * the opposite end.
     */
    private void updateNetworkLoginInfo(DRPortID portId1, DRMapItemID itemId1,
                                        DRPortID portId2, DRMapItemID itemId2) {
        // The ends are crossed on purpose: the port on end 1 supplies login info to the item on
        // end 2, and the port on end 2 to the item on end 1. Each call either sets or clears the
        // item's login info, so a node whose attached port has none ends up with none.
        checkLoginInfo(portId1, itemId2);
        checkLoginInfo(portId2, itemId1);
    }

    /**
     * checks if the port identified by <code>portId</code> has
     * network login info and if so, if the item identified by itemId is
     * a node, then it will set the networkLoginInfo into the node.
     * <p/>
     * returns true if the login info of the item was reset instead.
     */
    private boolean checkLoginInfo(DRPortID portId, DRMapItemID itemId) {
        if (portId != null) {
            DRPortInfo port = (DRPortInfo) m_portHash.get(portId);
            // itemId is only dereferenced once the port has login info. A type-1 id must then be
            // present in m_nodeHash, otherwise node is null and the setter throws
            // NullPointerException.
            if (port != null && port.getNetworkLoginInfo() != null
                    && itemId.getType() == 1) {
                // this port has network login info to be used by item attached
                // to the port.
                DRNodeInfo node = (DRNodeInfo) m_nodeHash.get(itemId);
                node.setNetworkLoginInfo(port.getNetworkLoginInfo());
                return false;
            }
        }
        // Reached when portId is null, the port is not in m_portHash, it has no login info, or
        // itemId is not type 1. Only type-1 items are actually cleared.
        resetNetworkLoginInfo(itemId);
        return true;
    }

    /**
     * Checks if the item identified by item is a node, and if so, it
     * will set its networkLoginInfo to null.
     */
    private void resetNetworkLoginInfo(DRMapItemID item) {
        if (item != null) {
            // A type-1 id missing from m_nodeHash makes the lookup null and the call throw
            // NullPointerException.
            if (item.getType() == 1) {
                ((DRNodeInfo) m_nodeHash.get(item)).setNetworkLoginInfo(null);
            }
        }
    }

    /**
     * tell whether object of this id exists in database; the id type
     * selects the table that is searched
     */
    public synchronized boolean contains(DRItemID itemID) {

        boolean contains = false;
        // The id type selects the table: 0 port, 1 node, 2 link, 3 submap, 4 unit, 5 cloud, 6
        // subnet, 7 multinet. Other types return false, and a null itemID throws
        // NullPointerException.
        switch (itemID.getType()) {
            case 0:
                contains = m_portHash.get(itemID) != null;
                break;
            case 1:
                contains = m_nodeHash.get(itemID) != null;
                break;
            case 2:
                contains = m_linkHash.get(itemID) != null;
                break;
            case 3:
                contains = m_submapHash.get(itemID) != null;
                break;
            case 4:
                contains = m_unitHash.get(itemID) != null;
                break;
            case 5:
                contains = m_cloudHash.get(itemID) != null;
                break;
            case 6:
                contains = m_subnetHash.get(itemID) != null;
                break;
            case 7:
                contains = m_multinetHash.get(itemID) != null;
                break;
            default:
        }
        return contains;
    }

    /**
     * returns the node information for the specified node id
     */
    public synchronized DRNodeInfo getNodeInfo(DRNodeID nID) {
        DRNodeInfo ni = null;
        if (nID != null) {
            // A null id, or an id of any type other than 1, yields null without a lookup.
            if (nID.getType() == 1) {
                ni = (DRNodeInfo) m_nodeHash.get(nID);
            }
        }
        return ni;
    }

    public synchronized DRCloudInfo getCloudInfo(DRCloudID cloudID) {
        DRCloudInfo retCloud = null;
        if (cloudID != null) {
            // A null id, or an id of any type other than 5, yields null without a lookup.
            if (cloudID.getType() == 5) {
                retCloud = (DRCloudInfo) m_cloudHash.get(cloudID);
            }
        }
        return retCloud;
    }

    /**
     * Lookup the supplied cloudInfo: any cloud matching its name is returned
     **/
    public synchronized DRCloudID getCloudId(DRCloudInfo cloudInfo) {
        DRCloudID retId = null;
        if (cloudInfo != null) {
            // The first cloud whose name equals cloudInfo's is returned. Hashtable order is
            // unspecified, so with duplicate names which id comes back is not fixed. A stored
            // cloud with a null name throws NullPointerException here.
            Enumeration e = m_cloudHash.elements();
            boolean cloudFound = false;
            while (e.hasMoreElements() && cloudFound == false) {
                DRCloudInfo thisCloud = (DRCloudInfo) e.nextElement();
                if (thisCloud.getName().equals(cloudInfo.getName())) {
                    retId = (DRCloudID) thisCloud.getId();
                    cloudFound = true;
                }
            }
        }
        return retId;
    }

    /**
     * returns a list of all submaps held in the database
     */
    public synchronized Vector getSubmaps() {
        // A new Vector is built on each call, so changing it leaves m_submapHash untouched. Its
        // order follows Hashtable enumeration and is unspecified.
        Vector submaps = new Vector();
        Enumeration e = m_submapHash.elements();
        while (e.hasMoreElements()) {
            submaps.add(e.nextElement());
        }
        return submaps;
    }

    /**
     * tells if the layer 3 positioning has been altered
     */
    public synchronized boolean layer3PositioningAltered() {
        return m_layer3PositioningAltered;
    }

    public synchronized void setLayer3PositioningAltered(boolean altered) {
        m_layer3PositioningAltered = altered;
    }

    /**
     * Tells if the layer 2 positioning has been altered
     */
    public synchronized boolean layer2PositioningAltered() {
        return m_layer2PositioningAltered;
    }

    public synchronized void setLayer2PositioningAltered(boolean altered) {
        m_layer2PositioningAltered = altered;
    }

    public synchronized boolean isItemOnUndiscoveredSubnet(
            DRMapItemID mapItemID) {
        boolean isOnUndiscovered = false;
        Vector submapIDList = getSubmapMembership(mapItemID);
        if (submapIDList != null) {
            for (Iterator submapListIterator = submapIDList.iterator();
                 submapListIterator.hasNext(); ) {
                DRSubmapID submapID = (DRSubmapID) submapListIterator.next();
                DRSubmapInfo submapInfo = getSubmapInfo(submapID);
                // Every listed submap id must resolve through getSubmapInfo, or this throws
                // NullPointerException. The first undiscovered submap ends the search.
                if (submapInfo.isRepresentingUndiscoveredSubnet()) {
                    isOnUndiscovered = true;
                    break;
                }
            }
        }
        return isOnUndiscovered;
    }

    public synchronized void getSubmapToItemInfoMappings(
            DRSubmapID submapID, boolean onlyIncludeManagedNodes,
            boolean omitRoutersWithinSubmaps, HashMap mapping) {
        DRSubmapInfo submapInfo = getSubmapInfo(submapID);
        DRMultinetID multinetID = submapInfo.getMultinet();
        Vector itemMappingList = new Vector();

        // A submap representing an undiscovered subnet is mapped to an empty list, and its
        // children are not visited.
        if (!submapInfo.isRepresentingUndiscoveredSubnet()) {
            Vector submapItems = submapInfo.getMapItems();
            if (submapItems != null) {
                for (Iterator itemIter = submapItems.iterator();
                     itemIter.hasNext(); ) {
                    DRMapItemID itemID = (DRMapItemID) itemIter.next();
                    if (itemID instanceof DRNodeID) {
                        DRNodeInfo nodeInfo = getNodeInfo((DRNodeID) itemID);
                        // Routers are left out of every submap but the one
                        // with id -1 when omitRoutersWithinSubmaps is set.
                        if (!omitRoutersWithinSubmaps || !nodeInfo.IsRouter()
                                || submapInfo.getId().getID() == -1) {
                            // Single-address nodes are included without the multinet check. So are
                            // all nodes when the submap has no multinet or onlyIncludeManagedNodes
                            // is false.
                            if (nodeInfo.getIpAddresses().size() > 1 &&
                                    multinetID != null
                                    && onlyIncludeManagedNodes) {
                                /*
                                 * This node has several addresses. Include it
                                 * only if it is manageable through this
                                 * submap's multinet.
                                 */
                                if (isNodeManagedOnMultinet((DRNodeID) itemID,
                                        multinetID)) {
                                    itemMappingList.add(nodeInfo);
                                }
                            } else {
                                itemMappingList.add(nodeInfo);
                            }
                        }
                    } else {
                        itemMappingList.add(getMapItemInfo(itemID));
                    }
                    // A child submap appears both as an entry in this list and, through recursion,
                    // as its own key in mapping. The parent's entry is put after all its children,
                    // so every submap reachable from submapID gets a key.
                    if (itemID instanceof DRSubmapID) {
                        getSubmapToItemInfoMappings((DRSubmapID) itemID,
                                onlyIncludeManagedNodes, omitRoutersWithinSubmaps, mapping);
                    }
                }
            }
        }
        mapping.put(submapInfo.getId(), itemMappingList);
    }


    private DRMapItemInfo getMapItemInfo(DRMapItemID mapItemID) {
        DRMapItemInfo itemInfo = null;
        if (mapItemID instanceof DRNodeID) {
            itemInfo = getNodeInfo((DRNodeID) mapItemID);
        } else if (mapItemID instanceof DRCloudID) {
            itemInfo = getCloudInfo((DRCloudID) mapItemID);
        } else if (mapItemID instanceof DRSubmapID) {
            itemInfo = getSubmapInfo((DRSubmapID) mapItemID);
        }
        return itemInfo;
    }

    private boolean isNodeManagedOnMultinet(DRNodeID nodeID,
                                            DRMultinetID multinetID) {
        boolean isManagedOnMultinet = false;
        DRMultinetInfo multinetInfo = getMultinet(multinetID);
        DRNodeInfo nodeInfo = getNodeInfo(nodeID);
        for (Iterator subnetIter = multinetInfo.getSubnets().iterator();
             subnetIter.hasNext(); ) {
            DRSubnetInfo subnetInfo = (DRSubnetInfo) subnetIter.next();
            // Only the node's first address is tested against the multinet's subnets; its other
            // addresses are not considered.
            if (subnetInfo.isOnSubnet(nodeInfo.getIpAddressAt(0))) {
                isManagedOnMultinet = true;
                break;
            }
        }
        return isManagedOnMultinet;
    }

    public void logMessage(int severity, String message) {
        m_log.writeDebugLogInfo(severity, message);
    }

    public synchronized DRIfTypeFamily getCloudFamily(DRCloudID cloudID) {
        Vector linksToCloud = getLinksToMapItem(cloudID);
        // The search starts from family -1, and the first port family found replaces it. For
        // example, ports of WAN families A, B and C followed by one non-WAN family give A, then
        // -3, then -3 kept by the continue, then -2 with the loop stopped. With no links, or no
        // link whose port resolves, -1 is returned.
        DRIfTypeFamily family = DRIfTypeFamily.getFamilyForIfType(-1);
        if (linksToCloud.size() > 0) {
            DRLinkInfo linkToCloud;
            for (Iterator iterator = linksToCloud.iterator();
                 iterator.hasNext(); ) {
                linkToCloud = (DRLinkInfo) iterator.next();
                DRIfTypeFamily portFamily = getIfTypeFamilyOfPortInLink(
                        linkToCloud);
                if (portFamily != null) {
                    if (!portFamily.equals(family)) {
                        // The first family found is taken over; differing WAN
                        // families combine into family -3, any other mix
                        // ends the search with family -2.
                        if (family.equals(DRIfTypeFamily.getFamilyForIfType(
                                -1))) {
                            family = portFamily;
                        } else if (family.isWANFamily() && portFamily
                                .isWANFamily()) {
                            family = DRIfTypeFamily.getFamilyForIfType(
                                    -3);
                        } else if (family.equals(DRIfTypeFamily
                                .getFamilyForIfType(-3))
                                && portFamily.isWANFamily()) {
                            continue;
                        } else {
                            family = DRIfTypeFamily.getFamilyForIfType(
                                    -2);
                            break;
                        }
                    }
                }
            }
        }
        return family;
    }

    private DRIfTypeFamily getIfTypeFamilyOfPortInLink(
            DRLinkInfo linkInfo) {
        // Connection 1's port is preferred; connection 2 is used only when connection 1 has no
        // port. The result is null when neither end has a port or the port is not in the table.
        DRPortID portID = linkInfo.getConnection1().getPortID();
        DRIfTypeFamily family = null;
        if (portID == null) {
            portID = linkInfo.getConnection2().getPortID();
        }
        if (portID != null) {
            DRPortInfo portInfo = getPort(portID);
            if (portInfo != null) {
                family = DRIfTypeFamily.getFamilyForIfType(
                        portInfo.getIfType());
            }
        }
        return family;
    }

    public DRCloudID getWANCloud() {
        return getWANCloud(true);
    }

    public synchronized
    DRCloudID getWANCloud(boolean createIfMissing) {
        // The WAN cloud is created on first request and its id cached. If creation yields null the
        // field stays null, and the next request tries again. With createIfMissing false nothing
        // is ever created.
        if (m_wanCloudID == null
                && createIfMissing) {
            createWANCloud();
        }
        return m_wanCloudID;
    }

    private void createWANCloud() {

        DRCloudInfo wanCloud = new DRCloudInfo();
        wanCloud.setBaseName(getWANCloudName());
        wanCloud.setUserAdded(false); // created programatically
        m_wanCloudID = createCloudWithInitialSubmap(wanCloud,
                getBaseSubmapID());
    }

    private String getWANCloudName() {
        // This value is kept when the resource lookup throws MissingResourceException.
        String name = "Default WAN";
        try {
            ResourceHandler rb = ResourceHandler.getResourceHandler(
                    "com.calvavex.wsd.tns.server.database.Database");
            name = rb.getString("WANCloudName");
        } catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Failed to get WAN Cloud name from props file - ",
                        e);
            }
        }
        return name;
    }

    public synchronized DRCloudID createCloudWithInitialSubmap(
            DRCloudInfo cloudInfo, DRSubmapID submapID) {
        DRCloudID cloudID = (DRCloudID) createCloud(cloudInfo);
        if (cloudID != null) {
            // A null submapID falls back to the base submap. When adding to the submap fails the
            // cloud is deleted again, and a failed delete is only logged.
            if (!addCloudToSubmap(cloudID, submapID != null ? submapID :
                    getBaseSubmapID())) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR,
                            "Failed to add new cloud to initial submap");
                }
                removeCloudAfterAdditionError(cloudID);
            }
        }
        return cloudID;
    }

    private void removeCloudAfterAdditionError(DRCloudID cloudID) {
        // Adding the cloud to its submap failed. Remove cloudID again
        if (!deleteItem(cloudID)) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Failed to delete cloud!");
            }
        }
    }

    private void updateCloudSetSubmapMembershipAfterNodeSubmapChange(
            DRNodeID nodeID) {
        Collection links = getLinksToMapItem(nodeID);
        for (Iterator iterator = links.iterator();
             iterator.hasNext(); ) {
            updateCloudSetSubmapMembershipAfterLinkAddition(
                    (DRLinkInfo) iterator.next());
        }
    }

    private void updateCloudSetSubmapMembershipAfterLinkAddition(
            DRLinkInfo linkInfo) {
        DRCloudID cloudID = findCloudInLink(linkInfo);
        if (cloudID != null) {
            updateCloudSetSubmapMembership(cloudID);
        }
    }

    private void updateCloudSetSubmapMembership(DRCloudID cloudID) {
        if (getCloudInfo(cloudID) != null) {
            Vector cloudSet = new Vector();
            Vector externalItems = new Vector();
            boolean isCloudSetOnUndiscoveredSubmap =
                    buildCloudSetAndExternalItemsLists(cloudID, cloudSet,
                            externalItems);
            // With no non-cloud neighbours the set is moved by its own members' submaps. Otherwise
            // the external items' submaps are used, with the flag false when the last link
            // processed led to an undiscovered multinet.
            if (externalItems.size() == 0) {
                moveCloudSetToAllSubmapsOfMapItems(cloudSet, cloudSet, false);
            }
            else {
                moveCloudSetToAllSubmapsOfMapItems(cloudSet, externalItems,
                        !isCloudSetOnUndiscoveredSubmap);
            }
        }
    }

    /*
     * Get the cloudID of the cloud, if any, on one side of the
     * supplied link.
     */
    private DRCloudID findCloudInLink(DRLinkInfo link) {
        // Connection 1 is checked first, so for a link with clouds on both ends only that cloud is
        // returned. Null when neither end is type 5.
        DRMapItemID mapItemID = link.getConnection1().getMapItemID();
        if (mapItemID.getType() != 5) {
            mapItemID = link.getConnection2().getMapItemID();
            if (mapItemID.getType() != 5) {
                mapItemID = null;
            }
        }
        return (DRCloudID) mapItemID;
    }

    /*
     * Adds cloudID to cloudSet and follows every link of the cloud: clouds
     * reached through the links are added to cloudSet recursively, other map
     * items are added to externalItems. Returns the undiscovered-multinet
     * result of the last link processed.
     */
    private boolean buildCloudSetAndExternalItemsLists(DRCloudID cloudID,
                                                       Collection cloudSet, Collection externalItems) {
        boolean isCloudSetOnUndiscoveredMultinet = false;
        cloudSet.add(cloudID);
        Vector links = getLinksToMapItem(cloudID);
        for (Iterator iterator = links.iterator();
             iterator.hasNext(); ) {
            DRLinkInfo link = (DRLinkInfo) iterator.next();
            isCloudSetOnUndiscoveredMultinet =
                    addMapItemOnEndOfLinkIntoCloudSetAndExternalItemLists(
                            link, cloudID, cloudSet, externalItems);
        }
        return isCloudSetOnUndiscoveredMultinet;
    }

    /*
     * The map item at the other end of the link is inserted into the cloud
     * set if it is a cloud, otherwise into the external items list.
     */
    private boolean addMapItemOnEndOfLinkIntoCloudSetAndExternalItemLists(
            DRLinkInfo link, DRCloudID cloudID, Collection cloudSet,
            Collection externalItems) {
        DRConnectionInfo connection = link.getConnection1();
        DRMapItemID mapItemOnOtherEndOfLink = connection.getMapItemID();
        // If both ends hold cloudID, the cloud itself is passed on. It is already in cloudSet, so
        // nothing is added and false is returned.
        if (mapItemOnOtherEndOfLink.equals(cloudID)) {
            connection = link.getConnection2();
            mapItemOnOtherEndOfLink = connection.getMapItemID();
        }
        DRPortID portOnOtherEndOfLink = connection.getPortID();
        return addMapItemIntoCloudSetAndExternalItemLists(
                mapItemOnOtherEndOfLink, portOnOtherEndOfLink, cloudSet,
                externalItems);
    }

    private boolean addMapItemIntoCloudSetAndExternalItemLists(
            DRMapItemID mapItemID, DRPortID portID,
            Collection cloudSet, Collection externalItems) {
        boolean isCloudSetOnUndiscoveredMultinet = false;

        // The cloudSet check stops the mutual recursion with buildCloudSetAndExternalItemsLists,
        // so clouds linked in a loop are visited once each. An item already in either list
        // contributes false.
        if (mapItemID.getType() == 5) {
            if (!cloudSet.contains(mapItemID)) {
                isCloudSetOnUndiscoveredMultinet =
                        buildCloudSetAndExternalItemsLists(
                                (DRCloudID) mapItemID, cloudSet,
                                externalItems);
            }
        } else {
            if (!externalItems.contains(mapItemID)) {
                isCloudSetOnUndiscoveredMultinet = isPortOnUndiscoveredMultinet(
                        mapItemID, portID);
                externalItems.add(mapItemID);
            }
        }
        return isCloudSetOnUndiscoveredMultinet;
    }

    private boolean isPortOnUndiscoveredMultinet(DRMapItemID mapItemID,
                                                 DRPortID portID) {

        boolean isOnUndiscoveredMultinet = false;
        // Only type-1 items reached through a port can count as on an undiscovered multinet;
        // anything else gives false.
        if (mapItemID.getType() == 1 && portID != null) {
            DRIpAddress ipAddress =
                    getIpAddressOfPort((DRNodeID) mapItemID, portID);
            if (ipAddress != null) {
                isOnUndiscoveredMultinet =
                        isIpAddressOnUndiscoveredMultinet(ipAddress);
            }
        }
        return isOnUndiscoveredMultinet;
    }

    private boolean isIpAddressOnUndiscoveredMultinet(DRIpAddress ipAddress) {
        boolean isOnUndiscoveredMultinet = false;
        DRMultinetInfo multinet;
        Vector multinets = getMultinets();
        if (multinets != null) {
            for (Iterator iterator = multinets.iterator();
                 iterator.hasNext(); ) {
                // getMultinets yields ids that are resolved one by one. Only multinets not yet
                // discovered are tested against the address.
                multinet = getMultinet((DRMultinetID) iterator.next());
                if (!multinet.isDiscovered() &&
                        isIpAddressOnMultinet(ipAddress, multinet)) {
                    isOnUndiscoveredMultinet = true;
                    break;
                }
            }
        }
        return isOnUndiscoveredMultinet;
    }

    private boolean isIpAddressOnMultinet(DRIpAddress ipAddress,
                                          DRMultinetInfo multinet) {
        boolean isOnMultinet = false;
        DRSubnetInfo subnet;
        Vector subnets = multinet.getSubnets();
        if (subnets != null) {
            for (Iterator iterator = subnets.iterator();
                 iterator.hasNext(); ) {
                subnet = (DRSubnetInfo) iterator.next();
                if (subnet.isOnSubnet(ipAddress)) {
                    isOnMultinet = true;
                    break;
                }
            }
        }
        return isOnMultinet;
    }
}
