package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccess;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRDiscoRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Data merge tool for discovery
 */
public class MGDiscovery
{
    /**
     * Merges the discoveries of the source database into the target database.
     * 
     * @param target_obj MGMergeToolEventInterface object to which a
     * {@link com.calvavex.wsd.tns.server.tools.merge.MGMergeDiscoveryEvent MGMergeDiscoveryEvent}
     * is associated
     * @param data optional object set by requester
     * @param queue CMCommandQueue object to be used to queue the event
     * @param target_db database object for the target panmap
     * @param source_db database object for the source panmap
     * @param networkIds subset of multinet identifiers to merge
     */
    public void merge(MGMergeToolEventInterface target_obj,
                      Object data,
                      CMCommandQueue queue,
                      DBDatabaseAccessInterface target_db,
                      DBDatabaseAccessInterface source_db,
                      Vector networkIds)
    {
        // Holds the code returned by mergeNodes. The event is scheduled whatever the code,
        // including when a node limit was exceeded.
        int result;

        // mergeNets adds every submap it creates to the lookup built from this base submap id, and
        // its subnet map drives mergeNodes. The three steps must therefore run in this order.
        DRSubmapID baseSubmapId = target_db.getBaseSubmapID();

        // create a lookup table from multinet ids to submap ids in the target database
        // for all submaps associated with a multinet
        Hashtable multinetIdToSubmapIdLookUp =
            MGUtils.createMultinetIdToSubmapIdLookUp(target_db, baseSubmapId);

        // merge multinets and subnets
        Hashtable subnetsLookup =
            mergeNets(target_db, source_db, networkIds, baseSubmapId, multinetIdToSubmapIdLookUp);

        // merge nodes
        result = mergeNodes(target_db, source_db, subnetsLookup, multinetIdToSubmapIdLookUp);

        // schedule the event
        (new MGMergeDiscoveryEvent(result, queue, target_obj, data)).execute();
    }

    //-----------------------------------------------------------------------------------------
    //
    // MULTINET/SUBNET MERGE METHODS
    //
    //-----------------------------------------------------------------------------------------

