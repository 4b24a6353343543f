package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;

public class DBDatabaseAccess implements DBDatabaseAccessInterface, DYSubnetDiscoverySink, TPDataSinkInterface, HealthSinkIfc, Cloneable
{
    /**
     * Flag that indicates if this needs to notify its mux.
     *
     */
    protected boolean m_sendItemChangeSinks = false;

    /**
     * Mux that contains the list of item change sinks.
     *
     */
    protected DBItemChangeSinkMux m_itemChangeMux;

    /**
     * Flag that indicates whether the database has changed.
     *
     */
    protected boolean m_hasDatabaseChanged = false;

    /**
     * The next id number for a node.
     *
     */
    int m_maxNode;

    /**
     * The next id number for a submap.
     *
     */
    int m_maxSubmap;

    /**
     * The next id number for a cloud.
     *
     */
    int m_maxCloud;

    /**
     * Hashtable that maps DRNodeID to DRNodeInfo.
     *
     */
    Hashtable m_nodeHash;

    /**
     * Hashtable that maps DRSubmapID to DRSubmapInfo.
     *
     */
    Hashtable m_submapHash;

    /**
     * Hashtable that maps DRLinkID to DRLinkInfo.
     *
     */
    Hashtable m_linkHash;

    /**
     * Hashtable that maps DRCloudID to DRCloudInfo.
     *
     */
    Hashtable m_cloudHash;

    /**
     * Hashtable that maps an item ID to the Vector of submap IDs it is on.
     *
     */
    Hashtable m_itemOnSubmapsHash;

    /**
     * Hashtable that maps a node ID to the Vector of subnet IDs it is on.
     *
     */
    Hashtable m_nodeOnSubnetsHash;

    /**
     * The WAN cloud, if any.
     *
     */
    DRCloudID m_wanCloudID = null;

