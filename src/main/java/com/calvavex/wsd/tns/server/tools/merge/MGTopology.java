package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUndiscoveredMultinetCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MGTopology
{
    //
    // Class Constants
    //
    private static Logger s_logger = Logger.getLogger(MGTopology.class.getName());
    
    /**
     * Indexes of the two ends of a link; checkForCloudLink relies on FROM_ID + TO_ID naming the
     * other end.
     */
    private static final int FROM_ID = 0;
    private static final int TO_ID = 1;

    /**
     * Outcome for a link or VPN that no source item validated.
     */
    private static final int NO_ACTION = 0;
    private static final int OBSOLETE = 1;
    private static final int INVALIDATE = 2;
    
    //
    // Attributes
    //
    private MGMergeSinkMux     m_mergeSink;
    private Hashtable          m_srcToTgtMultinets;
    private Hashtable          m_srcToTgtSubnets;
    private Hashtable          m_srcToTgtMapItems;
    private Hashtable          m_tgtToSrcMapItems;
    /**
     * Target nodes with an address in a discovered source subnet range and no source counterpart.
     */
    private Set                m_tgtDeadNodeIds;    
    
    /**
     * Scratch VPN object reused by updateVPN and addVPNIntoDatabase; it is only set while
     * mergeVPNsIntoDatabase runs.
     */
    private DRVPNInfo          m_vpn;
    
    //
    // Constructors
    //
    public MGTopology(MGMergeSinkMux mergeSink)
    {
        m_mergeSink = mergeSink;
    }
    
    //
    // ********************* API ***********************
    //
    public void merge(MGMergeToolEventInterface clientObj, Object clientData,
                      CMCommandQueue queue,
                      DBDatabaseAccessInterface tgtDb, DBDatabaseAccessInterface srcDb)
    {
        // The whole merge and the clearing of the lookup tables run under the lock; the finish
        // notification and callback run after it is released.
        synchronized(this)
        {
            mergeTopology(tgtDb, srcDb);        
            cleanUp();
        }
        //
        // Notify the merge sink that merging of topology is complete
        //
        m_mergeSink.mergeFinished(true);
        
        MGMergeTopologyEvent cbEvent = 
            new MGMergeTopologyEvent(0, queue, clientObj, clientData);
        cbEvent.execute();
    }

    private void mergeTopology(DBDatabaseAccessInterface tgtDb, DBDatabaseAccessInterface srcDb)
    {
        //
        // The multinets are used to optimise the cloud merge
        //
        m_srcToTgtMultinets = MGUtils.createMultinetIdLookUp(tgtDb, srcDb, null);
    
        //
        // These tables are used to optimise the cloud and node merges
        // respectively
        //
        m_srcToTgtSubnets = MGUtils.createSubnetIdLookUp(tgtDb, srcDb, m_srcToTgtMultinets);
        m_srcToTgtMapItems = MGUtils.createNodeIdLookUp(tgtDb, srcDb, m_srcToTgtSubnets);
        
        List srcLinks = srcDb.getLinks();
        List tgtLinks = tgtDb.getLinks();
        boolean srcLinksExist = srcLinks != null && srcLinks.size() > 0;
        boolean tgtLinksExist = tgtLinks != null && tgtLinks.size() > 0;             

        // Source db mappings - built to speed up the merge process
        // ie. map port to link, map item to link etc
        ArrayList srcLinkDetailsList = new ArrayList();
        Hashtable srcCloudLinks = new Hashtable();
        if (srcLinksExist)
            buildSrcMappings(srcDb, srcLinkDetailsList, srcCloudLinks);

        // Target db mappings - built to speed up the merge process
        // ie. map port to link, map item to link etc
        ArrayList tgtLinkDetailsList = new ArrayList();
        Hashtable tgtMapItemIdToLinkDetails = new Hashtable();
        Hashtable tgtPortIdToLinkDetails = new Hashtable();
        Hashtable tgtCloudLinks = new Hashtable();
        if (tgtLinksExist)
            buildTgtMappings(tgtDb, tgtLinkDetailsList, tgtMapItemIdToLinkDetails, tgtPortIdToLinkDetails, tgtCloudLinks);
        
        // Build lookup from source cloud to target cloud
        Hashtable srcToTgtCloudIds = MGUtils.createCloudIdLookUp(srcDb, tgtDb, 
                srcCloudLinks, tgtCloudLinks, m_srcToTgtMultinets, m_srcToTgtMapItems);

        // Merge source clouds into target database 
        if (srcLinksExist)
            mergeClouds(srcDb, tgtDb, srcToTgtCloudIds);
        
        // Built after clouds are merged and only from node mappings; link merging needs it to
        // translate source port ids.
        Hashtable srcToTgtPortIds = MGUtils.createPortIdLookUp(tgtDb, srcDb, m_srcToTgtMapItems);

        //
        // Combine node and cloud mappings...
        //
        m_srcToTgtMapItems.putAll(srcToTgtCloudIds);

        // A set of all the links that have been validated during the merge
        // process.  Links that are not validated are handled later by
        // processUnhandledLinks.
        Set validatedLinks = new HashSet();

        if (srcLinksExist)
            mergeLinks(srcDb, tgtDb, srcLinkDetailsList, srcToTgtPortIds,
                   tgtMapItemIdToLinkDetails, tgtPortIdToLinkDetails,
                   validatedLinks); 
        
        //
        // Finished building source to target id caches
        //
        buildTgtToSrcMapItemIds();
    
        //
        // This set is used to optimise the removal of user added items
        // from the target database.
        //
        buildDeadNodes(srcDb, tgtDb);
        
        // Check previously unvalidated links (Ie obsoleted or invalidated links)
        // If they have a port which is now invalid then remove it.
        // Also checks whether these links need to be obsoleted or invalidated.
        if (tgtLinksExist)
            processUnhandledLinks(tgtDb, tgtLinkDetailsList, validatedLinks,
                                  MGUtils.createMultinetIdToObsoleteCloudIdsLookUp(srcDb, tgtDb, 
                                  srcToTgtCloudIds, m_srcToTgtMultinets), srcLinksExist);
        
        //
        // Don't need this set anymore
        //
        validatedLinks = null;
        
        // VPN merging runs after buildTgtToSrcMapItemIds and buildDeadNodes because
        // getUnvalidatedVPNChange reads both.
        mergeVPNTopology(srcDb, tgtDb);
        
        // Post merge process
        tidyDatabaseAfterMerge(tgtDb);
    }
    
    /**
     * Builds the reverse of m_srcToTgtMapItems after nodes, clouds and links are merged; if two
     * source ids map to the same target id, the one enumerated last wins.
     */
    private void buildTgtToSrcMapItemIds()
    {        
        //
        // Reverse lookup for obtaining the source id for a target id
        //
        m_tgtToSrcMapItems = new Hashtable();
        Enumeration eSrcMapItemIds = m_srcToTgtMapItems.keys();
        
        while (eSrcMapItemIds.hasMoreElements())
        {
            DRMapItemID srcMapItemId = 
                (DRMapItemID) eSrcMapItemIds.nextElement();
            m_tgtToSrcMapItems.put(
                m_srcToTgtMapItems.get(srcMapItemId),
                srcMapItemId);
        }
    } 

    private void buildDeadNodes(DBDatabaseAccessInterface srcDb, DBDatabaseAccessInterface tgtDb)
    {
        m_tgtDeadNodeIds = new HashSet();

        // Each entry pairs a source subnet with its matching target subnet.
        Iterator iter = m_srcToTgtSubnets.entrySet().iterator();

        while (iter.hasNext())
        {

            /*
             * If the source subnet was discovered, look for nodes on the matching
             * target subnet.  A target node with an address in the source subnet's
             * discovery range that has no mapping to a source node is a dead node.
             */
            Map.Entry e = (Map.Entry) iter.next();
            
            DRSubnetID srcSubnetId = (DRSubnetID) e.getKey();
            DRSubnetID tgtSubnetId = (DRSubnetID) e.getValue();
            
            DRSubnetInfo srcSubnetInfo = srcDb.getSubnet(srcSubnetId);
            
            int i,j;
            
            // Undiscovered source subnets give no evidence about target nodes, so they add no dead
            // nodes.
            if (srcSubnetInfo.isDiscovered())
            {
                Vector tgtNodes = tgtDb.getNodesOnSubnet(tgtSubnetId);

                for (i=0 ; tgtNodes != null && i < tgtNodes.size(); i++)
                {
                    DRNodeInfo tgtNodeInfo = (DRNodeInfo) tgtNodes.get(i);
                    
                    for (j=0 ; j < tgtNodeInfo.getNumIpAddrs() ; j++)
                    {
                        DRIpAddress address = tgtNodeInfo.getIpAddressAt(j);
                        if(srcSubnetInfo.isInDiscoRange(address))
                        {
                            DRItemID tgtNodeId = tgtNodeInfo.getId();
                            
                            // The node falls in the discovered range of a source subnet but has no
                            // source counterpart, so it is treated as dead.
                            if(!m_tgtToSrcMapItems.containsKey(tgtNodeId))
                                m_tgtDeadNodeIds.add(tgtNodeId);
                            // One in-range address is enough; the remaining addresses of this node
                            // are not checked.
                            break;
                        }
                    }
                }
            }
        }
    }
    
    // Check previously unvalidated links (Ie obsoleted or invalidated links)
    // If they have a port which is now invalid then remove it.
    // Also checks whether these links need to be obsoleted or invalidated.
    private void processUnhandledLinks(DBDatabaseAccessInterface tgtDb, List tgtLinks, Set validatedLinks,
                                       Hashtable tgtMultinetIdToObsoleteTgtCloudIds, boolean merging)
    {
        ArrayList<DRLinkID> obsoleteLinkIds = new ArrayList<DRLinkID>();

        // Obsolete/invalidate links
        for (int i=0; i<tgtLinks.size(); ++i)
        {
            MGLinkDetails tgtLinkDetails = (MGLinkDetails)tgtLinks.get(i);
            DRLinkInfo tgtLinkInfo = tgtLinkDetails.getLinkInfo();
            DRLinkID tgtLinkId = (DRLinkID)tgtLinkInfo.getId();

            if (!validatedLinks.contains(tgtLinkId))
            {
                int action = getUnvalidatedLinkChange(tgtDb, tgtLinkDetails, tgtMultinetIdToObsoleteTgtCloudIds, merging);
                boolean updateLink = false;
                
                switch(action)
                {
                case OBSOLETE:
                    obsoleteLinkIds.add(tgtLinkId);
                    break;
                    
                case INVALIDATE:
                    // Invalidated links stay in the target database and are flagged as user added.
                    m_mergeSink.linkInvalidated(new MGLinkMergeInfo(tgtLinkInfo,tgtDb));
                    tgtLinkInfo.setUserAdded(true);
                    updateLink = true;
                    break;
                }               
                
                // Index 0 matches connection 1 and index 1 connection 2; a port that no longer
                // exists in the target is cleared from its connection, whatever action was chosen
                // above.
                for (int j=0; j<2; ++j)
                {
                    DRPortID portId = tgtLinkDetails.getPortId(j);
                    if (portId != null && tgtDb.getPort(portId) == null)
                    {
                        DRConnectionInfo connInfo;
                        if (j == 0)
                            connInfo = tgtLinkInfo.getConnection1();
                        else
                            connInfo = tgtLinkInfo.getConnection2();

                        connInfo.setPortID(null);
                        updateLink = true;
                    }
                }
                
                if (updateLink)
                    tgtDb.setLinkDetails(tgtLinkInfo); 
             }
        }

        // Remove obsoleted links
        if (obsoleteLinkIds.size() > 0)
        {
            for(int oi=0; oi < obsoleteLinkIds.size(); oi++)
            {
                // Removal events are sent before deleteLinks, while the links can still be read
                // from the target database; entries that do not give valid merge info send no
                // event.
                MGLinkMergeInfo li = 
                    new MGLinkMergeInfo(obsoleteLinkIds.get(oi),tgtDb);
                if (li.isValid())
                    m_mergeSink.linkRemoved(li);
            }
            
            // All obsolete links are deleted in one call after the loop, so the loop above never
            // reads a link that is already gone.
            tgtDb.deleteLinks(obsoleteLinkIds);
        }
    }
    
    private int getUnvalidatedLinkChange(DBDatabaseAccessInterface tgtDb, MGLinkDetails tgtLinkDetails, 
                   Hashtable tgtMultinetIdToObsoleteTgtCloudIds, boolean srcLinksExist)
    {
        DRMapItemID fromMapItemId = tgtLinkDetails.getMapItemId(FROM_ID);
        DRMapItemID toMapItemId = tgtLinkDetails.getMapItemId(TO_ID);
        DRLinkInfo tgtLinkInfo = tgtLinkDetails.getLinkInfo();
        
        // Unsupported link types are obsoleted even if they were user added, because this check
        // runs first.
        if (!tgtLinkDetails.isLinkTypeSupported())
            return OBSOLETE;

        if (tgtLinkInfo.isUserAdded())
            return NO_ACTION;

        // Type 1 is a node
        int nodeEnd = (fromMapItemId.getType() == 1) ? FROM_ID : TO_ID;
        
        // Check for WAN Link.
        // If the node end of the link is on a WAN port then the link is
        // obsolete if that node maps to a source node.
        DRPortID port = tgtLinkDetails.getPortId(nodeEnd);
        
        if (isWANPort(tgtDb, port))
        {
            // get node id and check if this is obsolete
            if (m_tgtToSrcMapItems.containsKey(tgtLinkDetails.getMapItemId(nodeEnd)))
                return OBSOLETE;
            
            return NO_ACTION;
        }
        
        // This is not a WAN link so check for obsolete between two nodes which
        // have a current link.
        // Avoid the need for the multinet comparison   
        // If they exists in the source db then there is already a link for them.
        if (srcLinksExist && m_tgtToSrcMapItems.containsKey(fromMapItemId) && 
            m_tgtToSrcMapItems.containsKey(toMapItemId))
            return OBSOLETE;

        // Find the cloud and node ends of a node-to-cloud link (type 5 is a cloud)
        DRCloudID cloudID = null;
        DRNodeID nodeID = null;

        if (toMapItemId.getType() == 5)
        {
            if (fromMapItemId.getType() == 1)
            {
                cloudID = (DRCloudID)toMapItemId;
                nodeID = (DRNodeID)fromMapItemId;
            }
        }
        else if (fromMapItemId.getType() == 5)
        {
            if (toMapItemId.getType() == 1)
            {
                cloudID = (DRCloudID)fromMapItemId;
                nodeID = (DRNodeID)toMapItemId;                        
            }
        }
    
        // Only a node that maps to a source node is checked; the link is obsoleted when its cloud
        // is listed as obsolete on any multinet of that node's subnets.
        if (nodeID != null && m_tgtToSrcMapItems.containsKey(nodeID))
        {
            // this is a src source node, so see if the cloud is
            // obsolete on any of the node's multinets.
            Vector nodesSubnets = tgtDb.getSubnetMembership(nodeID);
            Collection obsoleteCloudsOnMultinet;
            for (Iterator i=nodesSubnets.iterator(); i.hasNext(); )
            {
                obsoleteCloudsOnMultinet = (Collection) tgtMultinetIdToObsoleteTgtCloudIds.get(
                                    tgtDb.getMultinetMembership((DRSubnetID)i.next()));
                    
                if (obsoleteCloudsOnMultinet != null && 
                    obsoleteCloudsOnMultinet.contains(cloudID))
                    return OBSOLETE;
            }
        }
        
        //
        // Check if this is on a dead node => invalidate it
        //
        if(m_tgtDeadNodeIds.contains(fromMapItemId) || m_tgtDeadNodeIds.contains(toMapItemId))
            return INVALIDATE;
        
        return NO_ACTION;
    }

    private boolean isWANPort(DBDatabaseAccessInterface db, DRPortID portID)
    {
        if (portID != null)
        {
            DRPortInfo port = db.getPort(portID);
            if (port != null)
                return DRIfTypeFamily.isIfTypeInWANFamily(port.getIfType());
        }          
        return false;
    }
        
    private void tidyDatabaseAfterMerge(DBDatabaseAccessInterface db)
    {
        Collection clouds = db.getAllClouds();
        
        if (clouds != null)
        {
            Iterator iterator = clouds.iterator();

            while (iterator.hasNext())
            {
                DRCloudInfo cloudInfo = (DRCloudInfo)iterator.next();
                if (!cloudInfo.isUserAdded() && !cloudInfo.isUserModified() &&
                    db.getLinksToMapItem((DRMapItemID)cloudInfo.getId()).size() == 0)
                {
                    // Only a cloud that is neither user added nor user modified and has no links
                    // is deleted; it is reported to the merge sink after deletion.
                    db.deleteItem(cloudInfo.getId());
                    m_mergeSink.cloudRemoved(cloudInfo);
                }
            }
        }        
    }

     private void mergeLinks(DBDatabaseAccessInterface srcDb, DBDatabaseAccessInterface tgtDb,
                             ArrayList srcLinkDetailsList, Hashtable srcToTgtPortIds,
                             Hashtable tgtMapItemIdToLinkDetails, Hashtable tgtPortIdToLinkDetails,
                                 Set validatedLinks)
    {
        int i,j;
        // Merge source links into target database     
        for (i=0; i<srcLinkDetailsList.size(); ++i)
        {
            MGLinkDetails srcLinkDetails = (MGLinkDetails)srcLinkDetailsList.get(i);
            MGLinkMergeInfo newLMI =
                new MGLinkMergeInfo(srcLinkDetails.getLinkInfo(), srcDb);

            DRMapItemID tgtFromMapItemId = (DRMapItemID)
                m_srcToTgtMapItems.get(srcLinkDetails.getMapItemId(FROM_ID));
            DRMapItemID tgtToMapItemId = (DRMapItemID)
                m_srcToTgtMapItems.get(srcLinkDetails.getMapItemId(TO_ID));

            if (tgtFromMapItemId != null && tgtToMapItemId != null)
            {
                // Link can be merged against
                DRPortID srcFromPortId;
                DRPortID srcToPortId;
                DRPortID tgtFromPortId;
                DRPortID tgtToPortId;

                srcFromPortId = srcLinkDetails.getPortId(FROM_ID);
                srcToPortId = srcLinkDetails.getPortId(TO_ID);
                tgtFromPortId = (srcFromPortId == null)?null :
                    (DRPortID)srcToTgtPortIds.get(srcFromPortId);
                tgtToPortId = (srcToPortId == null)?null :
                    (DRPortID)srcToTgtPortIds.get(srcToPortId);
                boolean bMergedLink = false;
                boolean dispatchedEvent = false;

                // Loop through all links for map item looking for a matching link
                // from map item to map item.
                ArrayList tgtItemLinkDetailsList =
                    (ArrayList)tgtMapItemIdToLinkDetails.get(tgtFromMapItemId);

                if (tgtItemLinkDetailsList != null)
                {
                    ArrayList matchingLinks = new ArrayList();                       
                    // Find all links in the list that are between the same two mapitems
                    for (j=0; j<tgtItemLinkDetailsList.size(); ++j)
                    {
                        MGLinkDetails tgtLinkDetails = (MGLinkDetails)tgtItemLinkDetailsList.get(j);
                        DRLinkInfo tgtLinkInfo = tgtLinkDetails.getLinkInfo();
                        DRLinkID tgtLinkId = (DRLinkID)tgtLinkInfo.getId();

                        // Don't use validated links
                        if (validatedLinks.contains(tgtLinkId))
                            continue;

                        // Connections might be reversed. But we 
                        // don't care about that...
                        boolean bConnectionsReversed = !tgtFromMapItemId.equals(
                            tgtLinkDetails.getMapItemId(FROM_ID));

                        // The far end must be the TO item; for a reversed link that is the stored
                        // FROM end.
                        if (!tgtToMapItemId.equals(tgtLinkDetails.getMapItemId(
                                (bConnectionsReversed) ? FROM_ID : TO_ID)))
                        {
                           // Link is linked to wrong target mapItem
                            continue;
                        }

                        matchingLinks.add(tgtLinkDetails);
                   }

                   sortLinkList(matchingLinks, srcFromPortId, srcToPortId, srcToTgtPortIds);

                    // Just use the first option in the list                        
                    Iterator matchingLinkIter = matchingLinks.iterator();
                    if (matchingLinkIter.hasNext())
                    {
                       MGLinkDetails tgtLinkDetails = (MGLinkDetails)matchingLinkIter.next();
                       DRLinkInfo tgtLinkInfo = tgtLinkDetails.getLinkInfo();
                       DRLinkID tgtLinkId = (DRLinkID)tgtLinkInfo.getId();
                       MGLinkMergeInfo oldLMI = new MGLinkMergeInfo(tgtLinkId, tgtDb);   
                      
                       // Delete any other links using tgt from/to ports
                       DRPortID tgtPortId = tgtFromPortId;
                       DRLinkID linkId;
                       MGLinkDetails linkDetails;
                       for (j=0; j<2; ++j)
                       {
                            if (tgtPortId != null)
                            {
                                linkDetails = (MGLinkDetails)tgtPortIdToLinkDetails.get(tgtPortId);
                                // The port table holds one link per port, the last one indexed,
                                // and shares its MGLinkDetails objects with the per-item lists, so
                                // the identity check skips the link being merged.
                                if ( linkDetails != null && linkDetails != tgtLinkDetails)
                                {
                                    if (!dispatchedEvent)
                                        dispatchedEvent = checkForLinkChanges(oldLMI, newLMI);

                                    linkId = (DRLinkID)linkDetails.getLinkInfo().getId();
                                    if (tgtDb.getLink(linkId) != null)
                                    {                                       
                                        // The deleted link is added to the
                                        // validatedLinks list so that it is not
                                        // processed by processUnhandledLinks.
                                        tgtDb.deleteLink(linkId);
                                        // Marking the deleted link as validated keeps
                                        // processUnhandledLinks from obsoleting or editing a link
                                        // that no longer exists.
                                        validatedLinks.add(linkId);
                                    }
                                }
                            }
                            tgtPortId = tgtToPortId;
                       }
                       
                       boolean bConnectionsReversed = !tgtFromMapItemId.equals(
                                               tgtLinkDetails.getMapItemId(FROM_ID)); 

                       // The old port ids are read from the side that matches each target end, so
                       // a reversed target link is compared end to end and not by its stored
                       // order.
                       DRPortID oldTgtFromPortId = tgtLinkDetails.getPortId((bConnectionsReversed?TO_ID:FROM_ID));
                       DRPortID oldTgtToPortId = tgtLinkDetails.getPortId((bConnectionsReversed?FROM_ID:TO_ID));
                       // Both ends have a port on both sides but the ports differ, so the link is
                       // deleted and recreated with a new id and not updated in place.
                       if ((oldTgtFromPortId != null && tgtFromPortId != null && 
                             !oldTgtFromPortId.equals(tgtFromPortId)) ||
                          (oldTgtToPortId != null && tgtToPortId != null && 
                             !oldTgtToPortId.equals(tgtToPortId)))                      
                       {                            
                           replaceLink(tgtDb, tgtLinkId, srcLinkDetails.getLinkInfo(),
                               tgtFromMapItemId, tgtFromPortId,
                               tgtToMapItemId, tgtToPortId);
                           
                           if (!dispatchedEvent)
                               dispatchedEvent = checkForLinkChanges(oldLMI, newLMI);
                       }
                       else
                       {                           
                           // Exactly one side has a port on an end, for example the old link had
                           // no FROM port and the source now has one; this counts as a port change
                           // and is handled by an in-place update.
                           boolean portDiff =
                                   ((oldTgtFromPortId == null) ^ (tgtFromPortId == null)) ||
                                   ((oldTgtToPortId == null) ^ (tgtToPortId == null));
                           
                           // Update properties of the existing link
                           boolean spanningTreeStateChanged = 
                               tgtLinkInfo.isSpanningTreeBlocking() != 
                               srcLinkDetails.getLinkInfo().isSpanningTreeBlocking();
                           
                           if (portDiff || tgtLinkInfo.isUserAdded() || spanningTreeStateChanged)
                           {
                              updateLink(tgtLinkInfo, srcLinkDetails.getLinkInfo(), tgtDb,
                                  tgtFromMapItemId, tgtFromPortId, tgtToMapItemId, tgtToPortId);                            
     
                              if (portDiff && !dispatchedEvent)
                                  dispatchedEvent = checkForLinkChanges(oldLMI, newLMI);
                           }
                       }
                             
                       // Note: tgt link details are kept because we
                       // need them to check for remaining unvalidated links.
                       validatedLinks.add(tgtLinkId);
                       bMergedLink = true;
                   }
                } // if (tgtItemLinkDetailsList != null)
                
                // If we merged against a link, then move on to the next one
                for (j = 0; !bMergedLink && j < 2; ++j)
                {
                    DRPortID tgtPortId = (j == 0)? tgtFromPortId : tgtToPortId;

                        if (tgtPortId != null)
                        {
                        // Look for two kinds of links:
                        //  1. Links associated with one of the source link ports
                        //  2. Links to a cloud on these ports (note: not both ends.
                        //         If both ends are clouds then this is ok.)
                        MGLinkDetails tgtLinkDetails = (MGLinkDetails)tgtPortIdToLinkDetails.get(tgtPortId);
                            if (tgtLinkDetails != null) 
                            {
                               DRLinkInfo tgtLinkInfo = tgtLinkDetails.getLinkInfo();
                            DRLinkID tgtLinkId = (DRLinkID)tgtLinkInfo.getId();    

                            // Don't use validated links
                            if (validatedLinks.contains(tgtLinkId))
                                 continue;

                            // User added WAN links are left untouched, but are
                            // still treated as merged.
                            if (!tgtLinkInfo.isUserAdded() ||
                                !DRIfTypeFamily.isIfTypeInWANFamily(tgtDb.getPort(tgtPortId).getIfType()))
                            {
                                MGLinkMergeInfo oldLMI =
                                    new MGLinkMergeInfo(tgtLinkId, tgtDb);                               
                               
                                // delete/create the link rather than update - because
                                // we might as well reuse content creation code.
                                
                                // Don't replace a link on a port with a link to a
                                // cloud - only want one type of link connected to a port.
                                // But replace cloud links which will become node links.
                                // (Type 5 is a cloud)
                                if (tgtLinkDetails.getMapItemId(FROM_ID).getType() != 5 &&
                                    tgtLinkDetails.getMapItemId(TO_ID).getType() != 5)
                                {
                                    replaceLink(tgtDb, tgtLinkId, srcLinkDetails.getLinkInfo(),
                                        tgtFromMapItemId, tgtFromPortId, 
                                        tgtToMapItemId, tgtToPortId);                                

                                    if (!dispatchedEvent)
                                        dispatchedEvent = checkForLinkChanges(oldLMI, newLMI);
                                }
                                else
                                {
                                    updateLink(tgtLinkInfo, srcLinkDetails.getLinkInfo(), 
                                               tgtDb, tgtFromMapItemId, tgtFromPortId, 
                                               tgtToMapItemId, tgtToPortId);
                                    
                                    if (!dispatchedEvent)
                                        dispatchedEvent = checkForLinkChanges(oldLMI, newLMI);                                
                                }
                            }
                            
                            // The link details are kept because they are needed
                            // for all the other links that haven't been validated.
                            validatedLinks.add(tgtLinkId);                            
                            bMergedLink = true;                        
                        }
                    }
                } // for (j = 0; !bMergedLink && j < 2; ++j)
                
                // Neither a link between the same two items nor a link on either port was found,
                // so a new link is created.
                if (!bMergedLink)
                {
                    // No link to merge. So create a new link.
                    DRLinkInfo newLink = createLink(tgtDb, srcLinkDetails.getLinkInfo(),
                        tgtFromMapItemId, tgtFromPortId, tgtToMapItemId, tgtToPortId);

                    // If an event was already sent for this source link, no separate link-added
                    // event is sent.
                    if (!dispatchedEvent)
                        m_mergeSink.linkAdded(new MGLinkMergeInfo(newLink,tgtDb));
                }
            }
            else
            {
                // Should have found a match unless:
                //    1. Src map item id points to a target id that has a different
                //     type
                //    2. Key built wrongly (ie should be tgtToSrcMapItemIds)
                //    3. If both map items were cloud - check if they are on the same multinet
                try
                {
                    // A missing end mapping is written to the target database log at level 2; a
                    // failure while logging is only traced at DEBUG.
                    String ls = System.getProperty("line.separator");
                    StringBuffer err = 
                        new StringBuffer(64);
                    err.append("MGTopology: Unexpected tgt item lookup fail: ")
                        .append(new Date()).append(ls);
                    err.append("Src link ").append(newLMI.toString()).append(ls);
                    err.append("tgtFromMapItemId: ");
                    err.append((tgtFromMapItemId == null) ? "null" : tgtFromMapItemId.toIDString());
                    err.append(ls);
                    err.append("tgtToMapItemId: ");
                    err.append((tgtToMapItemId == null) ? "null" : tgtToMapItemId.toIDString());
                    err.append(ls);
                    tgtDb.logMessage(2, err.toString());
                }
                catch (Exception e)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                        s_logger.log(Level.DEBUG, 
                            new StringBuffer()
                                .append("MGTopology: Exception logging map error ")
                                .append(e.getMessage()).toString(),
                            e);
                }
            }
        } // for (i=0; i<srcLinkDetailsList.size(); ++i)

    }
    
    // Reorder the matching links to put links on the source port at the start of the list
    private void sortLinkList(ArrayList matchingLinks, DRPortID srcFromPortId, DRPortID srcToPortId, Hashtable srcToTgtPortIds)
    {
        // With zero or one match the order is already final.
        if (matchingLinks.size() > 1)   // no need to sort
        {
            MGLinkDetails linkDetails;
            MGLinkDetails moveToStart = null;
            int linkDetailCount;
            
            // Only one source port is used: the FROM port if present, else the TO port, translated
            // through srcToTgtPortIds.
            DRPortID srcPortID = (srcFromPortId != null)? srcFromPortId : srcToPortId;
            if (srcPortID != null)
            {
                for(linkDetailCount=0; linkDetailCount < matchingLinks.size(); linkDetailCount++)
                {
                    linkDetails = (MGLinkDetails)matchingLinks.get(linkDetailCount);
                    // The first link whose either port equals the translated port is moved to the
                    // front and the others keep their order, for example [A, B, C] with B matching
                    // becomes [B, A, C]; a match already at index 0 needs no move.
                    if (((linkDetails.getPortId(FROM_ID) != null) && 
                         linkDetails.getPortId(FROM_ID).equals(srcToTgtPortIds.get(srcPortID))) ||
                        ((linkDetails.getPortId(TO_ID) != null) && 
                         linkDetails.getPortId(TO_ID).equals(srcToTgtPortIds.get(srcPortID)) &&
                         linkDetailCount > 0))
                    {
                        // Take this and move to start of list
                        moveToStart = linkDetails;
                        break;
                    }
                }
                
                if (moveToStart != null)
                {
                    matchingLinks.remove(moveToStart);
                    matchingLinks.add(0, moveToStart);
                }
            }
        }   
    }
    
    private DRLinkInfo createLink(DBDatabaseAccessInterface tgtDb, DRLinkInfo srcLink,
            DRMapItemID mid1, DRPortID pid1, DRMapItemID mid2, DRPortID pid2)
    {
        // A null old link makes replaceLink only create.
        return replaceLink(tgtDb, null, srcLink, mid1, pid1, mid2, pid2);
    }
    
    private DRLinkInfo replaceLink(DBDatabaseAccessInterface tgtDb, DRLinkID oldLink, 
                                   DRLinkInfo srcLink, DRMapItemID mid1, DRPortID pid1, 
                                   DRMapItemID mid2, DRPortID pid2)
    {
        // Note this method assumes cloud links are always
        // to cloud ports. If this is not the case - then we need to delete
        // the link that connects to a cloud because it is connected to the
        // wrong kind of port.
        
        if (oldLink != null)
            tgtDb.deleteLink(oldLink); 
        
        // Only the spanning tree flags are copied from the source link, and setLinkDetails stores
        // them on the newly created link.
        DRLinkID newId = tgtDb.linkItems(mid1, pid1, mid2, pid2, false);
        DRLinkInfo newLink = tgtDb.getLink(newId);
        newLink.setSpanningTreeEnabled(srcLink.isSpanningTreeEnabled());
        newLink.setSpanningTreeBlocking(srcLink.isSpanningTreeBlocking());
        tgtDb.setLinkDetails(newLink);
        
        return newLink;
    }
    
    private void updateLink(DRLinkInfo tgtLink, DRLinkInfo srcLink, DBDatabaseAccessInterface tgtDb, 
                            DRMapItemID mid1, DRPortID pid1, 
                            DRMapItemID mid2, DRPortID pid2)
    {
        DRConnectionInfo connInfo = tgtLink.getConnection1();
        connInfo.setMapItemID(mid1);
        connInfo.setPortID(pid1);
        tgtLink.setConnection1(connInfo);
        
        connInfo = tgtLink.getConnection2();
        connInfo.setMapItemID(mid2);
        connInfo.setPortID(pid2);
        tgtLink.setConnection2(connInfo);
        
        // The validated event is sent only for a link that was user added, so this test must come
        // before the flag is cleared.
        if (tgtLink.isUserAdded())
            m_mergeSink.linkValidated(new MGLinkMergeInfo(tgtLink, tgtDb));
        
        tgtLink.setUserAdded(false);
        tgtLink.setSpanningTreeEnabled(srcLink.isSpanningTreeEnabled());
        tgtLink.setSpanningTreeBlocking(srcLink.isSpanningTreeBlocking());

        tgtDb.setLinkDetails(tgtLink);    
    }

    private void mergeClouds(DBDatabaseAccessInterface srcDb, DBDatabaseAccessInterface tgtDb,
                             Hashtable srcToTgtCloudIds)
    {
        // Merge clouds from source into target       
        Vector srcClouds = srcDb.getAllClouds();

        if (srcClouds != null && srcClouds.size() > 0)
        {
            // Get label preference type
            int         srvLabelType = 0;
            Object obj = tgtDb.getPreferences();
            if (obj!=null && obj instanceof MapPreferences)
            {
                MapPreferences mapPrefs = (MapPreferences) obj;
                srvLabelType = DRMapItemInfo.getDBLabelType(mapPrefs.getLabelType());
            }
            
            for (Iterator iterator = srcClouds.iterator(); iterator.hasNext();)
            {
                DRCloudInfo srcCloudInfo = (DRCloudInfo) iterator.next();
                DRCloudID srcCloudId = (DRCloudID) srcCloudInfo.getId();
                DRCloudID tgtCloudId =  (DRCloudID) srcToTgtCloudIds.get(srcCloudId);
                
                // Checked before a new cloud is created, so such a cloud is never added; removing
                // its mapping also keeps it out of m_srcToTgtMapItems, which is filled from this
                // table afterwards.
                if (cloudOnSingleNodeDiscoveryMultinetThatWasPreviouslyFullyDiscovered(srcCloudId, srcDb, tgtDb))
                {
                    // The cloud is on a multinet that used to have more than one subnet,
                    // but now only has one subnet due to a single node discovery,
                    // so don't add it to the target db.
                    if (tgtCloudId != null)
                        srcToTgtCloudIds.remove(srcCloudId);
                    continue;
                }
                
                // New cloud from source database, so need to create
                // a cloud to match
                if (tgtCloudId == null)
                {
                    // This sets the name on the source cloud object itself before it is copied
                    // into the target.
                    srcCloudInfo.setName(srvLabelType);
                    tgtCloudId = tgtDb.createCloudWithInitialSubmap(srcCloudInfo, tgtDb.getBaseSubmapID());

                    if (srcCloudInfo instanceof DRUndiscoveredMultinetCloudInfo)
                    {
                        // This is a cloud to an undiscovered multinet
                        // so assign it the matching target multinet.
                        DRUndiscoveredMultinetCloudInfo realTgtCloudInfo = 
                            (DRUndiscoveredMultinetCloudInfo)tgtDb.getCloudInfo(tgtCloudId);
                       
                        DRUndiscoveredMultinetCloudInfo realSrcCloudInfo = 
                            (DRUndiscoveredMultinetCloudInfo)srcCloudInfo;

                        // The target multinet is taken from the multinet lookup and may be null if
                        // the source multinet has no target match.
                        DRMultinetID tgtMultinetId = (DRMultinetID)m_srcToTgtMultinets.get(
                                realSrcCloudInfo.getUndiscoveredMultinetID());

                        realTgtCloudInfo.setUndiscoveredMultinetID(tgtMultinetId);
                        
                        tgtDb.setMapItem(realTgtCloudInfo);
                    }
                    
                    m_mergeSink.cloudAdded(tgtCloudId);
                    // Recording the new cloud lets links to this source cloud resolve to it during
                    // link merging.
                    srcToTgtCloudIds.put(srcCloudId, tgtCloudId);
                }
            }
        }
    }

    private boolean cloudOnSingleNodeDiscoveryMultinetThatWasPreviouslyFullyDiscovered(DRCloudID srcCloudID, DBDatabaseAccessInterface srcDb, DBDatabaseAccessInterface tgtDb)
    {
        boolean cloudIsOnSingleNodeDiscoveryMultinetThatWasPreviouslyFullyDiscovered = false;

        Vector srcLinks = srcDb.getLinksToMapItem(srcCloudID);
        
        for (Iterator linksIterator = srcLinks.iterator(); linksIterator.hasNext();)
        {
            DRLinkInfo srcLink = (DRLinkInfo)linksIterator.next();

            // Get the non-cloud end of the link
            DRMapItemID srcMapItemID = srcLink.getConnection1().getMapItemID();
            if (srcMapItemID.equals(srcCloudID))
                srcMapItemID = srcLink.getConnection2().getMapItemID();

            // Only node ends (type 1) are checked
            if (srcMapItemID.getType() != 1)
                continue;

            Vector srcSubnets = srcDb.getSubnetMembership((DRNodeID)srcMapItemID);
  
            for (Iterator subnetsIterator = srcSubnets.iterator(); subnetsIterator.hasNext();)
            {
                DRMultinetID srcMultinetID = srcDb.getMultinetMembership(
                        (DRSubnetID)subnetsIterator.next());
                
                DRMultinetID tgtMultinetID = (DRMultinetID)m_srcToTgtMultinets.get(srcMultinetID);
                
                // True when the source multinet is a single node discovery and the matching target
                // multinet is not; the break leaves only the subnet loop, but the result stays
                // true.
                if (MGUtils.isSingleNodeDiscovery(srcDb.getSubnetsOnMultinet(srcMultinetID)) 
                        && !MGUtils.isSingleNodeDiscovery(tgtDb.getSubnetsOnMultinet(tgtMultinetID)))
                {
                    // A multinet cloud which was previously fully discovered but
                    // now only has a single node discovery against it.
                    cloudIsOnSingleNodeDiscoveryMultinetThatWasPreviouslyFullyDiscovered = true;
                    break;
                }
            }
        }
        return cloudIsOnSingleNodeDiscoveryMultinetThatWasPreviouslyFullyDiscovered;
    }
    
    private void buildTgtMappings(DBDatabaseAccessInterface tgtDb, List tgtLinkDetails, 
            Hashtable tgtMapItemIdToLinkDetails, Hashtable tgtPortIdToLinkDetails, Hashtable tgtCloudLinks)
    {
        // Create table of target links per mapitem/port (so we don't have to search all links for every
        // merge).
        List tgtLinks = tgtDb.getLinks();
        
        int i,j;
        
        for (i=0; i<tgtLinks.size(); ++i)
        {
            MGLinkDetails tgtLink = new MGLinkDetails(tgtDb, (DRLinkID)tgtLinks.get(i));
            // Every target link is kept in this list, including unsupported ones, so
            // processUnhandledLinks can obsolete them; only supported links are indexed below.
            tgtLinkDetails.add(tgtLink);
            if (tgtLink.isLinkTypeSupported())
            {
                for (j=0; j<2; ++j)
                {
                    DRMapItemID tgtMapItemId = tgtLink.getMapItemId(j);
                    ArrayList tgtItemLinkDetailsList =
                        (ArrayList)tgtMapItemIdToLinkDetails.get(tgtMapItemId);

                    if (tgtItemLinkDetailsList == null)
                    {
                        tgtItemLinkDetailsList = new ArrayList();
                        tgtMapItemIdToLinkDetails.put(tgtMapItemId, tgtItemLinkDetailsList);
                    }
                    tgtItemLinkDetailsList.add(tgtLink);


                    DRPortID tgtPortId = tgtLink.getPortId(j);
                    if (tgtPortId != null)
                        tgtPortIdToLinkDetails.put(tgtPortId, tgtLink);
                }
                checkForCloudLink(tgtLink, tgtCloudLinks);    
            }                
        }
    }
    
    private void buildSrcMappings(DBDatabaseAccessInterface srcDb, List srcLinkDetailsList, 
                 Hashtable srcCloudLinks)
    {
        List srcLinks = srcDb.getLinks();
        
        int i;
                
        for(i=0; i<srcLinks.size(); ++i)
        {
            MGLinkDetails srcLinkDetails = new MGLinkDetails(srcDb, (DRLinkID)srcLinks.get(i));
            // Unsupported source links are left out of the merge entirely.
            if (!srcLinkDetails.isLinkTypeSupported())
                continue;
                
            checkForCloudLink(srcLinkDetails, srcCloudLinks);
            srcLinkDetailsList.add(srcLinkDetails);
        }
    }
    
    private boolean checkForLinkChanges(MGLinkMergeInfo oldLink, MGLinkMergeInfo newLink)
    {
        boolean dispatched = false;
        
        try
        {
            // A null FROM end on the old info is reported as an addition and on the new info as a
            // removal.
            if (oldLink.m_end[FROM_ID] == null)
            {
                dispatched = true;
                m_mergeSink.linkAdded(newLink);
            }
            else if (newLink.m_end[FROM_ID] == null)
            {
                dispatched = true;
                m_mergeSink.linkRemoved(oldLink);
            }
            else if (MGLinkMergeInfo.reorderPorts(oldLink, newLink))
            {
                // Only report a change if the far end differs
                if (!oldLink.m_end[TO_ID].isEqual(newLink.m_end[TO_ID]))
                {
                    dispatched = true;
                    
                    // The old FROM end is changed with the new one's data before portsChanged
                    // receives it.
                    oldLink.m_end[FROM_ID].merge(newLink.m_end[FROM_ID]);
                    m_mergeSink.portsChanged(oldLink.m_end[FROM_ID], oldLink.m_end[TO_ID], newLink.m_end[TO_ID]);
                }
            }
            else
            {
                m_mergeSink.linkRemoved(oldLink);
                m_mergeSink.linkAdded(newLink);
                dispatched = true;
            }
        }
        catch (Exception e)
        {
           if (s_logger.isEnabledFor(Level.DEBUG))
               s_logger.log(Level.DEBUG, new 
                       StringBuffer().append("Exception during checkForLinkChanges: ")
                       .append(oldLink)
                       .append(" -> ")
                       .append(newLink).toString(),
                       e);
        }
        
        return dispatched;
    }
    
    private void checkForCloudLink(MGLinkDetails link, Map cloudLinks)
    {
        // Don't consider user added links - they
        // cannot be absorbed into a discovered cloud
        if (link.getLinkInfo().isUserAdded())
            return;

        int end = -1;
        int i;

        // Only the first cloud end is taken; if both ends are clouds, the FROM end is the cloud
        // and the TO end is stored as its neighbour.
        for (i=0; i<2; ++i)
        {
            // Type 5 is a cloud
            if (link.getMapItemId(i).getType() == 5)
            {
                end = i;
                break;
            }
        }
            
        if (end == -1)
            return;
                
        DRMapItemID cloudId = link.getMapItemId(end);
        // Gives the opposite end: with FROM_ID 0 and TO_ID 1, end 0 gives 1 and end 1 gives 0.
        DRMapItemID nodeId = link.getMapItemId(FROM_ID + TO_ID - end);
        
        List nodeIdList = (List)cloudLinks.get(cloudId);
        
        if(nodeIdList == null)
        {
            nodeIdList = new ArrayList();
            cloudLinks.put(cloudId, nodeIdList);
        }
        
        nodeIdList.add(nodeId);                                        
    }    
    
    /**
     * Drops the source-to-target tables once the merge is done; mergeTopology builds new ones on
     * the next merge.
     */
    private void cleanUp()
    {
        m_srcToTgtMultinets = null;
        m_srcToTgtSubnets = null;
        m_srcToTgtMapItems = null;
    }
    
    private void mergeVPNTopology(DBDatabaseAccessInterface srcDb, 
                                  DBDatabaseAccessInterface tgtDb)
    {
        // A collection of all of the VPNs that have been validated
        // during the merge process.
        Collection validatedVPNIDs = new Vector();
        Collection srcVPNs = srcDb.getAllVPNs();
        Collection tgtVPNs = tgtDb.getAllVPNs();     
        // This flag becomes the "merging" argument, so with no source VPNs unvalidated VPNs are
        // not obsoleted just because both ends exist in the source.
        boolean    srcVPNsExist = srcVPNs != null && srcVPNs.size() != 0;        
                       

        // Merge source VPNs into target database
        if (srcVPNsExist)
            mergeVPNsIntoDatabase(srcDb, srcVPNs, tgtDb, tgtVPNs, validatedVPNIDs);
        // The source VPN collection is not used after this point.
        srcVPNs = null;
        
        // Invalidate/obsolete unvalidated VPNs in the target database.
        if (tgtVPNs != null && tgtVPNs.size() != 0)
            processUnhandledVPNsInDatabase(tgtDb, tgtVPNs, validatedVPNIDs, srcVPNsExist);
    }
    
    private void mergeVPNsIntoDatabase(DBDatabaseAccessInterface srcDb, Collection srcVPNs,
                                       DBDatabaseAccessInterface tgtDb, Collection tgtVPNs, 
                                       Collection validatedVPNIDs)
    {
        Hashtable tgtVPNMap = buildMappingFromFirstNodeIDToVPNs(tgtVPNs);
        // Created here and cleared at the end, so updateVPN and addVPNIntoDatabase can only run
        // inside this loop.
        m_vpn = new DRVPNInfo();
        
        // Iterate through all of the source VPNs, searching for matching VPNs on the
        // target map.        
        for (Iterator iterator = srcVPNs.iterator(); iterator.hasNext(); )
        {
            DRVPNInfo vpn = (DRVPNInfo)iterator.next();
            mergeVPNIntoDatabase(srcDb, vpn, tgtDb, tgtVPNMap, validatedVPNIDs);
        }
        
        m_vpn = null;
    }

    private void mergeVPNIntoDatabase(DBDatabaseAccessInterface srcDb, DRVPNInfo vpn,
                                      DBDatabaseAccessInterface tgtDb, Hashtable tgtVPNMap,
                                      Collection validatedVPNIDs)
    {
        // Get the end nodes for the VPN
        DRNodeID tgtNode1ID = (DRNodeID)m_srcToTgtMapItems.get(vpn.getNode1ID());
        DRNodeID tgtNode2ID = (DRNodeID)m_srcToTgtMapItems.get(vpn.getNode2ID());
        
        // If both end nodes of the VPN are map nodes, then this VPN may exist in
        // the target database.
        if (tgtNode1ID != null && tgtNode2ID != null)
        {
            DRConfiguredVPNInfo vpnInfo1 = vpn.getVPNInfo1();
            DRConfiguredVPNInfo vpnInfo2 = vpn.getVPNInfo2();
            // Ghost flags come from the source nodes and decide, per end, whether the source or
            // the existing target configuration is kept.
            boolean isNode1Ghost = srcDb.getNodeInfo(vpn.getNode1ID()).isGhostNode();
            boolean isNode2Ghost = srcDb.getNodeInfo(vpn.getNode2ID()).isGhostNode();
            
            // Check for the VPN on both ends, also trying the second node as the
            // first.  If no matching VPN is found, add a new one.
            if (!findAndUpdateVPN(tgtNode1ID, tgtNode2ID, vpnInfo1, vpnInfo2, isNode1Ghost, isNode2Ghost, 
                                  tgtVPNMap, tgtDb, validatedVPNIDs))
                if (!findAndUpdateVPN(tgtNode2ID, tgtNode1ID, vpnInfo2, vpnInfo1, isNode2Ghost, isNode1Ghost, 
                                      tgtVPNMap, tgtDb, validatedVPNIDs))
                    addVPNIntoDatabase(tgtNode1ID, tgtNode2ID, vpnInfo1, vpnInfo2, tgtDb);
        }
        else  // At least one of the nodes does not exist on the target map
            handleMergeOfVPNWithNullNodeInTargetDB(srcDb, tgtDb, vpn, tgtNode1ID, tgtNode2ID);
    }

    private void handleMergeOfVPNWithNullNodeInTargetDB(DBDatabaseAccessInterface srcDb, 
                   DBDatabaseAccessInterface tgtDb, DRVPNInfo vpn, DRNodeID tgtNode1ID, DRNodeID tgtNode2ID)
    {
        // If the first end of the VPN is on the target map, but the second is a ghost node
        // in the source database, then create a ghost node in the target database, and add 
        // the VPN between the existing node and the new ghost node.
        if (tgtNode1ID != null)
        {
            DRNodeID srcNode2ID = vpn.getNode2ID();
            DRNodeInfo srcNode2 = srcDb.getNodeInfo(srcNode2ID);
            // A ghost is created only for the second end, and only when the first end already maps
            // to the target.
            if (srcNode2.isGhostNode())
            {
                tgtNode2ID = (DRNodeID)tgtDb.createMapItem(srcNode2);
                tgtDb.addMapItemToSubmap(tgtNode2ID, tgtDb.getBaseSubmapID());
                
                if (tgtNode2ID != null)
                {
                    // Both lookup tables are updated so later VPNs to the same source ghost reuse
                    // the new target node.
                    m_srcToTgtMapItems.put(srcNode2ID, tgtNode2ID);
                    m_tgtToSrcMapItems.put(tgtNode2ID, srcNode2ID);
                    addVPNIntoDatabase(tgtNode1ID, tgtNode2ID, vpn.getVPNInfo1(), vpn.getVPNInfo2(), tgtDb);
                    return;
                }
            }
        }
        
        // Otherwise just log an error message
        logVPNEndNodeMappingError(vpn, tgtNode1ID, tgtNode2ID, tgtDb);
    }
    
    // This method builds a hashtable that returns a vector of VPNs associated with the first node.
    private Hashtable buildMappingFromFirstNodeIDToVPNs(Collection vpns)
    {       
        Hashtable vpnTable = new Hashtable();
    
        if(vpns != null)
        {
            // construct table entries for node 1
            for (Iterator iterator = vpns.iterator(); iterator.hasNext(); )
            {
                DRVPNInfo vpn = (DRVPNInfo)iterator.next();     
            
                addVPNToTable(vpn.getNode1ID(), vpn, vpnTable);
            }
        }
        
        return vpnTable;
    }
    
    private void addVPNToTable(DRNodeID nodeID, DRVPNInfo vpn, Hashtable vpnTable)
    {
        Vector vpnsForNode = (Vector)vpnTable.get(nodeID);
        
        if (vpnsForNode == null)
        {
            vpnsForNode = new Vector();
            vpnTable.put(nodeID, vpnsForNode);
        }
        
        vpnsForNode.add(vpn);                    
    }
    
    private void logVPNEndNodeMappingError(DRVPNInfo vpn, DRNodeID tgtNode1ID, DRNodeID tgtNode2ID, 
                                           DBDatabaseAccessInterface tgtDb)
    {
        try
        {
            String ls = System.getProperty("line.separator");
            StringBuffer err = new StringBuffer(64);
            err.append("MGTopology: Unexpected tgt item lookup fail: ")
               .append(new Date()).append(ls);
            err.append("Src VPN: ").append(vpn).append(ls);
            err.append("tgtNode1ID: ");
            err.append((tgtNode1ID == null) ? "null" : tgtNode1ID.toIDString());
            err.append(ls);
            err.append("tgtNode2ID: ");
            err.append((tgtNode2ID == null) ? "null" : tgtNode2ID.toIDString());
            err.append(ls);
            tgtDb.logMessage(2, err.toString());
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, 
                    new StringBuffer()
                        .append("MGTopology: Exception logging map error ")
                        .append(e.getMessage()).toString(),
                    e);
        }
    }
    
    private boolean findAndUpdateVPN(DRNodeID nodeID1, DRNodeID nodeID2, DRConfiguredVPNInfo vpnInfo1, 
                                     DRConfiguredVPNInfo vpnInfo2, boolean isNode1Ghost, boolean isNode2Ghost, 
                                     Hashtable tgtNodeIDToConnectedVPNs, 
                                     DBDatabaseAccessInterface tgtDb, Collection validatedVPNIDs) 
    {
        Vector vpnsForNode = (Vector)tgtNodeIDToConnectedVPNs.get(nodeID1);
        
        if (vpnsForNode != null)
        {
            for (Iterator iterator = vpnsForNode.iterator(); iterator.hasNext(); )
            {
                DRVPNInfo vpn = (DRVPNInfo)iterator.next();
               
                // Dead VPNs are never matched; the first live VPN to the same second node whose
                // configuration matches and whose update succeeds is used.
                if (!vpn.isDeadVPN() && vpn.getNode2ID().equals(nodeID2))                    
                {
                    DRConfiguredVPNInfo oldVPNInfo1 = vpn.getVPNInfo1();
                    DRConfiguredVPNInfo oldVPNInfo2 = vpn.getVPNInfo2();

                    if (configuredVPNInformationMatchesOnBothEndsOfVPN(oldVPNInfo1, oldVPNInfo2, vpnInfo1, vpnInfo2))
                    {
                        // We have found a match, so update the attributes of the VPN
                        DRItemID vpnID = vpn.getId();
                        DRConfiguredVPNInfo newVPNInfo1 = getMostRecentVPNConfiguration(oldVPNInfo1, vpnInfo1, isNode1Ghost);
                        DRConfiguredVPNInfo newVPNInfo2 = getMostRecentVPNConfiguration(oldVPNInfo2, vpnInfo2, isNode2Ghost);
                        
                        if(updateVPN(vpnID, nodeID1, nodeID2, newVPNInfo1, newVPNInfo2, tgtDb))
                        {
                            validatedVPNIDs.add(vpnID);
                            
                            // Create a property change event, notify the listener, 
                            // and return that there was a match
                            DRNodeInfo oldNode1 = m_mergeSink.getOldNode(nodeID1);
                            DRNodeInfo oldNode2 = m_mergeSink.getOldNode(nodeID2);
                            DRNodeInfo newNode1 = tgtDb.getNodeInfo(nodeID1);
                            DRNodeInfo newNode2 = tgtDb.getNodeInfo(nodeID2);
                            MGVPNPropertyChange propChange = 
                                new MGVPNPropertyChange(oldNode1, oldNode2, vpn, newNode1, newNode2,
                                                            tgtDb.getVPN((DRVPNID) vpnID));
                            m_mergeSink.vpnValidated(newNode1, newNode2, propChange);
                            
                            return true;
                        }
                    }
                }
            }   
            return false;
        }
        return false;
    }

    private boolean configuredVPNInformationMatchesOnBothEndsOfVPN(
                                     DRConfiguredVPNInfo oldVPNInfo1, DRConfiguredVPNInfo oldVPNInfo2, 
                                     DRConfiguredVPNInfo newVPNInfo1, DRConfiguredVPNInfo newVPNInfo2)
    {
        // Guard against a case that should never occur.
        if (oldVPNInfo2 == null && newVPNInfo1 == null)
            return false;

        if (configuredVPNsMatchOnOneEndOfVPN(oldVPNInfo1, newVPNInfo1))
            if (configuredVPNsMatchOnOneEndOfVPN(oldVPNInfo2, newVPNInfo2))
                return true;
        return false;
    }

    private boolean configuredVPNsMatchOnOneEndOfVPN(DRConfiguredVPNInfo oldVPNInfo, DRConfiguredVPNInfo newVPNInfo)
    {
        // An end with no configuration on either side counts as a match
        if (oldVPNInfo == null || newVPNInfo == null)
            return true;
        
        if (oldVPNInfo.getProtocol() != newVPNInfo.getProtocol() || 
            oldVPNInfo.getKeyingMode() != newVPNInfo.getKeyingMode() ||
            oldVPNInfo.isManagementVPN() != newVPNInfo.isManagementVPN() || 
            oldVPNInfo.isStaticVPN() != newVPNInfo.isStaticVPN() ||
            oldVPNInfo.getSecurityZoneIfIndex() != newVPNInfo.getSecurityZoneIfIndex() ||
            !oldVPNInfo.getLocalIPAddress().equals(newVPNInfo.getLocalIPAddress()) ||
            !oldVPNInfo.getRemoteIPAddress().equals(newVPNInfo.getRemoteIPAddress()))
            return false;
        
        DRIpAddress oldAddress = oldVPNInfo.getARPProxiedAddress();
        DRIpAddress newAddress = newVPNInfo.getARPProxiedAddress();
        
        // Both addresses null counts as equal.
        return oldAddress == newAddress || (oldAddress != null && oldAddress.equals(newAddress));
     }
    
    // The most recent VPN configuration for an end of the VPN is the one
    // in the source database, unless that end is a ghost node.
    // In that case the older target database value is used.
    private DRConfiguredVPNInfo getMostRecentVPNConfiguration(
                DRConfiguredVPNInfo oldVPNInfo, DRConfiguredVPNInfo newVPNInfo, boolean isNewVPNInfoFromGhost)
    {
        if (isNewVPNInfoFromGhost)
            return oldVPNInfo;
        return newVPNInfo;
    }

    private boolean updateVPN(DRItemID vpnID, DRNodeID nodeID1, DRNodeID nodeID2, 
                              DRConfiguredVPNInfo vpnInfo1, DRConfiguredVPNInfo vpnInfo2, DBDatabaseAccessInterface db)
    {
        // VPNInfo1 must not be null; swap the ends if needed.  If both
        // are null, just return that the update failed.
        if (vpnInfo1 == null)
        {
            if (vpnInfo2 == null)
                return false;
            return updateVPN(vpnID, nodeID2, nodeID1, vpnInfo2, vpnInfo1, db);
        }
        
        m_vpn.setId(vpnID);
        m_vpn.setNode1ID(nodeID1);
        m_vpn.setNode2ID(nodeID2);
        m_vpn.setVPNInfo1(vpnInfo1);
        m_vpn.setVPNInfo2(vpnInfo2);
        
        boolean result = db.setVPN(m_vpn);
        if (result && s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, new StringBuffer().append("Updated VPN: ").append(m_vpn).toString());
        return result;
    }
    
    private void addVPNIntoDatabase(DRNodeID node1ID, DRNodeID node2ID, DRConfiguredVPNInfo vpnInfo1, 
                                    DRConfiguredVPNInfo vpnInfo2, DBDatabaseAccessInterface db)
    {  
        // Create VPN from src database
        m_vpn.setNode1ID(node1ID);
        m_vpn.setNode2ID(node2ID);
        m_vpn.setVPNInfo1(vpnInfo1);
        m_vpn.setVPNInfo2(vpnInfo2);
         
        DRVPNID vpnID = db.createVPN(m_vpn);
        
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, new StringBuffer().append("Added VPN: ").append(m_vpn).toString());
        
        m_mergeSink.vpnAdded(db.getNodeInfo(node1ID), db.getNodeInfo(node2ID), db.getVPN(vpnID));
    }
                    
    private void processUnhandledVPNsInDatabase(DBDatabaseAccessInterface db, Collection vpns, 
                                           Collection validatedVPNIDs, boolean merging)
    {        
        ArrayList obsoleteVPNIDs = findObsoleteAndInvalidVPNsInDatabase(vpns, validatedVPNIDs, merging);
        removeObsoleteVPNsFromDatabase(obsoleteVPNIDs, db);
    }

    private ArrayList findObsoleteAndInvalidVPNsInDatabase(Collection vpns, Collection validatedVPNIDs, 
                                                           boolean merging)
    {        
        ArrayList obsoleteVPNIDs = new ArrayList();

        for (Iterator iterator = vpns.iterator(); iterator.hasNext();)
        {
            DRVPNInfo vpn = (DRVPNInfo)iterator.next();
            DRVPNID vpnID = (DRVPNID)vpn.getId();
            
            if (!validatedVPNIDs.contains(vpnID))
            {
                int action = getUnvalidatedVPNChange(vpn, merging);
                
                // Both obsolete and invalidated VPNs are removed, unlike links, where invalidated
                // ones are kept.
                switch(action)
                {
                case OBSOLETE:
                case INVALIDATE:
                    obsoleteVPNIDs.add(vpnID);
                    break;
                }               
            }
        }
        
        return obsoleteVPNIDs;
    }
    
    private int getUnvalidatedVPNChange(DRVPNInfo vpn, boolean merging)
    {    
        int action = NO_ACTION;
        DRNodeID node1ID = vpn.getNode1ID();
        DRNodeID node2ID = vpn.getNode2ID();
            
        if (vpn.isDeadVPN())
        {
            action = OBSOLETE;
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, new StringBuffer().append("Obsoleted VPN: ").append(vpn).toString());
        }
        // If an unvalidated VPN exists between two nodes that are in the source 
        // database, but it was not in the source database, the VPN is obsolete.
        else if (merging && m_tgtToSrcMapItems.containsKey(node1ID) && m_tgtToSrcMapItems.containsKey(node2ID))
        {
            action = OBSOLETE;
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, new StringBuffer().append("Obsoleted VPN: ").append(vpn).toString());
        }
        // Check if a configured end of the VPN is on a dead node => invalidate it
        else if ((m_tgtDeadNodeIds.contains(node1ID) && vpn.getVPNInfo1() != null) ||
                 (m_tgtDeadNodeIds.contains(node2ID) && vpn.getVPNInfo2() != null))
        {
            action = INVALIDATE;
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, new StringBuffer().append("Invalidated VPN: ").append(vpn).toString());
        }
        
        return action;
    }
    
    private void removeObsoleteVPNsFromDatabase(ArrayList obsoleteVPNIDs, DBDatabaseAccessInterface db)
    {
        if (obsoleteVPNIDs.size() > 0)
        {
            DRVPNInfo vpn;
            DRNodeInfo node1, node2;
            
            // Events are sent before deleteItems while the VPNs and their nodes can still be read.
            for (Iterator iterator = obsoleteVPNIDs.iterator(); iterator.hasNext(); )
            {
                vpn = db.getVPN((DRVPNID)iterator.next());
                node1 = db.getNodeInfo(vpn.getNode1ID());
                node2 = db.getNodeInfo(vpn.getNode2ID());
                m_mergeSink.vpnRemoved(node1, node2, vpn);
            }
            
            db.deleteItems(obsoleteVPNIDs);
        }
    }
}