    /**
     * Merges the multinets and subnets of the source panmap into the target panmap.
     * 
     * @param target_db database object for target panmap
     * @param source_db database object for source panmap
     * @param networkIds subset of multinet identifiers to merge; all multinets if null or empty
     * @param baseSubmapId base map identifier for the target panmap
     * @param multinetIdToSubmapIdLookUp lookup of submap identifiers keyed by multinet
     * @return Hashtable lookup of target subnet identifiers keyed by corresponding source subnet identifier
     */
    public Hashtable mergeNets(DBDatabaseAccessInterface target_db,
                               DBDatabaseAccessInterface source_db,
                               Vector networkIds,
                               DRSubmapID baseSubmapId,
                               Hashtable multinetIdToSubmapIdLookUp)
    {
        // Source multinet id to target multinet id. The second pass below needs this to attach
        // subnets once every subnet exists in the target.
        Hashtable multinetsLookup = new Hashtable();
        // Source subnet id to target subnet id, for both new and existing subnets. Returned to the
        // caller and used as the work list for mergeNodes.
        Hashtable subnetsLookup = new Hashtable();

        // if no list of networks given, merge everything
        if (networkIds == null || networkIds.size() == 0)
        {
            // Only the local reference is replaced, so the caller's Vector is left as it was.
            networkIds = source_db.getMultinets();
        }

        // for each network in the source database lookup the subnets associated with it
        for (int i=0; i<networkIds.size(); i++)
        {
            // lookup multinet details
            DRMultinetID multinetId = (DRMultinetID)networkIds.elementAt(i);
            DRMultinetInfo multinetInfo = source_db.getMultinet(multinetId);

            // lookup subnets on network
            Vector subnets = source_db.getSubnetsOnMultinet(multinetId);
            // The subnets are attached before createMultinet so that the multinet written to the
            // target carries them.
            multinetInfo.setSubnets(subnets);

            // create multinet in target database
            DRMultinetID targetMultinetId = target_db.createMultinet(multinetInfo);
            // A null id is treated as the multinet already existing in the target. Its id is
            // looked up from the same info, and the target record is overwritten with the source
            // details.
            if (targetMultinetId==null)
            {
                targetMultinetId = target_db.getMultinetID(multinetInfo);
                multinetInfo.setId(targetMultinetId);
                target_db.setMultinetDetails(multinetInfo);
            }
            // Recorded whether the multinet was created or found.
            multinetsLookup.put(multinetId, targetMultinetId);

            // lookup the submap id in the target panmap for which this multinet is mapped
            DRSubmapID submapId = (DRSubmapID)multinetIdToSubmapIdLookUp.get(targetMultinetId);

            // if no submap is associated to this multinet create one
            // else update it's name to match the new multinet
            if (submapId==null)
            {
                // A new submap starts with no UI data and empty item lists. It is named after the
                // multinet and bound to the target multinet id, not the source one.
                DRSubmapInfo submapInfo = new DRSubmapInfo();
                submapInfo.setUiData(null);
                submapInfo.setUiMapItems(new Vector());
                submapInfo.setMapItems(new Vector());
                submapInfo.setName(multinetInfo.getName());
                submapInfo.setMultinet(targetMultinetId);

                submapId = (DRSubmapID) target_db.createMapItem(submapInfo);

                // The new submap is also put into the shared lookup. Later iterations and
                // resolveNodeSubmapMembership then resolve this multinet to it instead of creating
                // another.
                submapInfo.setId(submapId);
                // make sure the submap shows up at the top level
                target_db.addMapItemToSubmap(submapId, baseSubmapId);

                // add this submap to the lookup table
                multinetIdToSubmapIdLookUp.put(targetMultinetId, submapId);
            }
            else
            {
                // An existing submap is only renamed; its items stay as they are.
                DRMapItemInfo mapItemInfo = target_db.getMapItem(submapId);
                mapItemInfo.setName(multinetInfo.getName());
                target_db.setMapItem(mapItemInfo);
            }

            // add the subnets to lists of new multinets to be added
            for (int j=0; j<subnets.size(); j++)
            {
                DRSubnetInfo subnetInfo = (DRSubnetInfo)subnets.elementAt(j);
                // The source id is the key under which the target id is stored in subnetsLookup.
                DRSubnetID sourceSubnetId = (DRSubnetID)subnetInfo.getId();
                DRSubnetID targetSubnetId = target_db.createSubnet(subnetInfo);
                // A null id is treated as the subnet already existing in the target. The existing
                // subnet is updated in place rather than created.
                if (targetSubnetId==null)
                {
                    // subnet got rejected by createSubnet so try to get the ID of the subnet
                    targetSubnetId = target_db.getSubnetID(subnetInfo);

                    // check if we need to merge the discovery ranges
                    DRSubnetInfo info2 = target_db.getSubnet(targetSubnetId);
                    DRIpAddress subnetIp = subnetInfo.getIpAddress();
                    DRIpAddress subnetMask = subnetInfo.getSubnetMask();
                    DRIpAddress subnetIp2 = info2.getIpAddress();
                    DRIpAddress subnetMask2 = info2.getSubnetMask();
                    // With the same address and mask, only the discovery ranges are reconciled.
                    // Nothing changes when the target subnet has no ranges.
                    if (subnetIp.equals(subnetIp2) && subnetMask.equals(subnetMask2))
                    {
                        DRDiscoRange discoRange2 = info2.getDiscoRange();
                        if (discoRange2 != null)
                        {
                            // check if we need to remove the disco range
                            DRDiscoRange discoRange = subnetInfo.getDiscoRange();
                            if (discoRange == null)
                            {
                                // If the source subnet has no ranges, the target's ranges are
                                // cleared.
                                info2.setDiscoRange(null);
                            }
                            else if (!discoRange2.equals(discoRange))
                            {
                                // add the missing ranges
                                Enumeration ranges = discoRange.ranges();
                                // Each source range is added into the target's ranges. Ranges the
                                // target already had are never removed here.
                                while (ranges.hasMoreElements())
                                {
                                    DRIpRange range = (DRIpRange)ranges.nextElement();
                                    info2.addDiscoRange(range);
                                }
                            }
                        }
                    }
                    else
                    {
                        // update the subnet
                        info2.setIpAddress(subnetIp);
                        // If the address or mask differs, the target takes the source's address,
                        // mask and ranges wholesale.
                        info2.setSubnetMask(subnetMask);
                        info2.setDiscoRange(subnetInfo.getDiscoRange());
                    }
                    // Written back in every case where the subnet already existed.
                    target_db.setSubnetDetails(info2);

                    // remove the subnets from any multinet in the panmap
                    // because we'll have to add it to the multinets as well
                    DRMultinetID multinetId2 = target_db.getMultinetMembership(targetSubnetId);
                    // The existing subnet is detached from whatever multinet holds it. The second
                    // pass can then attach it to the target multinet for this source multinet.
                    if (multinetId2!=null)
                    {
                        target_db.removeSubnetFromMultinet(targetSubnetId, multinetId2);
                    }
                }
                // Every source subnet is mapped, so the second pass and mergeNodes always find a
                // target id.
                subnetsLookup.put(sourceSubnetId, targetSubnetId);
            }
        }

        // add the subnets to the new multinets
        for (int i=0; i<networkIds.size(); i++)
        {
            // lookup multinet details
            DRMultinetID sourceMultinetId = (DRMultinetID)networkIds.elementAt(i);

            // lookup subnets on network
            Vector subnets = source_db.getSubnetsOnMultinet(sourceMultinetId);

            // for each subnet
            for (int j=0; j<subnets.size(); j++)
            {
                // Attaching is done only after the first pass has created or detached every
                // subnet. A detach made for one multinet therefore cannot undo an attach made for
                // another.
                DRSubnetInfo subnet = (DRSubnetInfo) subnets.elementAt(j);
                DRSubnetID sourceSubnetId = (DRSubnetID) subnet.getId();

                // associate to the target multinet
                DRMultinetID targetMultinetId = (DRMultinetID)multinetsLookup.get(sourceMultinetId);
                // Both lookups were filled for these ids in the first pass, from the same source
                // queries.
                target_db.addSubnetToMultinet((DRSubnetID)subnetsLookup.get(sourceSubnetId), targetMultinetId);
            }
        }

        return subnetsLookup;
    }