    /**
     * Create a new map item like the information provided. Some of the fields of
     * the DRMapItemInfo will be ignored, including the ID and map flag.
     *
     * @param mi the map item information to use in creating the new item.
     * @param allowClouds true if clouds may be created, false otherwise.
     * @return the ID of the created map item.
     */
    private DRMapItemID createMapItem(DRMapItemInfo mi, boolean allowClouds)
    {
        DRMapItemID miID = null;

        // The casts below rely on the type code: 1 is handled as a node, 3 as a submap and 5 as a
        // cloud. Any other code creates nothing and returns null.
        switch (mi.getId().getType())
        {
            case 1:
                // A node matching an existing one is not created. The method then returns null and
                // leaves the database unchanged.
                if (getNodeID((DRNodeInfo)mi) != null)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG,
                            "Trying to create node for " +
                            mi.getDisplayName() + " with conflicting details.");
                    }
                }
                else
                {
                    DRNodeInfo ni = new DRNodeInfo((DRNodeInfo)mi, false);
                    // This is a post-increment, so the new node takes the current counter value.
                    // With m_maxNode at 7 the node gets ID 7 and the counter becomes 8. Deletion
                    // never lowers the counter, so IDs are not reused.
                    DRNodeID nodeId = new DRNodeID(m_maxNode++);
                    ni.setId(nodeId);
                    m_nodeHash.put(nodeId, ni);
                    addNodeToAddressHash(ni);
                    incrementNodeCount(ni);
                    updateGhostNodesList(ni, true);
                    miID = nodeId;
                    m_hasDatabaseChanged = true;
                }
            break;
            case 3:
                DRSubmapInfo smi = new DRSubmapInfo((DRSubmapInfo)mi, false);
                smi.setId(new DRSubmapID(m_maxSubmap++));
                m_submapHash.put(smi.getId(), smi);
                miID = (DRMapItemID)smi.getId();
                m_hasDatabaseChanged = true;
                break;
            case 5:
                // With allowClouds false, a cloud request returns null and nothing changes.
                if (allowClouds == true)
                {
                    // The cloud is a clone, so the stored item is not the caller's object. Its ID
                    // is replaced before it is stored.
                    DRCloudInfo ci = (DRCloudInfo)mi.clone();
                    ci.setId(new DRCloudID(m_maxCloud++));
                    m_cloudHash.put(ci.getId(), ci);
                    miID = (DRMapItemID)ci.getId();
                    m_hasDatabaseChanged = true;
                }
                break;
            default:
                if(s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Unkown MapItem type in switch statement." );
                }
                break;
        }
        // This is null when nothing was created: duplicate node, cloud not allowed, or unknown
        // type.
        return miID;
    }

    /**
     * Delete the item with the given ID and also all the details and links
     * connected to the item.
     *
     * @param miID The ID of the item to remove.
     * @return True if entries were deleted.
     */
    public synchronized boolean deleteItem(DRItemID miID)
    {
        boolean deletionResult = false;
        // final so the anonymous command below can read it. It collects every ID removed,
        // including links, VPNs and nested items.
        final Vector deletionList = new Vector();

        removeItemFromTables(miID, deletionList, true, null);

        // Sinks are told only when something was actually removed. Deleting an unknown ID removes
        // nothing and returns false.
        if (deletionList.size() > 0)
        {
            if(m_sendItemChangeSinks)
            {
                // The mux is called through a CMCommand, not directly, and gets the whole list at
                // once.
                new CMCommand()
                {
                    public void runCommand()
                    {
                        m_itemChangeMux.itemsRemoved(deletionList);
                    }
                }.execute();
            }

            deletionResult = true;
        }

        return deletionResult;
    }

    /**
     * This is a generic method to remove an item and all dependent entries
     * from the tables. It only updates the deletionList vector with the IDs of
     * items removed; it doesn't alert any ItemChangeReceivers that items have
     * been deleted.
     *
     * @param itemID the ID of the item to delete
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     */
    private synchronized void removeItemFromTables(DRItemID itemID, Vector deletionList, boolean updateConnectedClouds,
                                                   Set cloudsNeedingUpdated)
    {
        if (itemID instanceof DRNodeID)
        {
            removeNodeFromTables((DRNodeID)itemID, deletionList, updateConnectedClouds, cloudsNeedingUpdated);
        }
        else if (itemID instanceof DRCloudID)
        {
            removeCloudFromTables((DRCloudID)itemID, deletionList, updateConnectedClouds, cloudsNeedingUpdated);
        }
        else if (itemID instanceof DRSubmapID)
        {
            removeSubmapFromTables((DRSubmapID)itemID, deletionList, updateConnectedClouds, cloudsNeedingUpdated);
        }
        else if (itemID instanceof DRLinkID)
        {
            removeLinkFromTables((DRLinkID)itemID, deletionList, updateConnectedClouds, cloudsNeedingUpdated);
        }
        else if (itemID instanceof DRVPNID)
        {
            removeVPNFromTables((DRVPNID)itemID, deletionList);
        }

        // This is set even when the ID was unknown or of an unhandled type and nothing was
        // removed.
        m_hasDatabaseChanged = true;

        // This also runs on every nested removal, since the remove methods call back into this
        // one.
        validateDatabaseContents();
    }

    /**
     * Removes a node from all the tables in the database. This is usually done
     * in response to a node being deleted. This method only adds to the
     * deletion list.
     *
     * @param nodeID The ID of the node to remove from all the datastructures
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     */
    private synchronized void removeNodeFromTables(DRNodeID nodeID, Vector deletionList, boolean updateConnectedClouds,
                                                   Set cloudsNeedingUpdated)
    {
        // A missing node only logs an error, and nothing is added to deletionList.
        DRNodeInfo ni = (DRNodeInfo)m_nodeHash.get(nodeID);
        if (ni != null)
        {
            // Delete all links connected to this node.
            Vector linkList = getLinksToDevice(nodeID);

            if (linkList.size() > 0)
            {
                // Links are removed with updateConnectedClouds false so their end clouds collect
                // in one set. They are updated once below rather than once per link.
                Set internalCloudsNeedingUpdate = getSet(cloudsNeedingUpdated, updateConnectedClouds);

                Iterator linkIter = linkList.iterator();

                while (linkIter.hasNext())
                {
                    DRLinkID currLink = (DRLinkID)linkIter.next();
                    removeLinkFromTables(currLink, deletionList, false, internalCloudsNeedingUpdate);
                }

                // When nested, the caller's set already holds the clouds and the caller updates
                // them.
                if (updateConnectedClouds)
                {
                    updateCloudsAfterMapChanges(internalCloudsNeedingUpdate);
                }
            }

            // Delete all VPNs connected to this node.

            Collection vpnList = getVPNsConnectedToNode(nodeID);

            Iterator vpnIterator = vpnList.iterator();

            while (vpnIterator.hasNext())
            {
                DRVPNInfo vpn = (DRVPNInfo) vpnIterator.next();

                removeVPNFromTables((DRVPNID) vpn.getId(), deletionList);
            }

            // Iterate over a clone of the node's subnets, since removing the
            // node from a subnet modifies the actual list.
            Vector subnets = (Vector)m_nodeOnSubnetsHash.get(nodeID);
            if (subnets != null)
            {
                // This iterates over a copy because removeNodeFromSubnet changes the stored subnet
                // list.
                subnets = (Vector)subnets.clone();
                Iterator subnetIter = subnets.iterator();
                while (subnetIter.hasNext())
                {
                    DRSubnetID subnetID = (DRSubnetID)subnetIter.next();
                    removeNodeFromSubnet(nodeID, subnetID);
                }
            }

            // Get a clone of the submaps this node is on
            Vector nodeSubmaps = (Vector)m_itemOnSubmapsHash.get(nodeID);
            if (nodeSubmaps != null)
            {
                nodeSubmaps = (Vector) nodeSubmaps.clone();
                Iterator submapIter = nodeSubmaps.iterator();
                while (submapIter.hasNext())
                {
                    DRSubmapID submapID = (DRSubmapID)submapIter.next();
                    removeMapItemFromSubmap(nodeID, submapID);
                }
            }

            Vector units = ni.getUnits();

            if (units != null)
            {
                // This iterates over a copy so the loop is unaffected if deleteUnit changes the
                // node's unit list.
                units = (Vector) units.clone();

                Iterator unitIter = units.iterator();

                while (unitIter.hasNext())
                {
                    DRUnitInfo ui = (DRUnitInfo) unitIter.next();

                    deleteUnit((DRUnitID) ui.getId());
                }
            }

            // The node leaves the hash only after its links, VPNs, subnet and submap entries and
            // units are gone. Its ID is added to deletionList last.
            m_nodeHash.remove(nodeID);
            removeNodeFromAddressHash(ni);
            decrementNodeCount(ni);
            updateGhostNodesList(ni, false);
            deletionList.add(nodeID);

        }
        else if(s_logger.isEnabledFor(Level.ERROR))
        {
            s_logger.log(Level.ERROR, "No such node, can't delete it.");
        }
    }

    private void removeMultinetFromTables(DRMultinetID multinetId)
    {
        // If the multinet has a submap, deleting that submap also removes the multinet, its
        // subnets and its contents. Otherwise only the multinet is deleted.
        DRSubmapID submapId =  getSubmapOfMultinet(multinetId);
        
        if (submapId != null)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Found submap " + getDebugMapItemDescr(submapId) +
                            " for multinet " + multinetId.getID() +
                            " - delete the submap");
            }
            // This goes through deleteItem, so item change sinks are notified of everything
            // removed.
            deleteItem(submapId);
        }
        else
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "No submap for multinet " + 
                            multinetId.getID() + " - delete the multinet");
            }
            deleteMultinet(multinetId);
        }

        
    }

    /**
     * Removes a submap and the items that depend on it from the tables.
     *
     * @param submapID the submap to remove from the tables.
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     *
     * @return the deletion list.
     */
    private synchronized Vector removeSubmapFromTables(DRSubmapID submapID, Vector deletionList,
                                                       boolean updateConnectedClouds, Set cloudsNeedingUpdated)
    {
        DRSubmapInfo smi = (DRSubmapInfo)m_submapHash.get(submapID);
        if (smi != null)
        {
            // Nested removals below pass false so clouds gather here. They are updated once at the
            // end if this call owns the update.
            Set internalCloudsNeedingUpdate = getSet(cloudsNeedingUpdated, updateConnectedClouds);

            // Delete the submaps and clouds on this submap, and the non-routing
            // nodes for which this is the only submap they're on
            Enumeration itemEnum = m_itemOnSubmapsHash.keys();
            while (itemEnum.hasMoreElements())
            {
                DRItemID itemID = (DRItemID)itemEnum.nextElement();
                Vector submapList = (Vector)m_itemOnSubmapsHash.get(itemID);

                if (submapList != null) 
                {
                    if (submapList.contains(submapID) == true)
                    {
                        // A node is removed with the submap only when this submap is its only one
                        // and it is not a routing device. Routing nodes and nodes on other submaps
                        // stay, and lose the submap entry in the loop below.
                        if (itemID instanceof DRNodeID && submapList.size() == 1)
                        {
                            if (!isRoutingDevice((DRNodeID)itemID)){
                                removeItemFromTables(itemID, deletionList, false, internalCloudsNeedingUpdate);
                            }
                        } 
                        else if (itemID instanceof DRSubmapID)
                        {
                            removeItemFromTables(itemID, deletionList, false, internalCloudsNeedingUpdate);
                        }
                        else if (itemID instanceof DRCloudID)
                        {
                            removeItemFromTables(itemID, deletionList, false, internalCloudsNeedingUpdate);
                        }
                    }
                }
            }
            
            DRMultinetID multinetID = smi.getMultinet();
            if (multinetID != null)
            {
                Vector subnetsOnMultinets = getSubnetsOnMultinet(multinetID);
                if (subnetsOnMultinets != null )
                {
                    Iterator subnetIter = subnetsOnMultinets.iterator();
                    while (subnetIter.hasNext())
                    {
                        DRSubnetID subnetID = (DRSubnetID)(((DRSubnetInfo) subnetIter.next()).getId());
                        // The subnet is detached from the multinet before it is deleted. The
                        // multinet itself is deleted only once getSubnetsOnMultinet reports none
                        // left.
                        removeSubnetFromMultinet(subnetID, multinetID);
                        deleteSubnet(subnetID);
                    }
    
                    // Delete the multinet once it has no subnets left.
                    if (getSubnetsOnMultinet(multinetID).size() == 0)
                    {
                        deleteMultinet(multinetID);
                    }            
                }
                else
                {
                    if (s_logger.isEnabledFor(Level.WARN))
                    {
                        s_logger.log(Level.WARN, "No multinet info for multinet ID " + multinetID.getID() + 
                                              " - only removing the ID from the tables");
                    }
                    
                    // With no subnet list for the multinet, only the multinet entry itself is
                    // removed.
                    deleteMultinet(multinetID);
                }
            }    
    
            // Remove this submap from the submaps it is on
            Vector submapSubmaps = (Vector)m_itemOnSubmapsHash.get(submapID);
            if (submapSubmaps != null)
            {
                // This iterates over a copy, since removeMapItemFromSubmap may alter this item's
                // entry in m_itemOnSubmapsHash.
                submapSubmaps = (Vector) submapSubmaps.clone();
                for (int i=0; i<submapSubmaps.size(); i++)
                {                
                    removeMapItemFromSubmap(submapID, (DRSubmapID) submapSubmaps.elementAt(i));
                }
            }
    
            // This runs after all recursive removals. It strips this submap's ID from every
            // remaining item's submap list, e.g. a routing node kept above. The iterator's own
            // remove avoids a ConcurrentModificationException on the Vector.
            Iterator itemToSubmapListIter = m_itemOnSubmapsHash.values().iterator();
            while (itemToSubmapListIter.hasNext())
            {
                Vector submapList = (Vector)itemToSubmapListIter.next();
                Iterator submapListIter = submapList.iterator();
                while (submapListIter.hasNext())
                {
                    Object currSubmapID = submapListIter.next();
                    
                    if (currSubmapID.equals(submapID))
                    {
                        submapListIter.remove();
                    }
                }
            }
            
            m_submapHash.remove(submapID);

            deletionList.add(submapID);

            // Only the outermost caller updates the collected clouds. When nested, they stay in
            // the caller's set.
            if (updateConnectedClouds)
            {
                updateCloudsAfterMapChanges(internalCloudsNeedingUpdate);
            }


            return deletionList;
        }
        else if(s_logger.isEnabledFor(Level.ERROR))
        {
            s_logger.log(Level.ERROR, "No such submap, can't delete it.");
         } 
        // A missing submap only logs an error and returns the list unchanged.
        return deletionList;
    }

    /**
     * Removes a cloud from all tables in the database. This is usually done in
     * response to a cloud being deleted.
     *
     * @param cloudID The ID of the cloud to remove from all the datastructures
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     */
    private synchronized void removeCloudFromTables(DRCloudID cloudID, Vector deletionList,
                                                    boolean updateConnectedClouds, Set cloudsNeedingUpdated)
    {
        DRCloudInfo ci = (DRCloudInfo)m_cloudHash.get(cloudID);

        if (ci == null)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "No such cloud, can't delete it.");
            }
        }
        else
        {
            // Delete all links connected to this cloud.
            Vector linkList = getLinksToDevice(cloudID);

            if (linkList.size() > 0)
            {
                // A set is passed in with updateConnectedClouds false. This cloud is removed from
                // it after the links are gone, so the cloud being deleted is not itself updated.
                Set internalCloudsNeedingUpdate = getSet(cloudsNeedingUpdated, updateConnectedClouds);

                Iterator linkIter = linkList.iterator();
                while (linkIter.hasNext())
                {
                    DRLinkID currLink = (DRLinkID)linkIter.next();

                    removeLinkFromTables(currLink, deletionList, false, internalCloudsNeedingUpdate);
                }

                // We don't need to update ourselves here, so just remove this
                // cloud from the set of clouds needing update so that it isn't
                // included in the updateCloudsAfterMapChanges call
                internalCloudsNeedingUpdate.remove(cloudID);

                if (updateConnectedClouds)
                {
                    updateCloudsAfterMapChanges(internalCloudsNeedingUpdate);
                }
            }

            // Remove the cloud from all the submaps it is on
            Vector cloudSubmaps = (Vector)m_itemOnSubmapsHash.get(cloudID);
            if (cloudSubmaps != null)
            {
                // This iterates over a copy because removeCloudFromSubmap may change the stored
                // list.
                cloudSubmaps = (Vector) cloudSubmaps.clone();
                for (int i=0; i<cloudSubmaps.size(); i++)
                {                
                    removeCloudFromSubmap(cloudID, (DRSubmapID) cloudSubmaps.elementAt(i));
                }
            }
            
            m_cloudHash.remove(cloudID);
            // The WAN cloud reference is cleared so it never names a deleted cloud.
            if(cloudID.equals(m_wanCloudID))
            {
                m_wanCloudID = null;
            }
            deletionList.add(cloudID);

        }
        
    }

    /**
     * Removes a link from all the tables in the database and update any
     * clouds that were linked by the one being removed.
     *
     * @param linkID The ID of the link to remove from all the datastructures
     * @param deletionList the Vector to add the IDs of deleted items to
     * @param updateConnectedClouds true if connected clouds should be updated
     *                              because of the current map changes, false
     *                              to accumulate them for updating later
     * @param cloudsNeedingUpdated the Set of clouds that need
     *                               updating (only used if
     *                               updateConnectedClouds is false)
     */
    private synchronized void removeLinkFromTables(DRLinkID linkID, Vector deletionList,
                                                   boolean updateConnectedClouds, Set cloudsNeedingUpdated)
    {
        // A missing link only logs an error. Nothing is added and no cloud is updated.
        DRLinkInfo linkInfo = (DRLinkInfo)m_linkHash.get(linkID);

        if (linkInfo == null)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Link doesn't exist, can't delete.");
            }
        }
        else
        {
            m_linkHash.remove(linkID);
            deletionList.add(linkID);

            if (updateConnectedClouds)
            {
                // Update the clouds at the ends of the link.
                DRMapItemID mapItemID = linkInfo.getConnection1().getMapItemID();
                // Type 5 is the cloud type here, as the cast on line 637 and addToSetIfCloud show.
                // If both ends are clouds, both get the full update with family. If only end 1 is
                // a cloud, only its submap membership is updated.
                if (mapItemID.getType() == 5)
                {
                    DRMapItemID mapItemID2 = linkInfo.getConnection2().getMapItemID();
                    if (mapItemID2.getType() == 5)
                    {
                        updateCloudAfterMapChanges((DRCloudID)mapItemID, true);
                        updateCloudAfterMapChanges((DRCloudID)mapItemID2, true);
                    }
                    else
                    {
                        updateCloudAfterMapChanges((DRCloudID)mapItemID, false);
                    }
                }
                else
                {
                    // Reached only when end 1 is not a cloud. A cloud on end 2 then gets the full
                    // update with family, unlike the case on line 642.
                    mapItemID = linkInfo.getConnection2().getMapItemID();
                    if (mapItemID.getType() == 5)
                    {
                        updateCloudAfterMapChanges((DRCloudID)mapItemID, true);
                    }
                }
            }
            else
            {
                // This branch needs a non-null cloudsNeedingUpdated whenever an end is a cloud, or
                // addToSetIfCloud fails. Callers passing false always supply the set from getSet.
                addToSetIfCloud(linkInfo.getConnection1().getMapItemID(), cloudsNeedingUpdated);
                addToSetIfCloud(linkInfo.getConnection2().getMapItemID(), cloudsNeedingUpdated);
            }
        }
    }

    /**
     * Adds the given map item to the given set if it is a cloud.
     *
     * @param mapItemID the ID of the map item to possibly add
     * @param cloudSet the Set to add the map item to
     */
    private void addToSetIfCloud(DRMapItemID mapItemID, Set cloudSet)
    {
        // Only type 5 IDs are added. A null set is reached only when an end is a cloud.
        if (mapItemID.getType() == 5)
        {
            cloudSet.add(mapItemID);
        }
    }

    /**
     * Gets the set passed in if it should be used, otherwise gets a new HashSet.
     *
     * @param set the Set to use if createNewSet is false
     * @param createNewSet true to create and return a new HashSet
     *
     * @return the Set passed in if it should be used, otherwise a new HashSet.
     */
    private Set getSet(Set set, boolean createNewSet)
    {
        // createNewSet is the caller's updateConnectedClouds flag. A level that will run the cloud
        // update itself starts a fresh set. A nested call reuses the set it was given, so all
        // affected clouds are updated once by the outermost caller.
        if (createNewSet)
        {
            return new HashSet();
        }
        else
        {
            return set;
        }
    }

    /**
     * Updates the members of the list of clouds passed in.
     *
     * @param cloudsNeedingUpdated the list of clouds needing to be updated
     */
    private void updateCloudsAfterMapChanges(Set cloudsNeedingUpdated)
    {
        // Each cloud in the set is updated once, including its family.
        Iterator iterator = cloudsNeedingUpdated.iterator();

        while (iterator.hasNext())
        {
            updateCloudAfterMapChanges((DRCloudID)iterator.next(), true);
        }
    }

    /**
     * Updates the cloudSet submap membership for this cloud.
     *
     * @param cloudID The ID of the cloud to update the cloudSet information for
     * @param updateFamily true to update the family of the cloud, false not to
     */
    private void updateCloudAfterMapChanges(DRCloudID cloudID, boolean updateFamily)
    {
        // Submap membership is always updated. The family change runs only when updateFamily is
        // true.
        updateCloudSetSubmapMembership(cloudID);

        if(updateFamily == true)
        {
            changeCloudFamilyIfNecessary(cloudID);
        }
    }
}