    //-----------------------------------------------------------------------------------------
    //
    // NODE MERGE METHODS
    //
    //-----------------------------------------------------------------------------------------

    private boolean isDefaultNodeName(DRNodeInfo nodeInfo)
    {
        // A name counts as default when it equals one of the node's DNS names, a dotted address,
        // the management sysName, or a MAC in either plain or vendor form. A null name is never
        // default. During a merge, a non-default target name is kept over the source name.
        String nodeName = nodeInfo.getName();
        if (nodeName!=null)
        {
            Vector vectAddresses = nodeInfo.getIpAddresses();
            if (vectAddresses != null)
            {
                for (int i=0; i<vectAddresses.size(); i++)
                {
                    DRIpAddressInfo ipAddressInfo = (DRIpAddressInfo)vectAddresses.elementAt(i);
                    if (nodeName.equals(ipAddressInfo.getDnsName()))
                    {
                        return true;
                    }
                    DRDotDecString dotDec = ipAddressInfo.getIpAddress();
                    // Address entries without an address are skipped, not matched.
                    if (dotDec != null && nodeName.equals(dotDec.toString()))
                    {
                        return true;
                    }
                }
            }

            DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
            if (mgmtInfo != null && nodeName.equals(mgmtInfo.getSysName()))
            {
                return true;
            }

            Vector vectMACAddresses = nodeInfo.getMacAddresses();
            if (vectMACAddresses != null)
            {
                for (int i = 0; i < vectMACAddresses.size(); i++)
                {
                    // Each MAC entry is expected to be a DRMacAddressInfo; entries without a MAC
                    // are skipped.
                    DRMacAddress mac = ((DRMacAddressInfo)vectMACAddresses.elementAt(i)).getMacAddress();
                    if (mac != null)
                    {
                        if (nodeName.equals(mac.toString()) || nodeName.equals(mac.toVendorString()))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Merges the nodes of the source panmap into the target panmap.
     * 
     * @param target_db database object for target panmap
     * @param source_db database object for source panmap
     * @param subnetsLookup lookup of target subnet identifiers keyed by corresponding source subnet identifier
     * @param multinetIdToSubmapId lookup of target submap identifiers keyed by multinet
     * @return int error code indicating whether or not an error occurred during the merge process
     */
    private int mergeNodes(DBDatabaseAccessInterface target_db,
                           DBDatabaseAccessInterface source_db,
                           Hashtable subnetsLookup,
                           Hashtable multinetIdToSubmapId)
    {
        // Hashtable key order is not defined, so subnets may be processed in any order.
        Enumeration subnetIds = subnetsLookup.keys();
        while(subnetIds.hasMoreElements())
        {
            DRSubnetID sourceSubnetId = (DRSubnetID)subnetIds.nextElement();
            DRSubnetID targetSubnetId = (DRSubnetID)subnetsLookup.get(sourceSubnetId);

            // lookup the nodes in the subnet in the source panmap
            Vector nodeInfos = source_db.getNodesOnSubnet(sourceSubnetId);

            // first add the nodes with MAC addresses then those without
            for (int i=0; nodeInfos != null && i < 2; i++)
            {
                // Two passes over the same list. Pass 0 handles nodes with at least one MAC and
                // pass 1 handles nodes with none, so each node is handled exactly once. A null
                // list skips the subnet.
                for (int j=0; j < nodeInfos.size(); j++)
                {
                    DRNodeInfo nodeInfo = (DRNodeInfo)nodeInfos.elementAt(j);
                    if ((i==0 && nodeInfo.getNumMacAddrs()>0) ||
                        (i==1 && nodeInfo.getNumMacAddrs()==0))
                    {
                        DRNodeInfo info = new DRNodeInfo(nodeInfo);
                        // A new target node starts without the source node's units. For an
                        // existing node they are replaced by the target's units below.
                        info.setUnits(null);
                        DRNodeID monitorID = null;
                        DRNodeID sourceID = null;

                        // create the node in the target panmap
                        // createMapItem won't allow a node with same id to be created
                        monitorID = (DRNodeID)target_db.createMapItem(info);
			// A non-null id means a new node, which joins only this subnet. A null id means the
			// node already exists in the target and is updated in place.
			if(monitorID != null)
			{
			    target_db.addNodeToSubnet(monitorID, targetSubnetId);
			}
			else
			{
			    
                            sourceID = target_db.getNodeID(nodeInfo);
			    info.setId(sourceID);
			    DRNodeInfo info2 = (DRNodeInfo)target_db.getMapItem(sourceID);
			    // The existing node keeps its target units.
			    info.setUnits(info2.getUnits());

			    // check if node name is a default
			    if (!isDefaultNodeName(info2))
			    {
			        // The source name replaces the target name only when the target name looks
			        // generated from the node's addresses or identifiers. A name the user gave is
			        // the custom name, which the database labels the node from.
			        info.setName(info2.getName());
			        info.setCustomName(info2.getCustomName());
			    }
			    
			    // attempt the set
			    while (!target_db.setMapItem(info))
			    {
                                // delete the node that conflicts with the updated one and retry
                                DRNodeID redundantNodeId = target_db.getNodeID(info, sourceID);
				// Whatever target node conflicts with the update is deleted and the set retried.
				// The loop ends only when setMapItem succeeds.
				target_db.deleteItem(redundantNodeId);
			    }

			    // indicate which subnets the node is a member of
                            resolveNodeSubnetMembership(target_db,
                                                     sourceID,
                                                     targetSubnetId,
                                                     nodeInfo);
			}
                    }
                }
            }
        }

        // The limits are checked after all nodes are written, so exceeding one does not undo the
        // merge. An early return also skips submap resolution. When both limits are exceeded, only
        // the first error is reported.
        if (target_db.getNumNodes(1)>DBDatabaseAccess.getNodeLimit(1))
        {
            return MGMergeEvent.ERROR_MAX_NODES_EXCEEDED;
        }

        if (target_db.getNumNodes(2)>DBDatabaseAccess.getNodeLimit(2))
        {
            return MGMergeEvent.ERROR_MAX_PHONES_EXCEEDED;
        }

        // we resolve submap membership for all nodes, not just those merged into
        // since we may have to promote some up the hierarchy
        resolveNodeSubmapMembership(target_db, multinetIdToSubmapId);

        return MGMergeEvent.NO_ERROR;
    }

    /**
     * Resolves node membership to submaps in the target panmap. Each node on a subnet of a
     * multinet is placed in the submap of that multinet, or in the base submap if the multinet
     * has no submap. A node with capability bit 8 set (a router) is also kept in the base submap.
     * 
     * @param target_db database object for target panmap
     * @param multinetIdToSubmapId lookup of target submap identifiers keyed by multinet
     */
    private void resolveNodeSubmapMembership(DBDatabaseAccessInterface target_db,
                                             Hashtable multinetIdToSubmapId)
    {
        // lookup the submap ids and memberships for each node before we start to
        // avoid possible cache replacement issues
        Hashtable submapIdToMultinetId = null;
        // Node id to its current submap memberships. Each membership confirmed below is removed
        // from its list, and whatever is left is removed from the map at the end. Nodes with no
        // memberships are absent.
        Hashtable nodesLookup = new Hashtable();
        Vector allNodes = target_db.getAllNodeInfos();
        for (int i=0; allNodes!=null && i < allNodes.size(); i++)
        {
            DRNodeID nodeId = (DRNodeID)((DRNodeInfo) allNodes.elementAt(i)).getId();
            Vector memberships = target_db.getSubmapMembership(nodeId);
            if (memberships != null)
            {
                nodesLookup.put(nodeId, memberships);
            }
        }

        DRSubmapID baseSubmapId = target_db.getBaseSubmapID();

        // get lists of multinets and subnets
        Vector networks = target_db.getMultinets();

        // build a list of submaps for which nodes should be in
        Hashtable nodesLookup2 = new Hashtable();
       
        // for each network in the target database lookup the subnets associated with it
        for (int i=0; networks!=null && i<networks.size(); i++)
        {
            // lookup multinet details
            DRMultinetID multinetId = (DRMultinetID)networks.elementAt(i);

            // lookup subnets on network
            Vector subnets = target_db.getSubnetsOnMultinet(multinetId);

            // for each subnet
            for (int j=0; j<subnets.size(); j++)
            {
                DRSubnetInfo subnet = (DRSubnetInfo)subnets.elementAt(j);
                DRSubnetID subnetId = (DRSubnetID)subnet.getId();

                // lookup the nodes in the subnet in the target panmap
                Vector nodes = target_db.getNodesOnSubnet(subnetId);
        
                // for each node
                for (int k=0; nodes!=null && k<nodes.size(); k++)
                {
                    DRNodeInfo node = (DRNodeInfo)nodes.elementAt(k);
                    DRNodeID nodeId = (DRNodeID)node.getId();

                    DRSubmapID submapId = (DRSubmapID)multinetIdToSubmapId.get(multinetId);
                    // A router (capability bit 8) also belongs in the base map: it is kept there
                    // as well as on the submap of each multinet it is on.
                    if ((node.getCapabilities() & DRNodeInfo.ROUTING) == DRNodeInfo.ROUTING && submapId != null)
                    {
                        Vector routerMemberships = (Vector)nodesLookup.get(nodeId);
                        if (routerMemberships != null)
                        {
                            routerMemberships.removeElement(baseSubmapId);
                        }
                        Vector currentMemberships = target_db.getSubmapMembership(nodeId);
                        if (currentMemberships == null || !currentMemberships.contains(baseSubmapId))
                        {
                            target_db.addMapItemToSubmap(nodeId, baseSubmapId);
                        }
                    }
                    if (submapId==null)
                    {
                        submapId = baseSubmapId;
                    }
                    // Marks the node as visited. Only visited nodes have leftover memberships
                    // removed, so a node on no multinet subnet keeps all of its submaps.
                    nodesLookup2.put(nodeId, submapId);

                    // lookup the list of memberships in submaps for this node in the target panmap
                    Vector memberships = (Vector)nodesLookup.get(nodeId);
                    // Removing the confirmed submap from the list keeps the cleanup at the end
                    // from taking the node out of it.
                    if (memberships != null && memberships.contains(submapId))
                    {
                        // no membership change necessary
                        memberships.removeElement(submapId);
                    }
                    else
                    {
                        // if node not to be associated to base map
                        boolean xxsAdded = false;
                        // For a non-base target, an existing non-base membership is kept in place
                        // of adding the computed submap. That membership must map to this multinet
                        // or to no multinet. A base membership is not considered, so it stays in
                        // the list and is removed at the end.
                        if (!submapId.equals(baseSubmapId))
                        {
                            for (int l=0; memberships != null && l < memberships.size(); l++)
                            {
                                DRSubmapID membershipSubmapId = (DRSubmapID)memberships.elementAt(l);

                                // association to base map will be cleared
                                if (!membershipSubmapId.equals(baseSubmapId))
                                {
                                    // Built only when first needed, and at most once per call.
                                    if (submapIdToMultinetId == null)
                                    {
                                        submapIdToMultinetId =
                                            MGUtils.createSubmapIdToMultinetIdLookUp(target_db);
                                    }

                                    DRMultinetID membershipMultinetId =
                                        (DRMultinetID)submapIdToMultinetId.get(membershipSubmapId);
                                    // submaps of a different multinet are left for removal below
                                    if (membershipMultinetId == null || multinetId.equals(membershipMultinetId))
                                    {
                                        // otherwise it's already setup properly
                                        memberships.removeElementAt(l);
                                        xxsAdded = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // The node is added only when no existing membership was reused.
                        if (!xxsAdded)
                        {
                            // add to correct submap
                            target_db.addMapItemToSubmap(nodeId, submapId);
                        }
                    }
                }
            }
        }

        // for each remaining membership in nodesLookup remove node from submap in submap list
        Enumeration keys = nodesLookup.keys();
        while (keys.hasMoreElements())
        {
            DRNodeID nodeId = (DRNodeID)keys.nextElement();
            // Nodes never reached through a multinet subnet are left untouched.
            if (nodesLookup2.containsKey(nodeId))
            {
                Vector submapIds = (Vector)nodesLookup.get(nodeId);
                for (int i=0; i<submapIds.size(); i++)
                {
                    DRSubmapID submapId = (DRSubmapID)submapIds.elementAt(i);

                    // remove the node from the submap
                    target_db.removeMapItemFromSubmap(nodeId, submapId);
                }
            }
        }
    }

    /**
     * Resolves node membership to subnets in the target panmap. The node is placed in each of
     * the largest subnets that contain one of its addresses, or in the given subnet if it has
     * no addresses.
     * 
     * @param target_db database object for target panmap
     * @param node_id DRNodeID indentifier of the node to resolve membership for
     * @param target_subnet_id identifier of the subnet in the target panmap that the node was merged into
     * @param sourceNodeInfo node details from the source panmap
     */
    private void resolveNodeSubnetMembership(DBDatabaseAccessInterface target_db,
                                             DRNodeID node_id,
                                             DRSubnetID target_subnet_id,
                                             DRNodeInfo sourceNodeInfo)
    {
        Vector subnetsToAdd = new Vector();
        Vector subnetIds = target_db.getSubnetMembership(node_id);
        Vector largestSubnets = new Vector();

        // get just the largest subnets
        Vector subnets = target_db.getSubnets();
        for (int i=0; subnets != null && i < subnets.size(); i++)
        {
            DRSubnetID subnetId = (DRSubnetID)subnets.elementAt(i);
            DRSubnetInfo subnetInfo = target_db.getSubnet(subnetId);

            int index = 0;
            for (; index < largestSubnets.size(); index++)
            {
                DRSubnetInfo info = (DRSubnetInfo)largestSubnets.elementAt(index);
                if(info.isOnSubnet(subnetInfo.getIpAddress()) || subnetInfo.isOnSubnet(info.getIpAddress()))
                {
                    if (info.getMaxAddresses()<subnetInfo.getMaxAddresses())
                    {
                        largestSubnets.setElementAt(subnetInfo, index);
                        // drop any later entries that the larger subnet also encloses
                        for (int k = largestSubnets.size() - 1; k > index; k--)
                        {
                            DRSubnetInfo other = (DRSubnetInfo)largestSubnets.elementAt(k);
                            if (subnetInfo.isOnSubnet(other.getIpAddress()))
                            {
                                largestSubnets.removeElementAt(k);
                            }
                        }
                    }
                    break;
                }
            }
            // No existing entry held this subnet's address or lay within it, so it starts a new group.
            if (index==largestSubnets.size())
            {
                largestSubnets.addElement(subnetInfo);
            }
        }

        // get the ip addresses of the node
        Vector addresses = sourceNodeInfo.getIpAddresses();
        // A node with addresses joins every largest subnet that holds any of them, at most once
        // each. If no subnet holds one, it ends up in no subnet. A node without addresses joins
        // only the subnet it was merged into.
        if (addresses != null && addresses.size()>0)
        {
            // determine which of the subnets to add the node to
            for (int i=0; i < largestSubnets.size(); i++)
            {
                DRSubnetInfo info1 = (DRSubnetInfo)largestSubnets.elementAt(i);

                // find any of the largest subnets which contain an address of the node
                for (int j=0; j < addresses.size(); j++)
                {
                    DRIpAddressInfo ipAddressInfo = (DRIpAddressInfo)addresses.elementAt(j);
                    DRIpAddress addr = ipAddressInfo.getIpAddress();
                    if(info1.isOnSubnet(addr))
                    {
                        subnetsToAdd.addElement(info1.getId());
                        break;
                    }
                }
            }
        }
        else
        {
            subnetsToAdd.addElement(target_subnet_id);
        }

        // Each pair of matching ids is removed from both lists. The leftover current ids are then
        // removals and the leftover new ids are additions. The decrements keep both loop indexes
        // on the element that shifted into the removed slot.
        if (subnetIds != null)
        {
            // for each member of existing subnets
            for (int i=0; i < subnetIds.size(); i++)
            {
                // for each member of the new list of subnets
                for (int j=0; j < subnetsToAdd.size(); j++)
                {
                    // if the subnets match
                    if (subnetIds.elementAt(i).equals(subnetsToAdd.elementAt(j)))
                    {
                        // remove from both
                        subnetIds.removeElementAt(i--);
                        subnetsToAdd.removeElementAt(j--);
                        break;
                    }
                }
            }

            // remove node from any subnets that should not contain it
            for (int i=0; i < subnetIds.size(); i++)
            {
                // Current memberships that did not match any wanted subnet.
                DRSubnetID subnetId = (DRSubnetID)subnetIds.elementAt(i);

                // remove the node from the subnet
                target_db.removeNodeFromSubnet(node_id,subnetId);
            }
        }

        // add the node to all remaining subnets in the list
        for (int i=0; i < subnetsToAdd.size(); i++)
        {
            // Wanted subnets the node was not already a member of.
            DRSubnetID subnetId = (DRSubnetID)subnetsToAdd.elementAt(i);

            // add the node to the subnet
            target_db.addNodeToSubnet(node_id, subnetId);
        }
    }
}
