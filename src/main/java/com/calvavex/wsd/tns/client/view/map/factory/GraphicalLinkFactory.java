package com.calvavex.wsd.tns.client.view.map.factory;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2N;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GBTConnVPN;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GConnP2PFactory;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GNodeLinker;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.identifier.ViewLinkID;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypeInfoEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPoEPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Builds the graphical links drawn between map nodes from database data: physical links from link
 * infos, VPN links, and logical links from routers or VPN terminators to submaps. All members are
 * static; the one instance exists only to receive device-type replies through handleServerEvent. A
 * createdNodeList holds, per database item ID, either one GDevice or a Vector of its instances.
 * createServerRequesters must run before any call that relies on getCurrDB() or isChassis().
 */
public class GraphicalLinkFactory implements ServerEventHandler
{
    private static Logger         s_logger           = Logger.getLogger(GraphicalLinkFactory.class.getName());
    private static DatabaseSyncRequester s_databaseRequester;
    private static ServerSession s_server;
    private static DTDeviceTypeInfo    s_deviceTypeInfo;
    private static volatile boolean    s_deviceTypeReceived = false;
    private static final Object        s_chassisRequestLock = new Object();
    private static GraphicalLinkFactory s_instance         = null;
    private static com.calvavex.wsd.tns.util.resource.ResourceHandler s_rb;

    // Private class variables
    private static final int DEVICE_TYPE_OTHER  = 0;
    private static final int DEVICE_TYPE_ROUTER = 1;
    private static final int DEVICE_TYPE_CLOUD  = 2;

    /**
     * The resource handler backs every tooltip and Visio label. Rethrowing from the static
     * initializer makes class initialization fail, so a missing bundle shows up at first use of
     * the class. getString's fallback text only covers single missing keys.
     */
    static
    {
        try
        {
            s_rb = com.calvavex.wsd.tns.util.resource.ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.view.map.factory.GraphicalLinks");
        }
        catch(java.util.MissingResourceException e)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to load graphical link resources - ", e);
            throw e;
        }
    }

    /********************************************************************************
     * Get the singleton instance
     *
     ********************************************************************************/
    private static synchronized GraphicalLinkFactory getInstance()
    {
        // isChassis waits on this object and handleServerEvent notifies on it, so both must get
        // one and the same instance. The first call decides which object that is.
        if(s_instance == null)
        {
            // M-TODO What about multi-threading...???
            s_instance = new GraphicalLinkFactory();
        }
        return(s_instance);
    }

    /********************************************************************************
     * Set up the server requesters used in GraphicalLinkFactory
     *
     * @param   session server session
     *
     ********************************************************************************/
    public static void createServerRequesters(ServerSession session)
    {
        // Both fields must be set before use: getCurrDB() returns s_databaseRequester and
        // isChassis() reads s_server. Both are reached from the tooltip code, even by overloads
        // that take an explicit DatabaseSyncRequester. Being static, a later call replaces both
        // for every caller.
        GraphicalLinkFactory.s_databaseRequester = new DatabaseSyncRequester(session);
        GraphicalLinkFactory.s_server = session;
    }

    /********************************************************************************
     * Create the graphical links for the whole snapshot.
     *
     * @param db   An instance of the DatabaseSyncRequester used during creation of
     *             GObjects that may be used during creation of the GLinks.
     * @param createdNodeList A list of created GNodes/GDevices that is used for creating links between them.
     *
     ********************************************************************************/
    public static void createGraphicalLinks(DatabaseSyncRequester db,
                                            Hashtable             createdNodeList)
    {
        // First, create the links between physical entities.
        createGraphicalLinksForPhysicalLinks(db, createdNodeList);

        // Next, create the logical links between a router in a submap and the instance of the router in the greater map hierarchy.
        createLogicalLinksForRouters(db, createdNodeList);

        // Create distributed VPN links and hidden (VPN-term Ghost) device links if the VPN feature is supported.
        if(isVPNFeatureEnabled())
        {
            // Create links for distributed VPNs.
            createGraphicalLinksForVPNs(db, createdNodeList);

            // Create hidden links between all the VPN ghost devices present on each map.
            createLogicalLinksForVPNTerminators(db, createdNodeList);
        }
    }

    // Return true if the VPN feature (feature 7 in the inventory) is enabled on the server.
    private static boolean isVPNFeatureEnabled()
    {
        BaseApi_FeatureInventoryInterface fi = BaseApi_FeatureInventoryFactory.getInventory();
        return(fi.getFeature(7).isEnabled());
    }

    // Create the graphical links between the front-end graphical node objects for all the existing link info objects
    // in the database
    private static void createGraphicalLinksForPhysicalLinks(DatabaseSyncRequester db,
                                                             Hashtable             createdNodeList)
    {
        // Each link info is examined once per call. Running this again does not double links,
        // because linkDevices and the follow-link helpers test the link ID first.
        Vector linkInfos = db.getAllLinkInfos();

        for(Iterator iterator = linkInfos.iterator();iterator.hasNext();)
        {
            DRLinkInfo linkInfo = (DRLinkInfo)iterator.next();

            DRConnectionInfo connection1 = linkInfo.getConnection1();
            DRConnectionInfo connection2 = linkInfo.getConnection2();
            DRMapItemID connItem1ID = connection1.getMapItemID();
            DRMapItemID connItem2ID = connection2.getMapItemID();

            // Skip the creation of this graphical link if one of the connections is
            // to a submap (item type 3).
            if( (connItem1ID.getType() == 3) ||
                (connItem2ID.getType() == 3) )
            {
                continue;
            }

            // Find the first device and second device objects.
            Object dev1 = createdNodeList.get(connection1.getMapItemID()); // the key is the database map object ID.
            Object dev2 = createdNodeList.get(connection2.getMapItemID());

            // A value may be a single GDevice or a Vector of instances; linkObjects accepts both.
            // An item missing from the list was not drawn.
            if( (dev1 != null) && (dev2 != null) )
            {
                // We found the first and second devices. Create a link between them
                linkObjects(db, linkInfo, dev1, dev2);
            }
            else
            {
                // One or more of the graphical node objects associated with the link info could not be found.
                // Skip the graphical link creation for this link info.
                continue;
            }
        }
    }

    // Create the graphical links between the front-end graphical node objects for all the existing VPN info objects
    private static void createGraphicalLinksForVPNs(DatabaseSyncRequester db,
                                                    Hashtable             createdNodeList)
    {
        Collection allVpns = db.getAllVPNInfos();
        // IDs of VPNs already drawn. A VPN is marked only once both its ends were found, so a VPN
        // with a missing end is looked at again each time it comes up. TreeSet needs the VPN IDs
        // to be mutually Comparable.
        TreeSet seenIDs = new TreeSet();

        // Create a link between all the nodes in the VPN.
        for(Iterator it = allVpns.iterator();it.hasNext();)
        {
            DRVPNInfo currVpn = (DRVPNInfo)it.next();

            // Check if we've already seen this VPN, so that the same graphical link
            // is not created twice.
            if(seenIDs.contains(currVpn.getId()))
            {
                continue;
            }

            // Find all the VPNs between this pair of nodes.
            DRNodeID node1ID = currVpn.getNode1ID();
            DRNodeID node2ID = currVpn.getNode2ID();
            // Every displayable VPN between the same two nodes is handled in this pass, so later
            // VPNs of the pair are skipped by the seenIDs test. The current VPN is itself left out
            // of the list when isVPNDisplayable rejects it.
            List overlappingVpns = getVPNsBetweenItems(db, node1ID, node2ID);

            // Create a link between this pair of nodes.
            for(int i = 0;i < overlappingVpns.size();i++)
            {
                DRVPNInfo vpn = (DRVPNInfo)overlappingVpns.get(i);

                // Get the graphical objects for the VPN terminators.
                Object dev1 = createdNodeList.get(vpn.getNode1ID());
                Object dev2 = createdNodeList.get(vpn.getNode2ID());

                if( (dev1 != null) && (dev2 != null) )
                {
                    // Create the graphical VPN link between the nodes.
                    linkObjects(vpn, dev1, dev2);
                    seenIDs.add(vpn.getId());
                }
            }
        }
    }

    // Create the graphical links between each router that appears more than once on the top-level map/subnets and all its
    // instances in the L3 hierarchy.
    private static void createLogicalLinksForRouters(DatabaseSyncRequester db,
                                                     Hashtable             createdNodeList)
    {
        // Iterate over all the node objects on all the subnets and create a hidden link between each and every ghost device to its "actual" instance.
        Iterator iterator = createdNodeList.entrySet().iterator();

        // Only nodes that appear more than once (stored as a Vector) and carry the router
        // capability bit are handled. A single-instance node has no submap instances to link.
        while(iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            DRItemID itemID = (DRItemID)entry.getKey();
            // Item type 1 is a node.
            if(itemID.getType() == 1)
            {
                // Get the node information object associated with the node on the top-level map.
                DRNodeInfo node = db.getNodeInfo((DRNodeID)itemID);
                // Capability bit 8 marks a router.
                if( ((node.getCapabilities() & 8) != 0) &&
                    (entry.getValue() instanceof java.util.Vector) )
                {
                    // This node is in fact a router. Create a link between it and all its instances on the submaps.
                    Vector routers = (Vector)entry.getValue();
                    // The top-level instance is found by ID on the top-level map. When the router
                    // is drawn only on submaps, nothing is linked.
                    GMap topMap = ((GDevice)routers.elementAt(0)).getTopLevelMap();
                    GDevice topLevelRouter = (GDevice)topMap.findCurrentMapOnly(((GDevice)routers.elementAt(0)).getDatabaseItemID());

                    if(topLevelRouter != null)
                    {
                        // Create links between the top-level router and each of its instances on the submaps.
                        linkRouterToAllSubmapsItsPresentIn(db, topLevelRouter, routers);
                    }

                }
            }
        }
    }


    // Create and add graphical LOGICAL links between VPN terminators and the submaps on the top-level map that hold
    // their local subnets. A logical link never has an associated LinkInfo.
    private static void createLogicalLinksForVPNTerminators(DatabaseSyncRequester db, Hashtable createdNodeList)
    {
        // Scan all the nodes on the top-level-map and add links between relevant ghost devices to the subnet they shadow.
        Iterator itNodes = createdNodeList.entrySet().iterator();
        // Entries are keyed by database item ID, and only node IDs (type 1) are checked for VPNs.
        while(itNodes.hasNext())
        {
            // Scan all the terminator nodes and add links to the subnets on the current map that they "shadow".
            Map.Entry entry = (Map.Entry)itNodes.next();
            DRItemID itemID = (DRItemID)entry.getKey();
            if(itemID.getType() == 1)
            {
                // This node really is a node. Extract the VPNs, if any.
                DRNodeID nodeID = (DRNodeID)itemID;
                // No isVPNDisplayable filter is applied here, so a node whose VPNs are all hidden
                // still gets links to its local subnets' submaps.
                Collection vpns = db.getVPNsConnectedToNode(nodeID);
                if(vpns.size() > 0)
                {
                    // This node has VPN terminators, which means this node is part of a VPN. Create logical links to all the
                    // graphical nodes representing the local subnets of the terminator.
                    Collection subnets = db.getLocalSubnetsForVPNTerminator(nodeID);


                    // Start by finding the top-level-map node that mirrors this node.
                    Object devs = createdNodeList.get(nodeID);
                    // The first instance is used only to reach the top-level map.
                    GDevice dev =  (devs instanceof Vector) ? ((GDevice)((Vector)devs).get(0)) : ((GDevice)devs);
                    GMap topLevelMap = dev.getTopLevelMap();

                    Iterator itSubnets = subnets.iterator();
                    while(itSubnets.hasNext())
                    {
                        // Add a hidden graphical link.
                        DRSubnetID subnetID = (DRSubnetID)itSubnets.next();
                        createLogicalLinkForVPNTerminator(db, topLevelMap, nodeID, subnetID);
                    }
                }
            }
        }
    }

    // Create and add a logical link between a VPN terminator on the top-level map and the submap holding the given subnet.
    private static void createLogicalLinkForVPNTerminator(DatabaseSyncRequester db,
                                                          GMap                  mapToAddTo,
                                                          DRNodeID              vpnTermID,
                                                          DRSubnetID            subnetID)
    {
        // Acts only when mapToAddTo is the top-level map; on any other map the call does nothing.
        if(mapToAddTo.equals(mapToAddTo.getTopLevelMap()))
        {
            GDevice topLevelVpnTerm = (GDevice)mapToAddTo.findCurrentMapOnly(vpnTermID);
            if(topLevelVpnTerm != null)
            {
                // This terminator node should be visualized on the current top-level map.
                DRMultinetID multinetID = db.getMultinetMembership(subnetID);
                // Submaps on the map are matched by multinet. The one whose multinet is the
                // subnet's membership gets the link.
                for(int i = 0;i < mapToAddTo.getNumNodes();i++)
                {
                    GNode currNode = mapToAddTo.getNode(i);
                    DRItemID currNodeID = currNode.getDatabaseItemID();
                    if( (currNodeID != null) && (currNodeID.getType() == 3) )
                    {
                        DRSubmapInfo submapInfo = (DRSubmapInfo)db.getMapItem((DRSubmapID)currNodeID);
                        if(submapInfo.getMultinet().equals(multinetID))
                        {
                            GSubMap submap = (GSubMap)currNode;
                            if(!haveGraphicalLinkBetweenNodes(topLevelVpnTerm, submap))
                            {
                                // Create a logical link between the GDevice representing the VPN-terminator on the top-level-map, and
                                // the GSubmap whose multinet matches that of the subnet 'subnetID'.
                                linkVPNTerminatorToSubnet(db, topLevelVpnTerm, submap);
                            }
                            // Returns at the first matching submap, whether or not a link was
                            // added. At most one submap per subnet is linked, even if more submaps
                            // on the map share the multinet.
                            return;
                        }
                    }
                }
            }
        }
    }

    /********************************************************************************
     * Create the graphical links for a map object. This is called when a map object
     * gets transferred to the current map from some other map that shares the same
     * multinet.
     *
     * @param mapToAddTo The map to add the graphical links to.
     * @param mapItemID The map item (ID) that was just transferred to the map.
     *
     ********************************************************************************/
    public static void createGraphicalLinks(GMap      mapToAddTo,
                                            DRMapItemID mapItemID)
    {
        // Create links between this item and all the other map items that are connected to it.
        if(mapItemID.getType() != 3)
        {
            // Partners from physical links, VPNs and matching submaps are first gathered in a set
            // of other-end IDs, so each partner is handled once. The three-argument
            // createGraphicalLinks then draws every link and VPN between the pair.
            Vector links = getCurrDB().getLinksToDevice(mapItemID);
            Set connectedItems = new HashSet();
            for(Iterator iterator = links.iterator();iterator.hasNext();)
            {
                DRLinkInfo link = getCurrDB().getLink((DRLinkID)iterator.next());
                DRMapItemID itemID1 = link.getConnection1().getMapItemID();
                DRMapItemID itemID2 = link.getConnection2().getMapItemID();
                // For a link whose two ends are both mapItemID, the item itself is added as its
                // own partner.
                DRMapItemID otherEndID = mapItemID.equals(itemID1) ? itemID2 : itemID1;
                if(otherEndID != null)
                {
                    // Physical links that end at a submap are not drawn, as in
                    // createGraphicalLinksForPhysicalLinks.
                    if(otherEndID.getType() != 3)
                    {
                        connectedItems.add(otherEndID);
                    }
                }
            }

            if(mapItemID.getType() == 1)
            {
               // This map item is a node. We may need to connect this node to other submap items to signify a VPN.
               DRNodeID nodeID = (DRNodeID)mapItemID;
               Collection vpns = getCurrDB().getVPNsConnectedToNode(nodeID);
               for(Iterator iterator = vpns.iterator();iterator.hasNext();)
               {
                  DRVPNInfo vpn = (DRVPNInfo)iterator.next();
                  DRMapItemID itemID1 = vpn.getNode1ID();
                  DRMapItemID itemID2 = vpn.getNode2ID();
                  DRMapItemID otherEndID = mapItemID.equals(itemID1) ? itemID2 : itemID1;
                  // Partners are added for every VPN of the node. Hidden VPNs are dropped later by
                  // getVPNsBetweenItems in the three-argument call.
                  connectedItems.add(otherEndID);
               }

               if(vpns.size() > 0)
               {
                  // This node has VPN terminators, which means this node is part of a VPN. Add the submaps holding
                  // the terminator's local subnets to the items to connect this node to.
                  Collection subnets = getCurrDB().getLocalSubnetsForVPNTerminator(nodeID);

                  for(Iterator itSubnets = subnets.iterator();itSubnets.hasNext();)
                  {
                     DRSubnetID subnetID = (DRSubnetID)itSubnets.next();

                     // Add all the submaps containing this subnet to the set of items to connect this node to.
                     DRMultinetID multinetID = getCurrDB().getMultinetMembership(subnetID);

                     // Only submaps drawn on mapToAddTo itself are collected. Their type-3 IDs
                     // send the three-argument call down its node-to-submap branch.
                     for(int i = 0;i < mapToAddTo.getNumNodes();i++)
                     {
                        GNode currNode = mapToAddTo.getNode(i);
                        DRItemID currNodeID = currNode.getDatabaseItemID();
                        if( (currNodeID != null) && (currNodeID.getType() == 3) )
                        {
                           DRSubmapInfo submapInfo = (DRSubmapInfo)getCurrDB().getMapItem((DRSubmapID)currNodeID);
                           if(submapInfo.getMultinet().equals(multinetID))
                           {
                              connectedItems.add(currNodeID);
                           }
                        }
                     }
                  }
               }

            }
        

            // Create a link between each of the connected items and the new map item.
            for(Iterator iterator = connectedItems.iterator();iterator.hasNext();)
            {
                createGraphicalLinks(mapToAddTo, mapItemID, (DRMapItemID)iterator.next());
            }
        }
        else
        {
            // This is a submap. Create additional links for this submap:
            // 1. If the top-level-map is being displayed, we may need to create a link from a top-level map router to
            //    this submap item representing it
            if(mapToAddTo.equals(mapToAddTo.getTopLevelMap()))
            {
                // Router-to-submap logical links exist only on the top-level map, so this step is
                // skipped on other maps.
                GNetObject submapNode = mapToAddTo.find(mapItemID);
                if( (submapNode != null) && (submapNode instanceof GSubMap) )
                {
                    createLogicalLinksForSubmap((GSubMap)submapNode);
                }
                else
                {
                    if(s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "Failed to find graphical node for the submap - can't create logical links");
                }
            }

            // 2. Create links between the submap and all the VPN terminators local to a subnet on this submap.
            Collection vpnTerminators = new ArrayList();
            DRSubmapInfo submap = (DRSubmapInfo)getCurrDB().getMapItem(mapItemID);
            DRMultinetID multinetID = submap.getMultinet();

            // A submap without a multinet gets no VPN terminator links.
            if(multinetID != null)
            {
                DRMultinetInfo multinet = getCurrDB().getMultinet(multinetID);
                List subnets = multinet.getSubnets();
                if(subnets != null && subnets.size() > 0)
                {
                    // Only the first subnet of the multinet is used to look up the terminators.
                    DRSubnetID subnetID = (DRSubnetID)((DRSubnetInfo)subnets.get(0)).getId();
                    vpnTerminators.addAll(getCurrDB().getVPNTerminatorsLocalToSubnet(subnetID));
                }
            }

            // Make the connections.
            for(Iterator itVpnTerms = vpnTerminators.iterator();itVpnTerms.hasNext();)
            {
                DRNodeID vpnTermID = (DRNodeID)itVpnTerms.next();
                // Each terminator goes through the node-to-submap branch of the three-argument
                // call. That branch does nothing unless mapToAddTo is the top-level map.
                createGraphicalLinks(mapToAddTo, mapItemID, vpnTermID);
            }
        }
    }


    /********************************************************************************
     * Create the graphical links for a submap and its submaps. This is called when a
     * submap gets transferred to the current map from another map. Each of its
     * subnodes gets its links created and if one of the subnodes is a submap, this
     * function calls itself.
     *
     * @param mapToAddTo The map to add the graphical links to.
     * @param submapInfo The submap info object corresponding to the submap that is
     *                   being transferred to the current map.
     *
     ********************************************************************************/
    public static void recursivelyCreateGraphicalLinksForSubmapContents(GMap mapToAddTo, DRSubmapInfo submapInfo)
    {
        Vector mapItems = submapInfo.getMapItems();
        if(mapItems == null)
        {
            return;
        }

        // Each item's links are created before descending into a child submap, depth first;
        // recursion depth equals the submap nesting depth. A child whose info cannot be found is
        // skipped with its contents.
        for(Iterator iterator = submapInfo.getMapItems().iterator();iterator.hasNext();)
        {
            DRMapItemID mapItemID = (DRMapItemID)iterator.next();
            createGraphicalLinks(mapToAddTo, mapItemID);
            if(mapItemID.getType() == 3)
            {
                // Transfer the submap contents.
                DRSubmapInfo childSubmap = getCurrDB().getSubmapInfo((DRSubmapID)mapItemID);
                if(childSubmap != null)
                {
                    recursivelyCreateGraphicalLinksForSubmapContents(mapToAddTo, childSubmap);
                }
            }
        }
    }

    /********************************************************************************
     * Create the logical graphical links between a graphical submap object and the
     * top-level map devices that are also located on it.
     *
     * @param submapNode The submap graphical node.
     *
     ********************************************************************************/
    public static void createLogicalLinksForSubmap(GSubMap submapNode)
    {
        // Go over all the top-level map items and for each device node see if the same node also exists
        // in the submap, and if so link them.
        Vector topLevelNodes = submapNode.getTopLevelMap().getNodes();
        // Every GDevice on the top-level map is tried, not only routers. A device without an
        // instance inside the submap, or that is not a GBTDevice, gets no link.
        for(int i = 0;i < topLevelNodes.size();i++)
        {
            if(topLevelNodes.elementAt(i) instanceof GDevice)
            {
                // Find the implementation of this router on the submap that we're now on
                GDevice topLevelRouter = (GDevice)topLevelNodes.elementAt(i);
                createLogicalLinkBetweenTopLevelMapItemAndSubmap(submapNode, topLevelRouter);                
            }
        }
    }

    /********************************************************************************
     * Create the logical graphical links between a top-level map item and the
     * corresponding submap object that is also present on it on a submap.
     *
     * @param mapItemID The ID of the map item.
     * @param submapNode The submap graphical node.
     *
     ********************************************************************************/
    public static void createLogicalLinkBetweenMapItemAndSubmap(DRMapItemID mapItemID, GSubMap submapNode)
    {
            // Find the top level instance of the map item.
            GDevice topLevelMapItem = (GDevice)submapNode.getTopLevelMap().findCurrentMapOnly(mapItemID);
            // An item not found on the top-level map gets no link. The cast requires the found
            // object to be a GDevice.
            if(topLevelMapItem != null)
            {
                // Find the actual implementation of this top level map item on the submap we're zooming into.
                createLogicalLinkBetweenTopLevelMapItemAndSubmap(submapNode, topLevelMapItem);
            }
    }

    // Internal function used by createLogicalLinksForSubmap() and createLogicalLinkBetweenMapItemAndSubmap()
    // to actually add the logical links on a submap.
    private static void createLogicalLinkBetweenTopLevelMapItemAndSubmap(GSubMap submapNode, GDevice topLevelMapItem)
    {
            // Looks up the same database item on the submap's inner map.
            GDevice routerInSubmap = (GDevice)submapNode.getMap().findCurrentMapOnly(topLevelMapItem.getDatabaseItemID());

            if(routerInSubmap != null)
            {
                if(s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG,
                        "linking router "+topLevelMapItem.getName()+" to submap "+submapNode.getName());

                // Only GBTDevice top-level items get a logical link. Other GDevice kinds are
                // logged above but not linked.
                if(topLevelMapItem instanceof GBTDevice)
                {
                // Create a logical link between the map item on the aggregate map and the router on this submap.
                linkRouterToSubmapItsPresentIn(getCurrDB(), topLevelMapItem, routerInSubmap);
            }
        }
    }

    /********************************************************************************
     * Create the graphical links between two connecting map items.
     *
     * @param mapToAddTo The map to add the graphical links to.
     * @param mapItemID1 map item to look for on mapToaddTo.
     * @param mapItemID2 map item to look for on mapToaddTo.
     *
     ********************************************************************************/
    public static void createGraphicalLinks(GMap      mapToAddTo,
                                            DRMapItemID mapItemID1,
                                            DRMapItemID mapItemID2)
    {
        // Two non-submap items get their physical links and VPNs drawn. Otherwise one end is a
        // submap, and only VPN terminator logical links are possible.
        if( (mapItemID1.getType() != 3) &&
            (mapItemID2.getType() != 3) )
        {
            // Get all the actual physical linkinfos between the two map items so we can test if they
            // are both present on the current map.
            List overlappingLinks = getPhysicalLinksBetweenItems(getCurrDB(), mapItemID1, mapItemID2);

            // Get all the actual VPNs between the two map items so we can test if they
            // are both present on the current map.
            List overlappingVpns = getVPNsBetweenItems(getCurrDB(), mapItemID1, mapItemID2);

            // Create the physical links.
            Vector dev1 = new Vector();
            // dev1 and dev2 are reused for every lookup and cleared first. linkObjects uses them
            // only while it runs, so clearing them before the next lookup does not touch links
            // already made.
            Vector dev2 = new Vector();
            for(int i = 0;i < overlappingLinks.size();i++)
            {
                DRLinkInfo linkInfo = (DRLinkInfo)overlappingLinks.get(i);

                // Check if both devices are present on the map.
                dev1.clear();
                dev2.clear();
                // find fills the vector with the matching instances, so one link info can yield
                // several graphical links.
                mapToAddTo.find(linkInfo.getConnection1().getMapItemID(), dev1);
                mapToAddTo.find(linkInfo.getConnection2().getMapItemID(), dev2);

                // If both devices are present chances are we have a link to visualize on the map.
                if( (dev1.size() > 0) &&
                    (dev2.size() > 0) )
                {
                    // Create the graphical link, if one does not exist yet.
                    linkObjects(getCurrDB(), linkInfo, dev1, dev2);
                }
            }

            // Create the VPNs.
            for(int i = 0;i < overlappingVpns.size();i++)
            {
                DRVPNInfo vpn = (DRVPNInfo)overlappingVpns.get(i);

                // Check if both devices are present on the map.
                dev1.clear();
                dev2.clear();
                mapToAddTo.find(vpn.getNode1ID(), dev1);
                mapToAddTo.find(vpn.getNode2ID(), dev2);

                // If both devices are present chances are we have a link to visualize on the map.
                if( (dev1.size() > 0) &&
                    (dev2.size() > 0) )
                {
                    // Create graphical VPN links for all the nodes on the map that are also in the VPN between
                    // the node items.
                    linkObjects(vpn, dev1, dev2);
                }
            }
        }
        else
        {
           // This is a link between a node and a submap. Create a logical link.
           DRNodeID nodeID = null;
           // If both ends are submaps, neither ID is set and nothing is drawn.
           DRSubmapID submapID = null;

           if(mapItemID1.getType() == 1)
           {
              nodeID = (DRNodeID)mapItemID1;
              submapID = (DRSubmapID)mapItemID2;
           }
           else if(mapItemID2.getType() == 1)
           {
              nodeID = (DRNodeID)mapItemID2;
              submapID = (DRSubmapID)mapItemID1;
           }

           // Get the multinet ID for the submap.
           if( (nodeID != null) && (submapID != null) )
           {
              DRSubmapInfo submapInfo = (DRSubmapInfo)getCurrDB().getMapItem(submapID);
              DRMultinetID multinetID = submapInfo.getMultinet();
              if(multinetID != null)
              {
                  DRMultinetInfo multinet = getCurrDB().getMultinet(multinetID);

                  // Iterate over all the subnets on this multinet.
                  Collection subnets = multinet.getSubnets();

                  // Create VPN tunnels for all subnets that the VPN terminator serves.
                  Collection localSubnets = getCurrDB().getLocalSubnetsForVPNTerminator(nodeID);
                  for(Iterator itSubnet = subnets.iterator();itSubnet.hasNext();)
                  {
                     DRSubnetInfo subnet = (DRSubnetInfo)itSubnet.next();
                     DRSubnetID subnetID = (DRSubnetID)subnet.getId();
                     // Only subnets of the submap's multinet that the terminator serves lead to a
                     // link. createLogicalLinkForVPNTerminator then ignores the call unless
                     // mapToAddTo is the top-level map.
                     if(localSubnets.contains(subnetID))
                     {
                        // Create the logical connection between this VPN terminator and this submap.
                        createLogicalLinkForVPNTerminator(getCurrDB(), mapToAddTo, nodeID, subnetID);
                     }
                  }
              }
           }
        }
     }

    /********************************************************************************
     * Create the graphical links for a new map object that has just been added to the
     * front-end by the user.
     *
     * @param targetMap The map to add a GLink to.
     *
     ********************************************************************************/
    public static void createGraphicalLink(GMap targetMap)
    {
        GDevice device1 = null;
        GDevice device2 = null;
        DRMapItemInfo dbDev1Item = null;
        DRMapItemInfo dbDev2Item = null;
        DatabaseSyncRequester db = getCurrDB();

        // Skip this map if it has fewer than two nodes, and therefore no links
        if( targetMap.getNumNodes() < 2 )
        {
            return;
        }

        // Get the two device objects
        device1 = (GDevice)targetMap.getNode(0);
        // Only the first two nodes are connected, and both must be GDevices or the casts throw.
        // Nothing is drawn here; the link goes to the database through rawDBConnect.
        device2 = (GDevice)targetMap.getNode(1);

        // Get the DRMapItemInfos for the two device objects
        dbDev1Item = db.getMapItem((DRMapItemID)device1.getDatabaseItemID());
        dbDev2Item = db.getMapItem((DRMapItemID)device2.getDatabaseItemID());

        // Create a Link object, and insert it into the database, and update the snapshot.
        db.rawDBConnect(dbDev1Item, -1, -1,
                           dbDev2Item, -1, -1,
                           true);
    }


    /****************************************************************************************************
     * Utility routine to get all the actual physical links between two map items
     * @param db The current snapshot.
     * @param item1 One of the items to check links between.
     * @param item2 One of the items to check links between.
     * @return a list of the actual physical links between the two map items.
     *
    ****************************************************************************************************/
    private static List getPhysicalLinksBetweenItems(DatabaseSyncRequester db, DRMapItemID item1, DRMapItemID item2)
    {
        List links = new ArrayList();
        // getLinksToDevice yields link IDs, each resolved to its info before its ends are tested
        // against item2.
        Vector linksToItem1 = db.getLinksToDevice(item1);
        for(int i = 0;i < linksToItem1.size();i++)
        {
           // Check if this link also connects item2, and if so, add it to the list.
           DRLinkInfo link = db.getLink((DRLinkID)linksToItem1.elementAt(i));
           if( link.getConnection1().getMapItemID().equals(item2) ||
               link.getConnection2().getMapItemID().equals(item2) )
           {
               links.add(link);
           }
        }

        return(links);
    }

    /****************************************************************************************************
     * Utility routine to get all the VPNs between two map items
     * @param db The current snapshot.
     * @param item1 One of the items to check links between.
     * @param item2 One of the items to check links between.
     * @return a list of the actual VPNs between the two map items.
     *
    ****************************************************************************************************/
    private static List getVPNsBetweenItems(DatabaseSyncRequester db, DRMapItemID item1, DRMapItemID item2)
    {
        List vpns = new ArrayList();

        // We can only have VPNs between node objects, not subnet ones.
        if( (item1.getType() == 1) &&
            (item2.getType() == 1) )
        {
            Collection localVpns = db.getVPNsConnectedToNode((DRNodeID)item1);
            for(Iterator it = localVpns.iterator();it.hasNext();)
            {
                DRVPNInfo localVpn = (DRVPNInfo)it.next();
                // A VPN is kept when its other end is item2 and isVPNDisplayable passes. Both VPN
                // drawing paths go through here, so a hidden VPN gets no graphical link.
                if( ( (localVpn.getNode1ID().equals(item2)) ||
                      (localVpn.getNode2ID().equals(item2)) ) &&
                    (isVPNDisplayable(localVpn)) )
                {
                    // This VPN is between item1 and item2.
                    vpns.add(localVpn);
                }
            }
        }

        return(vpns);
    }

    // Return true for VPNs we display, e.g. static, non-management VPNs, etc.
    private static boolean isVPNDisplayable(DRVPNInfo vpn)
    {
        DRConfiguredVPNInfo vpnInfo1 = vpn.getVPNInfo1();
        DRConfiguredVPNInfo vpnInfo2 = vpn.getVPNInfo2();

        // One end is enough: a single static, non-management configuration makes the whole VPN
        // displayable. With both configurations null, the VPN is hidden.
        return( ( (vpnInfo1 != null) &&
                  (vpnInfo1.isStaticVPN()) &&
                  (!vpnInfo1.isManagementVPN()) ) ||
                ( (vpnInfo2 != null) &&
                  (vpnInfo2.isStaticVPN()) &&
                  (!vpnInfo2.isManagementVPN()) ) );
    }

    // Used to link two graphical objects when they are connected by a link info object. Either one of the
    // object arguments may be either a Vector of graphical objects, or a simple graphical object.
    private static boolean linkObjects(DatabaseSyncRequester db, DRLinkInfo linkInfo, Object obj1, Object obj2)
    {
        Vector v1 = ensureObjectIsVector(obj1);
        Vector v2 = ensureObjectIsVector(obj2);

        if(v1 != null && v2 != null)
        {
           // All entries of a vector are instances of one database item, so the first entry
           // decides the type of the whole side. An empty vector throws here, so callers pass a
           // single device or a vector with at least one entry.
           switch(determineDeviceType((GDevice)v1.elementAt(0)))
           {
            case DEVICE_TYPE_OTHER:
                return(linkOtherToObject(db, linkInfo, v1, v2));

            case DEVICE_TYPE_ROUTER:
                return(linkRouterToObject(db, linkInfo, v1, v2));

            case DEVICE_TYPE_CLOUD:
                return(linkCloudToObject(db, linkInfo, v1, v2));

            default:
                return(false);
            }
        }
        else
        {
           // Wrong object passed.
            return(false);
        }
    }

    // Used in the context of graphical node objects connected by a link info object.
    // If the object is a vector, this function returns it as vector. Otherwise, a new
    // vector is created and the object added to it. This vector is then returned so that
    // the calling function will always deal with vectors. Returns null on error.
    private static Vector ensureObjectIsVector(Object object)
    {
        // A Vector argument is returned as is, not copied. A null or any other type gives null,
        // which linkObjects reports as false.
        if(object instanceof GDevice)
        {
            // Just a simple object; wrap it in a vector.
            Vector vector = new Vector();
            vector.addElement(object);
            return(vector);
        }
        else if(object instanceof Vector)
        {
            // Already a vector, just return what was passed.
            return((Vector)object);
        }
        return(null);
    }

    // Links a set of router instances to the other end, depending on the type of the other end.
    private static boolean linkRouterToObject(DatabaseSyncRequester db, DRLinkInfo linkInfo, Vector routers, Vector objects)
    {
        // Together with linkCloudToObject and linkOtherToObject, this covers every pair of types.
        // The helpers for mixed pairs take a fixed order (router before cloud before non-router),
        // so the other two dispatchers swap arguments to match.
        switch(determineDeviceType((GDevice)objects.elementAt(0)))
        {
           case DEVICE_TYPE_OTHER:
              return(linkRouterToNonRouter(db, linkInfo, routers, objects));

           case DEVICE_TYPE_ROUTER:
              return(linkRouters(db, linkInfo, routers, objects));

           case DEVICE_TYPE_CLOUD:
              return(linkRouterToCloud(db, linkInfo, routers, objects));
        }
        return(false);
    }

    // Links a set of cloud instances to the other end, depending on the type of the other end.
    private static boolean linkCloudToObject(DatabaseSyncRequester db, DRLinkInfo linkInfo, Vector clouds, Vector objects)
    {
        switch(determineDeviceType((GDevice)objects.elementAt(0)))
        {
           case DEVICE_TYPE_OTHER:
              return(linkCloudToNonRouter(db, linkInfo, clouds, objects));

           case DEVICE_TYPE_ROUTER:
              return(linkRouterToCloud(db, linkInfo, objects, clouds)); // Inverted from above

           case DEVICE_TYPE_CLOUD:
              return(linkCloudToCloud(db,  linkInfo, clouds, objects));
        }
        return(false);
    }

    // Links a set of non-router device instances to the other end, depending on the type of the other end.
    private static boolean linkOtherToObject(DatabaseSyncRequester db, DRLinkInfo linkInfo, Vector devices, Vector objects)
    {
        switch(determineDeviceType((GDevice)objects.elementAt(0)))
        {
           case DEVICE_TYPE_OTHER:
              return(linkNonRouters(db, linkInfo, devices, objects));

           case DEVICE_TYPE_ROUTER:
              return(linkRouterToNonRouter(db, linkInfo, objects, devices)); // Inverted

           case DEVICE_TYPE_CLOUD:
              return(linkCloudToNonRouter(db, linkInfo, objects, devices)); // Inverted
        }
        return(false);
    }

    // Determine if the device is a router and return the appropriate value.
    private static int determineDeviceType(GDevice device)
    {
        // The cloud test comes first, so a GBTCloud that also sits on the top-level map counts as
        // a cloud. Otherwise "router" here means any device that has an instance on the top-level
        // map; capability bits are not consulted. For example, a non-cloud device placed directly
        // on the top-level map is dispatched as DEVICE_TYPE_ROUTER.
        if(device instanceof GBTCloud)
            return(DEVICE_TYPE_CLOUD);
        else if(device.getTopLevelMap().findCurrentMapOnly(device.getDatabaseItemID()) != null)
            return(DEVICE_TYPE_ROUTER);
        else
            return(DEVICE_TYPE_OTHER);
    }

    // This function is used when linking a router to a non-router device. It basically tests if all
    // or some of the routers are on the same subnet as the other device. For each subnetwork identified
    // between the routers and the non-routers, a link between them is created. If only one side is on
    // a subnet, a follow link to the other side is created.
    private static boolean linkRouterToNonRouter(DatabaseSyncRequester db, DRLinkInfo linkInfo, Vector routers, Vector nonRouters)
    {
        // The following count on the fact that all the nodes are on the same map.
        GMap topMap = ((GDevice)routers.elementAt(0)).getTopLevelMap();

        // This is a reference to an actual instance of the non-router. Needed so that we can connect
        // two routers to the non-router.
        GDevice nonRouterCandidate = getReferenceDevice(nonRouters);
        // getReferenceDevice returns null when every instance is on an undiscovered submap. The
        // first instance is then used anyway, so follow links always have a target.
        if(nonRouterCandidate == null)
        {
           nonRouterCandidate = (GDevice)nonRouters.elementAt(0); // No choice...
        }

        GDevice topLevelRouter = (GDevice)topMap.findCurrentMapOnly(((GDevice)routers.elementAt(0)).getDatabaseItemID());
        if(topLevelRouter == null)
        {
            // Without a top-level instance the pair is not drawn at all: no submap links and no
            // subnet links.
            return(false);
        }

        // Create a vector of the subnets attached to the routers and nonRouters together
        Vector allSubnetsToDevices = createSubnetToRouterMapping(topMap, routers, nonRouters);

        // Create a logical link between each instance of the router and the submap it is part
        // of on this map.
        linkRouterToAllSubmapsItsPresentIn(db, topLevelRouter, routers);

        // Determine if the routers and the non-router share a discovered subnet.
        boolean devicesHaveDiscoveredSubnetInCommon = haveSubnetInCommon(allSubnetsToDevices, true);

        // In order to handle the case where the linked GDevice objects are on the top-level map you can only
        // link through a submap, we create an array of subnets on which there is a router from each end on the
        // same subnet.
        ArrayList commonSubnets = devicesHaveDiscoveredSubnetInCommon ?
                                                            getNonTopLevelDiscoveredSubnetsInCommon(allSubnetsToDevices) : null;

        // Go over these subnets and decide if direct links are possible or only
        // follow links are possible.
        for(int i = 0;i < allSubnetsToDevices.size();i++)
        {
            // Device1 entries are router instances and device2 entries non-router instances.
            // Subnets that are missing or not discovered get no link.
            SubmapToDevices currSubnet = (SubmapToDevices)allSubnetsToDevices.elementAt(i);

            GBTSubnet subnetObj = currSubnet.getSubnet();
            if( (subnetObj != null) &&
                (subnetObj.getDiscovered()) )
            {
                if(currSubnet.isBothDevices())
                {
                    // Link between the two devices
                    linkDevices(currSubnet.getDevice1(), currSubnet.getDevice2(), linkInfo, db);
                }
                else if(currSubnet.isDevice1())
                {
                    if(!devicesHaveDiscoveredSubnetInCommon)
                    {
                        // Only the first device is on this subnet. Link it to a representative
                        // of the second devices.
                        createLinkToFollowLinkSymbol(currSubnet.getDevice1(), nonRouterCandidate, linkInfo, db);
                    }
                    else
                    {
                        // The devices share a subnet elsewhere. So don't connect the first device to the
                        // second device, but rather to all the other equivalents of the second device on
                        // the common subnets.
                        linkDeviceToOtherEndInCommonSubnets(currSubnet.getDevice1(), true, linkInfo, commonSubnets, db);
                    }
                }
                else if(currSubnet.isDevice2())
                {
                    // A non-router alone on a subnet always points at the top-level router,
                    // whether or not a common subnet exists elsewhere.
                    createLinkToFollowLinkSymbol(currSubnet.getDevice2(), topLevelRouter, linkInfo, db);
                }
            }
        }
        return(true);
    }

    // This function is used when linking non-router devices together. It basically tests if any
    // of the first set of non-routers is on the same subnet as any of the other set of non-routers.
    // For each subnetwork identified between them, if both devices are present a link is created,
    // otherwise only a follow-link symbol is added.
    private static boolean linkNonRouters(DatabaseSyncRequester db, DRLinkInfo linkInfo, Vector nonRouters1, Vector nonRouters2)
    {
        // The following count on the fact that all the nodes are on the same map.
        GMap topMap = ((GDevice)nonRouters1.elementAt(0)).getTopLevelMap();

        // This is a reference to an actual instance of the non-router. Needed so that we can obtain
        // the sitemap the device is part of.
        GDevice nonRouterCandidate1 = getReferenceDevice(nonRouters1);
        // Each side needs a follow-link target. Non-routers have no top-level instance to point
        // at, so the reference instance stands in.
        if(nonRouterCandidate1 == null)
        {
           nonRouterCandidate1 = (GDevice)nonRouters1.elementAt(0); // No choice...
        }
        GDevice nonRouterCandidate2 = getReferenceDevice(nonRouters2);
        if(nonRouterCandidate2 == null)
        {
           nonRouterCandidate2 = (GDevice)nonRouters2.elementAt(0); // No choice...
        }

        // Create a vector of the subnets attached to the routers and nonRouters together
        Vector allSubnetsToDevices = createSubnetToRouterMapping(topMap, nonRouters1, nonRouters2);

        // Go over these subnets and decide if direct links are possible or only
        // follow links are possible.
        for(int i = 0;i < allSubnetsToDevices.size();i++)
        {
            SubmapToDevices currSubnet = (SubmapToDevices)allSubnetsToDevices.elementAt(i);

            GBTSubnet subnetObj = currSubnet.getSubnet();
            if( (subnetObj != null) &&
                (subnetObj.getDiscovered()) )
            {
                if(currSubnet.isBothDevices())
                {
                    // Link between the two devices
                    linkDevices(currSubnet.getDevice1(), currSubnet.getDevice2(), linkInfo, db);
                }
                else if(currSubnet.isDevice1())
                {
                    createLinkToFollowLinkSymbol(currSubnet.getDevice1(), nonRouterCandidate2, linkInfo, db);
                }
                else if(currSubnet.isDevice2())
                {
                    createLinkToFollowLinkSymbol(currSubnet.getDevice2(), nonRouterCandidate1, linkInfo, db);
                }
            }
        }
        return(true);
    }

    // This function is used when linking routers together. The two top-level instances are linked directly,
    // each router is linked to the submaps it is present in, and for each subnet either a direct link
    // or a follow link is created.
    private static boolean linkRouters(DatabaseSyncRequester db, DRLinkInfo linkInfo, Vector routers1, Vector routers2)
    {
        GDevice topLevelRouter1;
        GDevice topLevelRouter2;

        // The following count on the fact that all the nodes are on the same map.
        GMap topMap = ((GDevice)routers1.elementAt(0)).getTopLevelMap();
        // Both sides passed the router test of determineDeviceType. If either lookup still fails,
        // nothing is drawn.
        topLevelRouter1 = (GDevice)topMap.findCurrentMapOnly(((GDevice)routers1.elementAt(0)).getDatabaseItemID());
        topLevelRouter2 = (GDevice)topMap.findCurrentMapOnly(((GDevice)routers2.elementAt(0)).getDatabaseItemID());
        if( (topLevelRouter1 == null) ||
            (topLevelRouter2 == null) )
        {
            return(false);
        }

        // Create a link between the two devices which should be visualized on the top-level map.
        linkDevices(topLevelRouter1, topLevelRouter2, linkInfo, db);

        // Create a logical link between each device and the submap the representative device
        // is connected to on the top level map instance.
        linkRouterToAllSubmapsItsPresentIn(db, topLevelRouter1, routers1);
        linkRouterToAllSubmapsItsPresentIn(db, topLevelRouter2, routers2);

        // Create a vector of the subnets attached to the routers and nonRouters together
        Vector allSubnetsToDevices = createSubnetToRouterMapping(topMap, routers1, routers2);

        // Determine if the two sets of routers share a discovered subnet.
        boolean devicesHaveDiscoveredSubnetInCommon = haveSubnetInCommon(allSubnetsToDevices, true);

        // In order to handle the case where the linked GDevice objects are on the top-level map you can only
        // link through a submap, we create an array of subnets on which there is a router from each end on the
        // same subnet.
        ArrayList commonSubnets = devicesHaveDiscoveredSubnetInCommon ?
                                                            getNonTopLevelDiscoveredSubnetsInCommon(allSubnetsToDevices) : null;

        // Go over these subnets and decide if direct links are possible or only
        // follow links for the other routers are possible.
        for(int i = 0;i < allSubnetsToDevices.size();i++)
        {
            // The top-level pair is already linked above; this loop adds the links on subnets. A
            // one-sided subnet points at the other top-level router when no discovered subnet is
            // shared. Otherwise it is linked across to the other side's instances on the shared
            // subnets.
            SubmapToDevices currSubnet = (SubmapToDevices)allSubnetsToDevices.elementAt(i);

            GBTSubnet subnetObj = currSubnet.getSubnet();
            if( (subnetObj != null) &&
                (subnetObj.getDiscovered()) )
            {
                if(currSubnet.isBothDevices())
                {
                    // Link between the two devices
                    linkDevices(currSubnet.getDevice1(), currSubnet.getDevice2(), linkInfo, db);
                }
                else if(currSubnet.isDevice1())
                {
                    if(!devicesHaveDiscoveredSubnetInCommon)
                    {
                        // No common subnet. Point this device to the other top-level router.
                        createLinkToFollowLinkSymbol(currSubnet.getDevice1(), topLevelRouter2, linkInfo, db);
                    }
                    else
                    {
                        // The devices share a subnet elsewhere. So don't connect the first device to the
                        // second device, but rather to all the other equivalents of the second device on
                        // the common subnets.
                        linkDeviceToOtherEndInCommonSubnets(currSubnet.getDevice1(), true, linkInfo, commonSubnets, db);
                    }
                }
                else if(currSubnet.isDevice2())
                {
                    if(!devicesHaveDiscoveredSubnetInCommon)
                    {
                        // No common subnet. Point this device to the other top-level router.
                        createLinkToFollowLinkSymbol(currSubnet.getDevice2(), topLevelRouter1, linkInfo, db);
                    }
                    else
                    {
                        // The devices share a subnet elsewhere. So don't connect the second device to the
                        // first device, but rather to all the other equivalents of the first device on
                        // the common subnets.
                        linkDeviceToOtherEndInCommonSubnets(currSubnet.getDevice2(), false, linkInfo, commonSubnets, db);
                    }
                }
            }
        }
        return(true);
    }

    // This function is used when linking router to cloud. It basically tests if none,  one,  or some of the
    // routers are on the same submap as the cloud.
    private static boolean linkRouterToCloud(DatabaseSyncRequester db, DRLinkInfo linkInfo, Vector routers, Vector clouds)
    {
        // The following counts on the fact that all the nodes are on the same map.
        GMap topMap = ((GDevice)routers.elementAt(0)).getTopLevelMap();
        GDevice topLevelRouter = (GDevice)topMap.findCurrentMapOnly(((GDevice)routers.elementAt(0)).getDatabaseItemID());
        if(topLevelRouter == null)
        {
            return(false);
        }

        // Connect the top-level map cloud to the top-level-map router, iff they are visualized there.
        GDevice topLevelCloud = (GDevice)topMap.findCurrentMapOnly(((GDevice)clouds.elementAt(0)).getDatabaseItemID());
        // The cloud is looked up on the router's top-level map. A cloud not drawn there gets no
        // top-level link.
        if(topLevelCloud != null)
        {
           linkDevices(topLevelRouter, topLevelCloud, linkInfo, db);
        }

        // Create a logical link between each instance of the router and the submap it is part
        // of on this map.
        linkRouterToAllSubmapsItsPresentIn(db, topLevelRouter, routers);

        // Map each submap to the router and cloud instances on it.
        Collection allSubmapsToDevices = createSubmapToMapItemsMapping(topMap, routers, clouds);

        // Iterate over these links and add them.
        for(Iterator iterator = allSubmapsToDevices.iterator();iterator.hasNext();)
        {
           SubmapToDevices currSubmap = (SubmapToDevices)iterator.next();

           // Do not add links on the top-level map; the link there has already been added.
           GMap map = currSubmap.getSubmap();
           // Maps are compared by database item ID, not by object.
           if(!map.getDatabaseItemID().equals(topMap.getDatabaseItemID()))
           {
               GBTSubnet subnetObj = currSubmap.getSubnet();
               // A null subnet passes this test: entries from createSubmapToMapItemsMapping may
               // have none, and they are still linked.
               if( (subnetObj != null) &&
                   (!subnetObj.getDiscovered()) )
               {
                   continue;
               }

               // A router instance alone on a submap gets nothing. A cloud alone gets a follow
               // link to the top-level router.
               if(currSubmap.isBothDevices())
               {
                  linkDevices(currSubmap.getDevice1(), currSubmap.getDevice2(), linkInfo, db);
               }
               else if(currSubmap.isDevice2())
               {
                  createLinkToFollowLinkSymbol(currSubmap.getDevice2(), topLevelRouter, linkInfo, db);
               }
           }
        }
        return(true);
    }

    // This function is used when linking clouds to clouds. It basically tests if any  one of the clouds
    // of the first set of clouds is on the same submap as any of the clouds of the second cloud set.
    // For each submap identified between them, if both devices are present a link is created,
    // otherwise, nothing is done.
    private static boolean linkCloudToCloud(DatabaseSyncRequester db, DRLinkInfo linkInfo, Vector clouds1, Vector clouds2)
    {
        // The following count on the fact that all the nodes are on the same map.
        GMap topMap = ((GDevice)clouds1.elementAt(0)).getTopLevelMap();

        // Create a collection of the submaps attached to the clouds.
        Collection allSubmapsToDevices = createSubmapToMapItemsMapping(topMap, clouds1, clouds2);

        // Iterate over the submaps and link the clouds that share one.
        for(Iterator iterator = allSubmapsToDevices.iterator();iterator.hasNext();)
        {
           // The top-level map is not excluded here, so two clouds drawn together on it are linked
           // there too. A submap holding only one side gets no link and no follow link.
           SubmapToDevices currSubmap = (SubmapToDevices)iterator.next();
           GBTSubnet subnetObj = currSubmap.getSubnet();
           if( (subnetObj != null) &&
               (!subnetObj.getDiscovered()) )
           {
               continue;
           }

           if(currSubmap.isBothDevices())
           {
              // Both clouds are on this submap; link them.
              linkDevices(currSubmap.getDevice1(), currSubmap.getDevice2(), linkInfo, db);
           }
        }
        return(true);
    }

    // This function is used when linking clouds to non-routers. For each submap identified between them,
    // if both devices are present a link is created, otherwise the cloud is linked to the non-router's
    // instance on the submap or gets a follow link.
    private static boolean linkCloudToNonRouter(DatabaseSyncRequester db, DRLinkInfo linkInfo, Vector clouds, Vector nonRouters)
    {
        // The following count on the fact that all the nodes are on the same map.
        GMap topMap = ((GDevice)clouds.elementAt(0)).getTopLevelMap();

        GDevice nonRouterCandidate = getReferenceDevice(nonRouters);
        if(nonRouterCandidate == null)
        {
           nonRouterCandidate = (GDevice)nonRouters.elementAt(0); // No choice...
        }

        // Create a collection of submaps where at least one cloud or one non-router is present.
        Collection allSubmapsToDevices = createSubmapToMapItemsMapping(topMap, clouds, nonRouters);

        for(Iterator iterator = allSubmapsToDevices.iterator();iterator.hasNext();)
        {
            // Do not add links on the top-level map.
            SubmapToDevices currSubmap = (SubmapToDevices)iterator.next();
            GMap map = currSubmap.getSubmap();
            // Top-level map entries are skipped. A submap holding only the non-router gets
            // nothing.
            if(!map.getDatabaseItemID().equals(topMap.getDatabaseItemID()))
            {
                GBTSubnet subnetObj = currSubmap.getSubnet();
                if( (subnetObj != null) &&
                    (!subnetObj.getDiscovered()) )
                {
                    continue;
                }

               // Determine if a direct link is between them or a follow-link from the cloud is needed.
                if(currSubmap.isBothDevices())
                {
                    linkDevices(currSubmap.getDevice1(), currSubmap.getDevice2(), linkInfo, db);
                }
                else if(currSubmap.isDevice1())
                {
                    // Only the cloud is on this submap. Look for the non-router anywhere on it.
                    GDevice nonRouterInSubmap = (GDevice)map.find(nonRouterCandidate.getDatabaseItemID());
                    if(nonRouterInSubmap == null)
                    {
                        // The non-router is not on this submap; create a follow link instead.
                        createLinkToFollowLinkSymbol(currSubmap.getDevice1(), nonRouterCandidate, linkInfo, db);
                    }
                    else
                    {
                        linkDevices(currSubmap.getDevice1(), nonRouterInSubmap, linkInfo, db);
                    }
                }
            }
        }
        return(true);
    }


    // This function creates a GLink between the two GDevices and adds it as a link between them.
    private static void linkDevices(GDevice device1, GDevice device2, DRLinkInfo linkInfo, DatabaseSyncRequester db)
    {
        // Don't bother if the two linked devices already have a graphical link between them for
        // the current mapitem info object.
        if(!haveGraphicalLinkForLinkInfo(device1, device2, (DRLinkID)linkInfo.getId()))
        {
            // Duplicates are checked by link ID on device1's links only. A second physical link
            // between the same devices has a different ID and gets its own graphical link.
            GConnLink newLink = createGraphicalLink(db, linkInfo, device1, device2);
            GNodeLinker.createLink(newLink, device1, device2);
        }
    }

    // Creates a follow link from a device on a submap to the device at the other end of the link.
    private static void createLinkToFollowLinkSymbol(GDevice deviceInSubmap, GDevice followLinkDevice, DRLinkInfo linkInfo, DatabaseSyncRequester db)
    {
        // Don't bother if the two linked devices already have a graphical link between them for
        // the current mapitem info object.
        if(!haveGraphicalLinkForLinkInfo(deviceInSubmap, followLinkDevice, (DRLinkID)linkInfo.getId()))
        {
            // The link is built with interfaces on both ends and then detached from
            // followLinkDevice, so it shows only at the submap end. Because it is detached, the
            // duplicate test above must look at deviceInSubmap's links. A test from
            // followLinkDevice's side would not find it.
            GConnLink newLink = createGraphicalLink(db, linkInfo, deviceInSubmap, followLinkDevice);
            GNodeLinker.createLinkToFollowLinkSymbol(deviceInSubmap, followLinkDevice, newLink);

            // The link is for follow-link purposes only, so it is removed from the follow link device.
            followLinkDevice.removeLink(newLink);
        }
    }

    // This function will create links from the given device to the devices at the other end
    // on each of the common subnets.
    private static void linkDeviceToOtherEndInCommonSubnets(GDevice device, boolean deviceIsDevice1, DRLinkInfo linkInfo, ArrayList commonSubnets, DatabaseSyncRequester db)
    {
        // commonSubnets is non-null only when a shared discovered subnet was found; the callers
        // reach this function only in that branch.
        for(int i = 0;i < commonSubnets.size();i++)
        {
            SubmapToDevices currSubnet = (SubmapToDevices)commonSubnets.get(i);

            // Connect the given device on this subnet to the other end of the link as this subnet is also
            // the subnet the two other ends are connected on.
            GBTSubnet subnetObj = currSubnet.getSubnet();
            // deviceIsDevice1 says which side the given device is on, so the other side of each
            // shared entry is the target.
            GDevice device2 = deviceIsDevice1 ? currSubnet.getDevice2() : currSubnet.getDevice1();

            // Make sure a link does not exist already.
            if( (subnetObj != null) &&
                (subnetObj.getDiscovered()) &&
                (!haveGraphicalLinkForLinkInfo(device, device2, (DRLinkID)linkInfo.getId())))
            {
               // As with follow links, the link is attached at the given device and detached from
               // device2, so the duplicate test stays on the given device's side.
               GConnLink newLink = createGraphicalLink(db, linkInfo, device, device2);
               GNodeLinker.createLinkFromRouterToDifferentSubnet(device, newLink);

               // The link is for follow-link purposes only, so it is removed from the other end device.
               device2.removeLink(newLink);
            }
        }
    }

    /**
     * VPN counterpart of linkObjects. Either terminator may be a single GDevice or a Vector; false
     * is returned when either is neither.
     */
    private static boolean linkObjects(DRVPNInfo vpnInfo, Object vpnTerms1, Object vpnTerms2)
    {
        Vector v1 = ensureObjectIsVector(vpnTerms1);
        Vector v2 = ensureObjectIsVector(vpnTerms2);

        if( (v1 != null) &&
            (v2 != null) )
        {
           return(linkObjects(vpnInfo, v1, v2));
        }
        return(false);
    }

    /**
     * Draws the top-level link only when both terminators are on the top-level map, then VPN links
     * on every discovered subnet holding both. Subnets holding just one side get no follow link.
     * With neither terminator on the top-level map, nothing is drawn.
     */
    private static boolean linkObjects(DRVPNInfo vpnInfo, Vector vpnTerms1, Vector vpnTerms2)
    {
        // The following count on the fact that all the nodes are on the same map.
        GMap topMap = ((GDevice)vpnTerms1.get(0)).getTopLevelMap();

        // Look for the top-level map instances of the two vpn terminators.
        GDevice refTerm1 = (GDevice)topMap.findCurrentMapOnly(((GDevice)vpnTerms1.get(0)).getDatabaseItemID());
        GDevice refTerm2 = (GDevice)topMap.findCurrentMapOnly(((GDevice)vpnTerms2.get(0)).getDatabaseItemID());

        if( (refTerm1 != null) &&
            (refTerm2 != null) )
        {
           // Both terminators are on the top-level map. Create a link between them there.
            if(!haveGraphicalLinkForVPN(refTerm1, refTerm2, (DRVPNID)vpnInfo.getId()))
            {
                GConnLink newLink = createGraphicalLink(vpnInfo, refTerm1, refTerm2);
                GNodeLinker.createLink(newLink, refTerm1, refTerm2);
            }
        }
        else if(refTerm1 != null)
        {
           refTerm2 = getReferenceDevice(vpnTerms2);
        }
        else if(refTerm2 != null)
        {
           refTerm1 = getReferenceDevice(vpnTerms1);
        }
        else
        {
           // No common initiator.
           return(false);
        }

        // Create a vector of the subnets attached to the two vpn terminators.
        Vector allSubnetsToDevices = createSubnetToRouterMapping(topMap, vpnTerms1, vpnTerms2);

        // Link the terminators on every discovered subnet that holds both of them.
        for(int i = 0;i < allSubnetsToDevices.size();i++)
        {
            SubmapToDevices currSubnet = (SubmapToDevices)allSubnetsToDevices.elementAt(i);

            GMap subnetMap = currSubnet.getSubmap();
            GBTSubnet subnetObj = topMap.findSubnet(subnetMap);
            if( (subnetObj != null) &&
                (subnetObj.getDiscovered()) )
            {
               if(currSubnet.isBothDevices())
               {
                  GDevice term1 = currSubnet.getDevice1();
                   GDevice term2 = currSubnet.getDevice2();
                   if(!haveGraphicalLinkForVPN(term1, term2, (DRVPNID)vpnInfo.getId()))
                   {
                       GConnLink newLink = createGraphicalLink(vpnInfo, term1, term2);
                        GNodeLinker.createLink(newLink, term1, term2);
                   }
               }
            }
        }
        return(true);
    }

    // Return true if there is a graphical link (from any interface on any end) between
    // the two given nodes.
    private static boolean haveGraphicalLinkBetweenNodes(GNode node1, GNode node2)
    {
        // Any link counts, whatever its database ID, so an existing physical link also stops a new
        // logical link. Only node1's link list is searched.
        boolean hasGraphicalLink = false;
        for(int i = 0;i < node1.getNumLinks();i++)
        {
            GConnLink graphicalLink = node1.getLink(i);
               GConnLink realGraphicalLink;
            // GConnMap wraps a link; the wrapped actual link is the one whose far end is compared.
            if(graphicalLink instanceof GConnMap)
               {
                realGraphicalLink = ((GConnMap)graphicalLink).getActualLink();
               }
               else
               {
                realGraphicalLink = graphicalLink;
            }

            if(realGraphicalLink.getOtherNode(node1).equals(node2))
            {
                hasGraphicalLink = true;
                break;
            }
        }
        return(hasGraphicalLink);
    }

    // Return true if there is a graphical link that connects the two nodes that matches
    // the same link info.
    private static boolean haveGraphicalLinkForLinkInfo(GNode node1, GNode node2, DRLinkID linkId)
    {
        // Same scan as haveGraphicalLinkBetweenNodes, but the link's database item ID must also
        // equal linkId, so parallel links with different IDs are told apart.
        boolean hasGraphicalLinkForLinkInfo = false;
        for(int i = 0;i < node1.getNumLinks();i++)
        {
            GConnLink graphicalLink = node1.getLink(i);
               GConnLink realGraphicalLink;
            if(graphicalLink instanceof GConnMap)
               {
                realGraphicalLink = ((GConnMap)graphicalLink).getActualLink();
               }
               else
               {
                realGraphicalLink = graphicalLink;
            }

            // The far-end test runs first, so the ID is read only from links that reach node2.
            if( (realGraphicalLink.getOtherNode(node1).equals(node2)) &&
                (realGraphicalLink.getDatabaseItemID().equals(linkId)) )
            {
                hasGraphicalLinkForLinkInfo = true;
                break;
            }
        }
        return(hasGraphicalLinkForLinkInfo);
    }

    // Return true if there is a graphical link that connects the two nodes that matches
    // the same VPN info object.
    private static boolean haveGraphicalLinkForVPN(GNode node1, GNode node2, DRVPNID vpnID)
    {
        // Same rule with the VPN ID. Graphical VPN links carry vpnInfo.getId() as their database
        // item ID, set in the VPN overload of createGraphicalLink.
        boolean hasGraphicalLinkForVpn = false;
        for(int i = 0;i < node1.getNumLinks();i++)
        {
            GConnLink graphicalLink = node1.getLink(i);
               GConnLink realGraphicalLink;
            if(graphicalLink instanceof GConnMap)
               {
                realGraphicalLink = ((GConnMap)graphicalLink).getActualLink();
               }
               else
               {
                realGraphicalLink = graphicalLink;
            }

            if( (realGraphicalLink.getOtherNode(node1).equals(node2)) &&
                (realGraphicalLink.getDatabaseItemID().equals(vpnID)) )
            {
                hasGraphicalLinkForVpn = true;
                break;
            }
        }
        return(hasGraphicalLinkForVpn);
    }

    // Link the given top level router to each submap on which another instance of it appears.
    private static void linkRouterToAllSubmapsItsPresentIn(DatabaseSyncRequester db, GDevice topLevelRouter, Vector allInstancesOfRouter)
    {
        // Create a link between the top-level router and all the other (lower-level) routers
        for(Iterator iterator = allInstancesOfRouter.iterator();iterator.hasNext();)
        {
            // Instances are compared by identity, so only the very object passed as topLevelRouter
            // is skipped.
            GDevice router = (GDevice)iterator.next();

            // Skip the top-level instance itself.
            if(router != topLevelRouter)
            {
                linkRouterToSubmapItsPresentIn(db, topLevelRouter, router);
            }
        }
    }

    // Links the top level router to the submap on which the given router is visualized.
    private static void linkRouterToSubmapItsPresentIn(DatabaseSyncRequester db, GDevice topLevelRouter, GDevice routerInSubmap)
    {
        // Any existing link between the two nodes stops a new one. Repeated calls from the
        // different link paths therefore create one logical link per router instance.
        if(!haveGraphicalLinkBetweenNodes(topLevelRouter, routerInSubmap))
        {
            StringBuffer routerEndTooltip = new StringBuffer();
            StringBuffer submapEndTooltip = new StringBuffer();

            // Create the respective tooltips for the link.
            createTooltipsForRouterLinkToSubmap(db, routerInSubmap, routerEndTooltip, submapEndTooltip);

            // Create the Visio label.
            StringBuffer routerEndVisioLabel = new StringBuffer();
            // If the router, its submap or the multinet cannot be resolved, the tooltips and the
            // label stay empty and the link is still created.
            createVisoLabelForRouterLinkToSubmap(db, routerInSubmap, routerEndVisioLabel);

            // The link is created without a link info.
            GConnLink newLink = createGraphicalLink(topLevelRouter,
                                                  routerInSubmap,
                                                  routerEndTooltip.toString(),
                                                  submapEndTooltip.toString(),
                                                  routerEndVisioLabel.toString(),
                                                  "",
                                                  10);
            GNodeLinker.createSubmapLink(newLink, topLevelRouter, routerInSubmap, false);
        }
    }

    // Links a GDevice representing a VPN-terminator ghost device to a submap that represents its subnet.
    private static void linkVPNTerminatorToSubnet(DatabaseSyncRequester db, GDevice vpnTerm, GSubMap submap)
    {
        // No duplicate test here; the caller checks haveGraphicalLinkBetweenNodes first.
        StringBuffer vpnTermEndTooltip = new StringBuffer();
        StringBuffer submapEndTooltip = new StringBuffer();

        createTooltipsForGhostVPNTerminatorLinkToSubmap(db, vpnTerm, submap, vpnTermEndTooltip, submapEndTooltip);

        // The link is created without a link info.
        GConnLink newLink = createGraphicalLink(vpnTerm, submap,
                                                vpnTermEndTooltip.toString(),
                                                submapEndTooltip.toString(),
                                                10);
        GNodeLinker.createLink(newLink, vpnTerm, submap);
    }

    // Find an instance of the given device that is not on an undiscovered submap.
    private static GDevice getReferenceDevice(Vector devices)
    {
        // Takes the first instance, in vector order, that is not on an undiscovered submap.
        // Returns null when every instance is on one, and callers then fall back to the first
        // entry.
        for(int i = 0;i < devices.size();i++)
        {
            GDevice currDevice = (GDevice)devices.elementAt(i);
            if(!currDevice.isOnUndiscoveredSubmap())
            {
                return(currDevice);
            }
        }
        return(null); // If only simulated copies exist...
    }

    // Utility routine to get all subnet maps that are part of the topMap and the devices present on them.
    private static Vector createSubnetToRouterMapping(GMap topMap, Vector v1, Vector v2)
    {
        // The two vectors are kept in step: entry i of allSubnets is the subnet map described by
        // entry i of allSubnetsToDevices. contains and indexOf compare with equals and scan
        // linearly for each device.
        Vector allSubnetsToDevices = new Vector();
        Vector allSubnets = new Vector(); // Keeps the subnets unique, indexed like allSubnetsToDevices

        // Create a list of all subnets against each their devices on the two maps.
        for(int i = 0;i < v1.size();i++)
        {
            GDevice device1 = (GDevice)v1.elementAt(i);
            GMap subnetMap = device1.getSubnetMap();
            // Instances without a subnet map are left out, so the subnet-based linking functions
            // never give them a direct or follow link.
            if(subnetMap != null)
            {
                // Check if this is the first device for this subnet or not.
                SubmapToDevices stod;
                int index;
                if(!allSubnets.contains(subnetMap))
                {
                   stod = new SubmapToDevices(subnetMap, topMap.findSubnet(subnetMap));
                    stod.addDevice1(device1);
                   allSubnets.addElement(subnetMap);
                   allSubnetsToDevices.addElement(stod);
                }
                else
                {
                     index = allSubnets.indexOf(subnetMap);
                   stod = (SubmapToDevices)allSubnetsToDevices.elementAt(index);
                    stod.addDevice1(device1);
                   allSubnetsToDevices.setElementAt(stod, index);
                }
            }
        }

        // A side-two device either joins an entry made by side one, turning it into a both-devices
        // entry, or starts a new one. Entries keep the order in which their subnet was first seen,
        // side one first.
        for(int i = 0;i < v2.size();i++)
        {
            GDevice device2 = (GDevice)v2.elementAt(i);
            GMap subnetMap = device2.getSubnetMap();
            if(subnetMap != null)
            {
                // Check if this is the first device for this subnet or not.
                SubmapToDevices stod;
                int index;
                if(!allSubnets.contains(subnetMap))
                {
                   stod = new SubmapToDevices(subnetMap, topMap.findSubnet(subnetMap));
                   stod.addDevice2(device2);
                   allSubnets.addElement(subnetMap);
                   allSubnetsToDevices.addElement(stod);
                }
                else
                {
                     index = allSubnets.indexOf(subnetMap);
                   stod = (SubmapToDevices)allSubnetsToDevices.elementAt(index);
                    stod.addDevice2(device2);
                    allSubnetsToDevices.setElementAt(stod, index);
                }
            }
        }
        return(allSubnetsToDevices);
    }

    // This routine creates a Collection of SubmapToDevices objects, one for each parent map of an
    // instance of mapItem1 or mapItem2, holding the instances found on it.
    private static Collection createSubmapToMapItemsMapping(GMap topMap, Vector mapItem1, Vector mapItem2)
    {
        // Keyed by parent map rather than by subnet map. Hashtable throws NullPointerException on
        // a null key, so every device must have a parent map. The returned values() come back in
        // no defined order, so callers must not depend on iteration order.
        Hashtable allSubmapsToDevices = new Hashtable();

        // Create one entry for each submap the mapItem1 appears on
        for(Iterator iterator = mapItem1.iterator();iterator.hasNext();)
        {
            GDevice device = (GDevice)iterator.next();

            // Each device has only one parent map.
            GMap map = device.getParentMap();
            SubmapToDevices submapToDevices = new SubmapToDevices(map, topMap.findSubnet(map));
            // A second side-one instance on the same map replaces the entry, so only the last one
            // is kept, matching the overwrite rule of SubmapToDevices.
            allSubmapsToDevices.put(map, submapToDevices);
            submapToDevices.addDevice1(device);
        }

        // Add mapItem2 to all the submapToDevices objects, or create if one doesn't exist yet
        for(Iterator iterator = mapItem2.iterator();iterator.hasNext();)
        {
            GDevice device = (GDevice)iterator.next();
            GMap map = device.getParentMap();
            SubmapToDevices submapToDevices = (SubmapToDevices)allSubmapsToDevices.get(map);
            if(submapToDevices == null)
            {
                submapToDevices = new SubmapToDevices(map, topMap.findSubnet(map));
                allSubmapsToDevices.put(map, submapToDevices);
            }
            submapToDevices.addDevice2(device);
        }

        return(allSubmapsToDevices.values());

    }

    // Go over the subnet mappings and return true if there is one that has two devices
    private static boolean haveSubnetInCommon(Vector subnetMappings, boolean discoveredSubnetsOnly)
    {
        // Returns true at the first entry holding both sides. Both callers pass true, so an entry
        // counts only when its side-one device is not on an undiscovered submap; the subnet's own
        // discovered flag is not checked here.
        boolean commonSubnet = false;
        SubmapToDevices currSubnet = null;
        for(int i = 0;i < subnetMappings.size() && !commonSubnet;i++)
        {
            currSubnet = (SubmapToDevices)subnetMappings.elementAt(i);
            if(currSubnet.isBothDevices())
            {
               if(discoveredSubnetsOnly)
               {
                    // Device1 is on the same subnet as device2, so it is enough to check it.
                   GDevice device1 = currSubnet.getDevice1();
                   if(!device1.isOnUndiscoveredSubmap())
                    {
                       commonSubnet = true;
                    }
               }
               else
               {
                commonSubnet = true;
               }
            }
        }
        return(commonSubnet);
    }

    /**
     * Returns the entries holding both sides whose side-one device is not on an undiscovered
     * submap, leaving out the entry for the top-level map itself. The list can be empty even when
     * haveSubnetInCommon returned true, namely when the only shared entry is the top-level map;
     * linkDeviceToOtherEndInCommonSubnets then adds nothing.
     */
    private static ArrayList getNonTopLevelDiscoveredSubnetsInCommon(Vector allSubnetsToDevices)
    {
        ArrayList discoveredSubnetsInCommon = new ArrayList(allSubnetsToDevices.size());

        for(int i = 0;i < allSubnetsToDevices.size();i++)
        {
            SubmapToDevices submap = (SubmapToDevices)allSubnetsToDevices.get(i);
            if(submap.isBothDevices())
            {
                GDevice device = submap.getDevice1();
                if(!device.isOnUndiscoveredSubmap())
                {
                    // There is a discovered subnet in common between two devices. Skip it if it is
                   // the top level map.
                   if(!submap.getSubmap().getDatabaseItemID().equals(device.getTopLevelMap().getDatabaseItemID()))
                   {
                       discoveredSubnetsInCommon.add(submap);
                   }
                }
            }
        }
        return(discoveredSubnetsInCommon);
    }

    /**
     * One map plus at most one device from each side of a link. addDevice1 and addDevice2
     * overwrite, so when two instances of the same side share a map, the last one added is kept.
     * Null devices are ignored and leave the flag unset. m_subnet is null when findSubnet finds no
     * subnet for the map.
     */
    private static class SubmapToDevices
    {
        GMap     m_map;
        GBTSubnet m_subnet;
        GDevice  m_device1 = null;
        GDevice  m_device2 = null;
        boolean  m_bDevice1 = false;
        boolean  m_bDevice2 = false;

        public SubmapToDevices(GMap map, GBTSubnet subnet)
        {
            m_map = map;
            m_subnet = subnet;
        }
        public void addDevice1(GDevice device1){if(device1 != null){m_device1 = device1; m_bDevice1 = true;}}
        public void addDevice2(GDevice device2){if(device2 != null){m_device2 = device2; m_bDevice2 = true;}}
        public boolean isDevice1(){return(m_bDevice1);}
        public boolean isDevice2(){return(m_bDevice2);}
        public boolean isBothDevices(){return(m_bDevice1 && m_bDevice2);}
        public GDevice getDevice1(){return(m_device1);}
        public GDevice getDevice2(){return(m_device2);}
        public GMap getSubmap(){return(m_map);}
        public GBTSubnet getSubnet(){return(m_subnet);}
    }

    /********************************************************************************************************
     * Function used to create a graphical link between two devices without a link info object.
     *
     * @param device1 One of the graphical devices to link.
     * @param device2 One of the graphical devices to link.
     * @param tooltip1 The tooltip for the first device interface.
     * @param tooltip2 The tooltip for the second device interface.
     * @param visioLabel1 The Visio label to attach to the first device interface.
     * @param visioLabel2 The Visio label to attach to the second device interface.
     * @param speed the speed of the link to create
     * @return the graphical link object.
     *
     *******************************************************************************************************/
    public static GConnLink createGraphicalLink(GDevice device1,
                                                  GDevice device2,
                                                String  tooltip1,
                                                String  tooltip2,
                                                String  visioLabel1,
                                                String  visioLabel2,
                                                int     speed)
    {
        // Create a new link and add it to the list
        ViewItemID viewItemID = new ViewLinkID();
        // The link's view ID takes the next index, and each interface below takes its own. The
        // link has no database item ID, which marks it as a logical link without a LinkInfo.
        viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());

        // Create physical P2P connection
        GBTConnP2P p2p = (GBTConnP2P)GConnP2PFactory.createP2PConn("P2P"+ViewItemID.getViewItemIndex(), 6, speed);
        p2p.setViewItemID(viewItemID);
        p2p.setDatabaseItemID(null);

        // Create first interface connection between first device and connection.
        GConnInterface if1 = new GConnInterface(device1, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
        if1.setToolTipText(tooltip1);
        if1.setVisioLabel(visioLabel1);
        device1.addInterface(if1);

        // Create second interface connection between second device and connection.
        GConnInterface if2 = new GConnInterface(device2, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
        if2.setToolTipText(tooltip2);
        if2.setVisioLabel(visioLabel2);
        device2.addInterface(if2);

        p2p.setInterfaces(if1, if2);
        p2p.setAssignedStatus(3, 6);

        return(p2p);
    }

    /********************************************************************************************************
     * Function used to create the graphical links to the bus object - submap
     *
     * @param  device the graphical device.
     * @param  submap the graphical bus representation.
     * @param  deviceTooltip The tooltip for the interface on the graphical device.
     * @param  subnetTooltip the tooltip for the subnet.
     * @param  speed the speed of the link to be created.
     *
     *******************************************************************************************************/
    public static GConnLink createGraphicalLink(GDevice device,
                                                  GSubMap submap,
                                                String  deviceTooltip,
                                                String  subnetTooltip,
                                                int     speed)

    {
        ViewItemID viewItemID = new ViewLinkID();
        viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());

        GBTConnP2N p2n = new GBTConnP2N("P2N"+ViewItemID.getViewItemIndex(), 6, speed);
        p2n.setViewItemID(viewItemID);
        p2n.setDatabaseItemID(null);

        // Create first interface connection between first device and bus (submap)
        GConnInterface if1 = new GConnInterface(device, p2n, ViewItemID.getIncrementedViewItemIndex(), "");
        if1.setToolTipText(deviceTooltip);
        device.addInterface(if1);
        // A point-to-network link has one device interface. The submap itself is the network end
        // and gets only a tooltip.
        p2n.setIf(if1);

        // Second interface is the GSubmap (thus requires no setup)
        p2n.setNet(submap);
        p2n.setNetToolTipText(subnetTooltip);

        p2n.setAssignedStatus(3, 6);

        return(p2n);
    }

    /********************************************************************************************************
     * Function used to create the graphical link for the given link info object.
     * @param db The snapshot.
     * @param linkInfo The link info for which a link should be created
     * @param device1 One of the graphical devices to link.
     * @param device2 One of the graphical devices to link.
     * @return the graphical link object.
     *
     *******************************************************************************************************/
    public static GConnLink createGraphicalLink(DatabaseSyncRequester db,
                                                  DRLinkInfo          linkInfo,
                                                  GDevice             device1,
                                                  GDevice             device2)
    {
        DRConnectionInfo conn1 = linkInfo.getConnection1();
        DRConnectionInfo conn2 = linkInfo.getConnection2();
        DRConnectionInfo dev1conn;
        DRConnectionInfo dev2conn;

        // The front-end devices need not be in the same order as the connections in the link info,
        // so find the connection that matches each device on the link.
        DRItemID device1ID = device1.getDatabaseItemID();
        DRItemID device2ID = device2.getDatabaseItemID();

        // The swap is decided by the IDs. Example: the link info has conn1 at item A and conn2 at
        // item B. Called with (B, A), device1ID equals conn2's item, so B gets conn2's port and A
        // gets conn1's. If neither device has a database ID, the link info's own order is kept.
        if( ((device1ID != null) && (device1ID.equals(conn2.getMapItemID()))) ||
            ((device2ID != null) && (device2ID.equals(conn1.getMapItemID()))) )
        {
            dev1conn = conn2;
            dev2conn = conn1;
        }
        else
        {
            dev1conn = conn1;
            dev2conn = conn2;
        }

        // Get the port info object for both sides of the link. A missing port ID gives a null port.
        DRPortID port1ID = dev1conn.getPortID();
        DRPortInfo port1Info = (port1ID != null) ? db.getPort(port1ID) : null;
        DRPortID port2ID = dev2conn.getPortID();
        DRPortInfo port2Info = (port2ID != null) ? db.getPort(port2ID) : null;

        // Create the link
        return(createGraphicalLink(db, linkInfo, device1, device2, port1Info, port2Info));
    }

    /********************************************************************************************************
     * Function to create a graphical link for the given data.
     * @param db the snapshot used to create the link.
     * @param link the data representing the link.
     * @param device1 the GDevice object representing the first entity of the link to create.
     * @param device2 the GDevice object representing the second entity of the link to create.
     * @param port1Info the Port info object for the first end of the link.
     * @param port2Info the Port info object for the second end of the link.
     * @return the graphical link representing this link.
     *
     *******************************************************************************************************/
    public static GConnLink createGraphicalLink(DatabaseSyncRequester db,
                                                  DRLinkInfo          link,
                                                  GDevice             device1,
                                                  GDevice             device2,
                                                  DRPortInfo          port1Info,
                                                  DRPortInfo          port2Info)
    {
        GBTConnP2P p2p;

        // Every derived value comes from the two ports. A null port falls back to each helper's
        // default: unknown duplex, resilience 0, no PoE, not WAN.
        long speed = getLinkSpeed(port1Info, port2Info);
        int type = getLinkType(port1Info, port2Info);
        boolean bIsTrunk = isTrunkLink(port1Info, port2Info);
        int port1DuplexMode = getPortDuplexMode(port1Info);
        int port2DuplexMode = getPortDuplexMode(port2Info);
        int port1ResMode = getPortResilienceMode(port1Info);
        int port2ResMode = getPortResilienceMode(port2Info);
        boolean port1PoeEnabled = isPoeEnabled(port1Info);
        boolean port2PoeEnabled = isPoeEnabled(port2Info);
        boolean port1IsWanInterface = isWANInterface(port1Info);
        boolean port2IsWanInterface = isWANInterface(port2Info);

        // Create a new link and add it to the list
        p2p = (GBTConnP2P)GConnP2PFactory.createP2PConn("P2P"+ViewItemID.getViewItemIndex(), type, speed);

        // Set link properties obtained from link info object.
        p2p.setUserAdded(link.isUserAdded());
        p2p.setTrunk(bIsTrunk);
        // The spanning-tree flags must be set on the link before the interfaces below build their
        // tooltips, because createIfToolTipText reads them back through the interface's link.
        p2p.setSpanningTreeEnabled(link.isSpanningTreeEnabled());
        p2p.setSpanningTreeBlocking(link.isSpanningTreeBlocking());

        // Create first end interface connection between first device and connection
        GConnInterface if1 = new GConnInterface(device1, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
        if1.setDuplexMode(port1DuplexMode);
        if1.setResilienceMode(port1ResMode);
        if1.setPoeEnabled(port1PoeEnabled);
        if1.setWANInterface(port1IsWanInterface);
        createIfToolTipText(db, if1, port1Info);
        createIfVisioLabel(db, if1, port1Info);
        device1.addInterface(if1);

        // Create second end interface connection between second device and connection.
        GConnInterface if2 = new GConnInterface(device2, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
        if2.setDuplexMode(port2DuplexMode);
        if2.setResilienceMode(port2ResMode);
        if2.setPoeEnabled(port2PoeEnabled);
        if2.setWANInterface(port2IsWanInterface);
        createIfToolTipText(db, if2, port2Info);
        createIfVisioLabel(db, if2, port2Info);
        device2.addInterface(if2);

        p2p.setInterfaces(if1, if2);
        // Unlike the logical-link overload, the link's own view ID is allocated only after both
        // interfaces have taken theirs. The link gets the link info's ID as its database item ID,
        // which the duplicate tests match on.
        ViewItemID viewItemID = new ViewLinkID();
        viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
        p2p.setViewItemID(viewItemID);
        p2p.setDatabaseItemID(link.getId());
        p2p.setAssignedStatus(3, 6);

        return(p2p);
    }

    /********************************************************************************************************
     * Function to create a graphical link for the given VPN.
     * @param vpnInfo the VPN for which to create the link.
     * @param device1 the GDevice object representing the first entity of the link to create.
     * @param device2 the GDevice object representing the second entity of the link to create.
     * @return the graphical link representing this link.
     *
     *******************************************************************************************************/
    public static GConnLink createGraphicalLink(DRVPNInfo vpnInfo, GDevice device1, GDevice device2)
    {
        GBTConnVPN vpn;

        ViewItemID viewItemID = new ViewLinkID();
        viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
        // The name reuses the link's own view ID. Speed is the smaller of the two ends' maximum
        // egress bandwidth.
        vpn = (GBTConnVPN)GConnP2PFactory.createVPNConn("VPN"+viewItemID.getId(),
                                                        6,
                                                        getVpnSpeed(vpnInfo));
        vpn.setViewItemID(viewItemID);
        vpn.setDatabaseItemID(vpnInfo.getId());

        // Create first interface connection between first device and connection.
        GConnInterface if1 = new GConnInterface(device1, vpn, ViewItemID.getIncrementedViewItemIndex(), "");
        String tooltip1 = getVPNToolTipText(if1, vpnInfo.getVPNInfo1());
        if1.setToolTipText(tooltip1);
        device1.addInterface(if1);

        // Create second interface connection between second device and connection.
        GConnInterface if2 = new GConnInterface(device2, vpn, ViewItemID.getIncrementedViewItemIndex(), "");
        String tooltip2 = getVPNToolTipText(if2, vpnInfo.getVPNInfo2());
        if2.setToolTipText(tooltip2);
        device2.addInterface(if2);

        vpn.setInterfaces(if1, if2);
        // Filterable when either end uses protocol 3 or 4.
        vpn.setIsFilterable(isVPNFilterable(vpnInfo.getVPNInfo1()) || isVPNFilterable(vpnInfo.getVPNInfo2()));

        vpn.setAssignedStatus(3, 6);
        return(vpn);
    }

    // Return true if this VPN is supposed to show in the filtering dialog (protocols 3 and 4, PPTP and L2TP).
    private static boolean isVPNFilterable(DRConfiguredVPNInfo vpnInfo)
    {
        boolean retVal = false;
        if( (vpnInfo != null) )
        {
            retVal = ( (vpnInfo.getProtocol() == DRConfiguredVPNInfo.PROTOCOL_L2TP) ||
                       (vpnInfo.getProtocol() == DRConfiguredVPNInfo.PROTOCOL_PPTP) );
        }
        return(retVal);
    }

    /********************************************************************************************************
     * Function to create tooltips for links between routers and submaps.
     * @param db the snapshot used to create the tooltip.
     * @param routerInSubmap the representation of the router in a submap.
     * @param routerEndTooltip the tooltip to create for the part of the visual link that faces the top-level router.
     * @param submapEndTooltip the tooltip to create for the part of the visual link that faces the submap from the top-level router.
     *
     *******************************************************************************************************/
    private static void createTooltipsForRouterLinkToSubmap(DatabaseSyncRequester db, GDevice routerInSubmap, StringBuffer routerEndTooltip, StringBuffer submapEndTooltip)
    {
        DRNodeID routerId;
        DRSubmapID submapId;
        DRSubmapInfo submapInfo;
        DRMultinetID multinetID;
        DRMultinetInfo multinetInfo;
        DRNodeInfo routerInfo;

        // Each assignment runs only if the previous one succeeded. The first null stops the chain,
        // and both buffers stay empty.
        if( ( (routerId = (DRNodeID)routerInSubmap.getDatabaseItemID()) != null ) &&
            ( (submapId = (DRSubmapID)routerInSubmap.getParentMap().getDatabaseItemID()) != null ) &&
            ( (submapInfo = (DRSubmapInfo)db.getMapItem(submapId)) != null ) &&
            ( (multinetID = submapInfo.getMultinet()) != null ) &&
            ( (multinetInfo = db.getMultinet(multinetID)) != null ) &&
            ( (routerInfo = db.getNodeInfo(routerId)) != null ) )
        {
            // The callee takes the submap-end buffer first, the reverse of this function's
            // parameter order.
            createTooltipsForRouterLinkToMultinet(db, routerInfo, multinetInfo, submapEndTooltip, routerEndTooltip);
        }
    }

    /********************************************************************************************************
     * Function to create tooltips for attached subnets
     * @param db the snapshot used to create the tooltip.
     * @param routerInfo the Router info object
     * @param multinetInfo The multinet the router is attached to.
     * @param submapEndTooltip the tooltip to create for the part of the visual link that faces the submap from the top-level router.
     * @param routerEndTooltip the tooltip to create for the part of the visual link that faces the top-level router.
     *
     *******************************************************************************************************/
    private static void createTooltipsForRouterLinkToMultinet(DatabaseSyncRequester db,
                                                               DRNodeInfo          routerInfo,
                                                               DRMultinetInfo      multinetInfo,
                                                               StringBuffer        submapEndTooltip,
                                                               StringBuffer        routerEndTooltip)
    {
        boolean firstIpAddress = true;
        boolean isChassis = isChassis(routerInfo);
        // One entry per address the router has on the multinet's subnets, with entries separated
        // by IDS_TooltipBreak. No addresses leave both buffers empty.
        DRIpAddressInfo[] ipAddressesOnSubnet = routerInfo.getIpAddressesOnSubnet(multinetInfo.getSubnets());
        for(int i = 0; i < ipAddressesOnSubnet.length; i++)
        {
            String portDescr = null;
            DRPortID [] ports = routerInfo.getPortsForIpAddress(ipAddressesOnSubnet[i]);
            // Several ports give IDS_MultiplePorts, one resolvable port gives its description, and
            // none or an unresolvable one gives IDS_UnknownPorts.
            if (ports.length > 1)
            {
                portDescr = getString("IDS_MultiplePorts");
            }
            else if (ports.length == 1)
            {
                DRPortInfo port = db.getPort(ports[0]);
                if (port != null)
                {
                    portDescr = port.getPortDescription(isChassis, false, false);
                }
                else
                {
                    portDescr = getString("IDS_UnknownPorts");
                }
            }
            else
            {
                portDescr = getString("IDS_UnknownPorts");
            }

            if(!firstIpAddress)
            {
                String br = getString("IDS_TooltipBreak");
                submapEndTooltip.append(br);
                routerEndTooltip.append(br);
            }
            else
            {
                firstIpAddress=false;
            }
            // The same address, mask and port text fill both templates; only the template differs
            // by end.
            Object[] params = { String.valueOf(ipAddressesOnSubnet[i].getIpAddress()),
                                String.valueOf(ipAddressesOnSubnet[i].getDeviceNetMask()),
                                portDescr
                              };
            submapEndTooltip.append(getString("IDS_MultinetLinkToRouterTooltip", params));
            routerEndTooltip.append(getString("IDS_RouterLinkToMultinetTooltip", params));
        }
    }

    // This function is used to create tooltips for links between VPN terminator ghost devices and submaps.
    private static void createTooltipsForGhostVPNTerminatorLinkToSubmap(DatabaseSyncRequester db,
                                                                         GDevice              ghost,
                                                                         GSubMap              submap,
                                                                         StringBuffer         ghostEndTooltip,
                                                                         StringBuffer         submapEndTooltip)
    {
        // Get the multinet of the submap.
        DRSubmapID submapID = (DRSubmapID)submap.getDatabaseItemID();
        DRSubmapInfo submapInfo = (DRSubmapInfo)db.getMapItem(submapID);
        // The submap needs a multinet here, since it is the receiver of the equals test below.
        DRMultinetID multinetID = submapInfo.getMultinet();

        // Get all the subnets managed by this VPN terminator.
        Collection subnets = db.getLocalSubnetsForVPNTerminator((DRNodeID)ghost.getDatabaseItemID());

        boolean firstIpAddress = true;
        for(Iterator itSubnets = subnets.iterator();itSubnets.hasNext();)
        {
            // If this subnet is on the multinet...
            DRSubnetID subnetID = (DRSubnetID)itSubnets.next();
            DRMultinetID snMultinetID = db.getMultinetMembership(subnetID);
            // Only the terminator's local subnets on this submap's multinet are listed. Address
            // and mask come from the subnet, and the port text is always IDS_UnknownPorts.
            if(multinetID.equals(snMultinetID))
            {
                DRSubnetInfo subnetInfo = db.getSubnetInfo(subnetID);
                if(!firstIpAddress)
                {
                    String br = getString("IDS_TooltipBreak");
                    ghostEndTooltip.append(br);
                    submapEndTooltip.append(br);
                }
                else
                {
                    firstIpAddress=false;
                }

                Object[] params = { String.valueOf(subnetInfo.getIpAddress()),
                                    String.valueOf(subnetInfo.getSubnetMask()),
                                    getString("IDS_UnknownPorts")
                                  };
                ghostEndTooltip.append(getString("IDS_RouterLinkToMultinetTooltip", params));
                submapEndTooltip.append(getString("IDS_MultinetLinkToRouterTooltip", params));
           }
        }
    }

    /********************************************************************************************************
     * Function to add toolTipText information to a GConnInterface object.
     *
     * @param   ifObj GConnInterface object to add toolTipText to.
     * @param   portInfo DRPortInfo object associated with 'ifObj'.
     *
     *******************************************************************************************************/
    private static void createIfToolTipText(DatabaseSyncRequester db, GConnInterface ifObj, DRPortInfo portInfo)
    {
        GDevice ifDevice = ifObj.getDevice();
        // Spanning-tree state is read from the interface's link, so the link's flags must already
        // be set.
        GConnLink connLink = ifObj.getConnLink();
        String ttText = getToolTipText(db, ifDevice.getName(), (DRMapItemID)ifDevice.getDatabaseItemID(), portInfo, connLink.isSpanningTreeEnabled(), connLink.isSpanningTreeBlocking());
       ifObj.setToolTipText(ttText);
    }

    /********************************************************************************************************
     * Function used to create/retrieve the toolTipText information for a GBTConnInterface object.
     *
     * @param   linkInfo The DRLinkInfo object that contains the info. for the link being created.
     * @param   infoObj DRMapItemID or DRPortInfo Object that is associated with either end of the new link.
     *
     * @return toolTipText for the new link
     *
     *******************************************************************************************************/
    public static String getLinkToolTipText(DRLinkInfo linkInfo, Object infoObj)
    {
        // Public entry point without a snapshot argument; the callees replace the null db with
        // getCurrDB(). Any other infoObj type, including null, gives an empty string.
        if(infoObj instanceof DRPortInfo)
        {
            // We have a port info object so call the function that takes this as
            // an argument.
            return(getToolTipText(null, linkInfo, (DRPortInfo)infoObj));
        }
        else if(infoObj instanceof DRMapItemID)
        {
            // We have the map item info so call the function that takes this as
            // an argument.
            return(getToolTipText(null, linkInfo, (DRMapItemID)infoObj));
        }

        // The argument passed was not expected. Create a default return object.
        return(new String());
    }

    /********************************************************************************************************
     * Function used to create the toolTipText information for a VPN GBTConnInterface object.
     *
     * @param   ifObj GConnInterface from which to call the device object and use it for tooltip text.
     * @param   vpnInfo the configuration information of the vpn for which to create a tooltiptext.
     * @return  the tooltip text that should be applies to an interface end of a VPN connection.
     *
     *******************************************************************************************************/
    public static String getVPNToolTipText(GConnInterface ifObj, DRConfiguredVPNInfo vpnInfo)
    {
        String tooltip;

        if(vpnInfo != null)
        {
            String protocol;
            // Protocol codes outside 0 to 4 show as unknown.
            switch(vpnInfo.getProtocol())
            {
                case 0:
                    {
                        protocol = getString("IDS_VpnProtocolGreIPSec");
                        break;
                    }

                case 1:
                    {
                        protocol = getString("IDS_VpnProtocolGre");
                        break;
                    }

                case 2:
                    {
                        protocol = getString("IDS_VpnProtocolIPSec");
                        break;
                    }

                case 3:
                    {
                        protocol = getString("IDS_VpnProtocolPPTP");
                        break;
                    }

                case 4:
                    {
                        protocol = getString("IDS_VpnProtocolL2TP");
                        break;
                    }

                default:
                    {
                        protocol = getString("IDS_VpnProtocolUnknown");
                        break;
                    }
            }
            Object[] params = { ifObj.getDevice().getName(), vpnInfo.getName(), protocol };
            tooltip = getString("IDS_VpnDetails", params);
        }
        else
        {
            Object[] params = { ifObj.getDevice().getName() };
            tooltip = getString("IDS_VpnNoDetails", params);
        }
        return(tooltip);
    }

    /********************************************************************************************************
     * Gets the toolTipText information to assign to the GConnInterface described by
     * the passed port information object.
     *
     * @param    db The snapshot with the data for building the tooltip text.
     * @param    linkInfo The DRLinkInfo object associated with the interface
     * @param    newPortInfo DRPortInfo object associated with the interface
     *
     * @return toolTipText to assign to the interface associated with newPortInfo
     *
     *******************************************************************************************************/
    private static String getToolTipText(DatabaseSyncRequester db, DRLinkInfo linkInfo, DRPortInfo newPortInfo)
    {
        // Initialize data
        String retTooltipText = new String();
        DRMapItemInfo mapObj;
        String itemName;
        DRConnectionInfo targetConn = null;
        DRConnectionInfo conn1 = linkInfo.getConnection1();
        DRConnectionInfo conn2 = linkInfo.getConnection2();
        DRPortID port1ID = conn1.getPortID();
        DRPortID port2ID = conn2.getPortID();
        DRMapItemID mapObjID;

        if(db == null)
        {
            db = getCurrDB();
        }

        // Figure out which end of the link refers to the given port information;
        // The connection info object will be needed to determine the map item
        // associated with the end of the link that the port info refers to.
        if( (port1ID != null) &&
            (newPortInfo.getId().equals(port1ID)) )
        {
            // First connection in the DRLinkInfo contains the current DRPortInfo
            targetConn = conn1;
        }
        // Both ends are tested, so if the port matches both, the second connection wins. A port
        // matching neither gives an empty tooltip. newPortInfo must be non-null.
        if( (port2ID != null) &&
            (newPortInfo.getId().equals(port2ID)) )
        {
            // Second connection in the DRLinkInfo contains the current DRPortInfo.
            targetConn = conn2;
        }

        // Ensure that we got something sensible.
        if(targetConn != null)
        {
            // Get map item name
            mapObjID = targetConn.getMapItemID();
            mapObj = db.getMapItem(mapObjID);
            if(mapObj != null)
            {
                itemName = mapObj.getName();

                // Call general tooltip generation function
                retTooltipText = getToolTipText(db, itemName, mapObjID, newPortInfo, linkInfo.isSpanningTreeEnabled(), linkInfo.isSpanningTreeBlocking());
                }
            }
        return(retTooltipText);
    }

    /********************************************************************************************************
     * Gets the toolTipText information to assign to the GConnInterface at the end
     * of the link that is connected to the given map item.
     *
     * @param    db The snapshot with the data to build the tooltip text.
     * @param    linkInfo The DRLinkInfo object associated with the interface
     * @param    connMapItemID The DRMapItemID associated with at least one end
     *                         of the connection.
     *
     * @return toolTipText to assign to the interface associated with the given connection
     *
     *******************************************************************************************************/
    private static String getToolTipText(DatabaseSyncRequester db, DRLinkInfo linkInfo, DRMapItemID connMapItemID)
    {
        // Initialize data
        String retTooltipText = new String();
        DRMapItemInfo mapObj;
        String itemName;
        DRConnectionInfo targetConn = null;
        DRConnectionInfo conn1 = linkInfo.getConnection1();
        DRConnectionInfo conn2 = linkInfo.getConnection2();
        DRMapItemID mapObjID;

        if(db == null)
        {
            db = getCurrDB();
        }

        // Figure out which end of the link refers to the given map item.
        if(conn1.getMapItemID().equals(connMapItemID))
        {
            // First connection in the DRLinkInfo refers to the map item
            targetConn = conn1;
        }
        else
        {
            // Otherwise use the second connection.
            targetConn = conn2;
        }

        // Ensure that we got something sensible.
        if(targetConn != null)
        {
            // Get map item name.
            mapObjID = targetConn.getMapItemID();
            // Any item that does not match conn1 is taken as conn2's end, so targetConn is never
            // null here.
            mapObj = db.getMapItem(mapObjID);
            if(mapObj != null)
            {
                itemName = mapObj.getName();

                // Call general tooltip text generation function
                retTooltipText = getToolTipText(db, itemName, mapObjID, null, linkInfo.isSpanningTreeEnabled(), linkInfo.isSpanningTreeBlocking());
            }
        }
        return(retTooltipText);
    }

    /********************************************************************************************************
     * Gets the toolTipText information to assign to the GConnInterface described by
     * the passed port information object.  The toolTipText will be different depending
     * on whether a trunkID is assigned to the port or not.
     *
     * @param    deviceName name of the device owning the interface
     * @param    deviceID DRMapItemID associated with the device
     * @param    portInfo DRPortInfo object associated with the interface
     *
     * @return toolTipText to assign to the interface associated with portInfo
     *
     *******************************************************************************************************/
    private static String getToolTipText(DatabaseSyncRequester db, String deviceName, DRMapItemID deviceID, DRPortInfo portInfo, boolean isSpanningTreeEnabled, boolean isSpanningTreeBlocked)
    {
        StringBuffer tooltipText = new StringBuffer();
        // The chassis flag costs a server round trip and is asked only for nodes; other item types
        // count as non-chassis.
        boolean isChassis = false;

        // Get the device type
        if (deviceID.getType() == 1)
        {
            DRNodeInfo nodeInfo = db.getNodeInfo((DRNodeID)deviceID);
            if (nodeInfo != null)
            {
                isChassis = isChassis(nodeInfo);
            }
        }

        // Make sure we have a port object
        if(portInfo != null)
        {
            // Check if this interface is part of a trunk (-1 means not trunked).
            if(portInfo.getTrunkID() != -1)
            {
                // It doesn't matter which interface is used to get this tooltiptext as it will
                // be the same for all the ends of the Aggregated Link.
                tooltipText.append(getTrunkPortToolTipText(db, deviceName, (DRNodeID)deviceID, isChassis,
                                                           portInfo.getTrunkID(), isSpanningTreeEnabled, isSpanningTreeBlocked));
            }
            else
            {
                // Trunk ports get the aggregated text for the whole trunk, which needs deviceID to
                // be a node ID. The duplex, resilience and spanning-tree details below apply only
                // to non-trunk ports on non-WAN interfaces.
                Object[] params = { deviceName, portInfo.getPortDescription(isChassis, false, false)};
                tooltipText.append(getString("IDS_LinkDetailsTooltip", params));

                // Append duplex mode info for non-WAN interfaces
                if( !DRIfTypeFamily.getFamilyForIfType(portInfo.getIfType()).isWANFamily() )
                {
                    // Duplex codes 1, 0 and 2 map to full, half and unknown; any other value adds
                    // nothing.
                    switch(portInfo.getDuplexMode())
                    {
                        case 1:
                        {
                            tooltipText.append(getString("IDS_FullDuplex"));
                            break;
                        }
                        case 0:
                        {
                            tooltipText.append(getString("IDS_HalfDuplex"));
                            break;
                        }
                        case 2:
                        {
                            tooltipText.append(getString("IDS_UnknownDuplex"));
                            break;
                        }
                        default :
                        {
                            break;
                        }
                    }
                    // Resilience modes 0 and -1 add no text; every other value adds the same
                    // resilience note.
                    if( (portInfo.getResilienceMode() != 0) &&
                        (portInfo.getResilienceMode() != -1) )
                    {
                        tooltipText.append(getString("IDS_DetailSeparator"));
                        tooltipText.append(getString("IDS_ResilienceMode"));
                    }

                    // Append Spanning Tree info if enabled and blocking for specific port.
                    if (isSpanningTreeEnabled && isSpanningTreeBlocked)
                    {
                        tooltipText.append(getString("IDS_DetailSeparator"));
                        tooltipText.append(getString("IDS_SpanningTreeMode"));
                    }
                }
            }
        }
        else
        {
            // No port info for this end of the link.
            Object[] params = { deviceName, DRPortInfo.getUnknownUnitOrSlotAndPortDescription(isChassis)};
            // Without a port, the generic unknown unit or port description is shown, still
            // chassis-aware.
            tooltipText.append(getString("IDS_LinkNoDetailsTooltip", params));
        }

        return(tooltipText.toString());
    }

    /********************************************************************************************************
     * Utility function used to create the toolTipText for trunked port info objects.
     *
     * @param   deviceName name of the device owning the interface
     * @param   deviceID DRNodeID object containing the id for the connected device
     * @param   isChassis - true if this is a Chassis or Stack, false if not
     *
     * @return toolTipText to assign to the interface associated with the trunkID
     *
     *******************************************************************************************************/
    private static String getTrunkPortToolTipText(DatabaseSyncRequester db, String deviceName, DRNodeID deviceID, boolean isChassis, int trunkID, boolean isSpanningTreeEnabled, boolean isSpanningTreeBlocked)
    {
        StringBuffer retToolTipText = new StringBuffer();
        // runningDuplexMode stays -1 until the first port has been read. It also serves as the
        // "not first port" test for the separator.
        int runningDuplexMode = -1;
        boolean bVariousDuplexModes = false;
        Vector trunkPortList = new Vector();

        // Extract all the ports on this device that are on this trunkID.
        Vector unitIDs = db.getUnitsOnNode(deviceID);
        // All ports of every unit of the node are scanned for the same trunk ID, so the trunk's
        // ports are listed in unit order, then port order.
        if(unitIDs != null)
        {
           for(int i = 0;i < unitIDs.size();i++)
           {
               Vector portIDs = db.getPortsOnUnit((DRUnitID)unitIDs.elementAt(i));
               if(portIDs != null)
               {
                  // Scan all the ports for interfaces that are on the same trunk
                  for(int j = 0;j < portIDs.size();j++)
                  {
                      DRPortInfo currPort = db.getPort((DRPortID)portIDs.elementAt(j));
                     if(currPort.getTrunkID() == trunkID)
                     {
                        trunkPortList.addElement(currPort);
                     }
                  }
               }
           }
        }

        // Initial tool tip text
        retToolTipText.append(getString("IDS_AggregatedLinkDetailsTooltip", new Object[] {deviceName}));

        // Create tooltip text based upon list of ports for this trunk list
        if(trunkPortList.size() != 0)
        {
            // Example: ports with duplex modes 1, 1, 1 end as full duplex, while 1, 0 sets the
            // mixed flag and shows IDS_MixedDuplex. An empty port list leaves just the header,
            // without duplex or spanning-tree text.
            for(int k = 0; k < trunkPortList.size(); k++)
            {
                DRPortInfo currPort = (DRPortInfo) trunkPortList.elementAt(k);

                // Append label
                if (runningDuplexMode != -1)
                {
                    retToolTipText.append(getString("IDS_DetailSeparator"));
                }
                retToolTipText.append(currPort.getPortDescription(isChassis, false, false));

                // If we have just started, initialize runningDuplexMode to the duplex mode of the first port in
                // the list.  Otherwise, if the duplex mode of the port does not match runningDuplexMode, then
                // flag that we have mixed duplex modes.
                if(!bVariousDuplexModes && runningDuplexMode == -1)
                {
                    runningDuplexMode = ((DRPortInfo)trunkPortList.elementAt(k)).getDuplexMode();
                }
                else if(currPort.getDuplexMode() != runningDuplexMode)
                {
                    bVariousDuplexModes = true;
                }
            }

            retToolTipText.append(getString("IDS_TooltipBreak"));

            // Determine duplex mode of hop
            if(bVariousDuplexModes)
            {
                retToolTipText.append(getString("IDS_MixedDuplex"));
            }
            else
            {
                switch(runningDuplexMode)
                {
                    case 1:
                    {
                        retToolTipText.append(getString("IDS_FullDuplex"));
                        break;
                    }
                    case 0:
                    {
                        retToolTipText.append(getString("IDS_HalfDuplex"));
                        break;
                    }
                    case 2:
                    {
                        retToolTipText.append(getString("IDS_UnknownDuplex"));
                        break;
                    }
                    default :
                    {
                        break;
                    }
                }
            }

            // Append Spanning Tree info if enabled and blocking.
            if (isSpanningTreeEnabled && isSpanningTreeBlocked)
            {
                retToolTipText.append(getString("IDS_DetailSeparator"));
                retToolTipText.append(getString("IDS_SpanningTreeMode"));
            }
        }

        return(retToolTipText.toString());
    }

    /********************************************************************************************************
     * Utility routine that builds the router end Visio label of a link between a router and a submap.
     *
     * @param   db Snapshot in which the router and submap can be found.
     * @param   routerInSubmap GDevice representing the router on a submap.
     * @param   routerEndVisioLabel buffer that receives the router end label.
     *
     *******************************************************************************************************/
    private static void createVisoLabelForRouterLinkToSubmap(DatabaseSyncRequester db, GDevice routerInSubmap, StringBuffer routerEndVisioLabel)
    {
        DRNodeID routerId;
        DRSubmapID submapId;
        DRSubmapInfo submapInfo;
        DRMultinetID multinetID;
        DRMultinetInfo multinetInfo;
        DRNodeInfo routerInfo;

        // Same null-stopping chain as the tooltip version; the label stays empty if any lookup
        // fails.
        if( ( (routerId = (DRNodeID)routerInSubmap.getDatabaseItemID()) != null ) &&
            ( (submapId = (DRSubmapID)routerInSubmap.getParentMap().getDatabaseItemID()) != null ) &&
            ( (submapInfo = (DRSubmapInfo)db.getMapItem(submapId)) != null ) &&
            ( (multinetID = submapInfo.getMultinet()) != null ) &&
            ( (multinetInfo = db.getMultinet(multinetID)) != null ) &&
            ( (routerInfo = db.getNodeInfo(routerId)) != null ) )
        {
            createVisioLabelForRouterLinkToMultinet(db, routerInfo, multinetInfo, routerEndVisioLabel);
        }
    }

    /********************************************************************************************************
     * Utility routine to create the Visio label for routed endpoints.
     *
     * @param   routerInfo router for which an end of a link should be created.
     * @param   multinetInfo multinet specifying the subnet on which the link should be added.
     * @param   routerEndVisioLabel buffer that receives the label for the link end.
     *
     *******************************************************************************************************/
    private static void createVisioLabelForRouterLinkToMultinet(DatabaseSyncRequester db,
                                                                 DRNodeInfo          routerInfo,
                                                                 DRMultinetInfo      multinetInfo,
                                                                 StringBuffer        routerEndVisioLabel)
    {
        // Iterate over all the IP addresses on this device for this multinet and add
        // the ports working on them to the label.
        DRIpAddressInfo[] ipAddressesOnSubnet = routerInfo.getIpAddressesOnSubnet(multinetInfo.getSubnets());
        // Every valid-numbered port behind every address on the multinet's subnets is listed,
        // joined by IDS_VisioLabelSeparator. The label is empty if none qualify.
        for(int i = 0; i < ipAddressesOnSubnet.length; i++)
        {
            DRPortID [] ports = routerInfo.getPortsForIpAddress(ipAddressesOnSubnet[i]);
            for (int j = 0;j < ports.length;j++)
            {
                DRPortInfo port = db.getPort(ports[j]);
                if ( (port != null) && (port.isValidPortNum()) )
                {
                    // Append to label.
                    if (routerEndVisioLabel.length() > 0)
                    {
                        routerEndVisioLabel.append(getString("IDS_VisioLabelSeparator"));
                    }
                    Object[] params = { new Integer(port.getUnitNum()), new Integer(port.getPortNum()) };
                    routerEndVisioLabel.append(getString("IDS_VisioUnitPortLabel", params));
                }
            }
        }
    }

    /********************************************************************************************************
     * Function to add visioLabel information to a GConnInterface object.
     *
     * @param   ifObj GConnInterface object to add visioLabel to.
     * @param   portInfo DRPortInfo object associated with 'ifObj'.
     *
     *******************************************************************************************************/
    private static void createIfVisioLabel(DatabaseSyncRequester db, GConnInterface ifObj, DRPortInfo portInfo)
    {
        GDevice ifDevice = ifObj.getDevice();
        String visioLabel = getVisioLabel(db, (DRMapItemID)ifDevice.getDatabaseItemID(), portInfo);
       ifObj.setVisioLabel(visioLabel);
    }

    /********************************************************************************************************
     * Returns the Visio Label information for the end of a link with the given port.
     *
     * @param   linkInfo the link whose end is being queried.
     * @param   port Port information corresponding to the end of the link whose label is needed.
     *
     *******************************************************************************************************/
    public static String getLinkVisioLabel(DRLinkInfo linkInfo, DRPortInfo port)
    {
        String label = null;
        DRConnectionInfo conn1 = linkInfo.getConnection1();
        DRConnectionInfo conn2 = linkInfo.getConnection2();
        DRPortID port1ID = conn1.getPortID();
        DRPortID port2ID = conn2.getPortID();
        DRConnectionInfo target = null;

        if( (port1ID != null) &&
            (port.getId().equals(port1ID)) )
        {
            target = conn1;
        }
        // Same end matching as getToolTipText: if the port matches both ends, the second wins, and
        // matching neither gives an empty label. port must be non-null.
        if( (port2ID != null) &&
            (port.getId().equals(port2ID)) )
        {
            target = conn2;
        }

        if(target != null)
        {
            label = getVisioLabel(getCurrDB(), target.getMapItemID(), port);
        }
        // Never returns null.
        return( (label != null) ? label : "" );
    }

    /********************************************************************************************************
     * Returns the Visio Label information for a map item.
     *
     * @param   ifMapItemID map item id of the map item being queried.
     * @param   portInfo Port information corresponding to the map item whose label is needed.
     *
     *******************************************************************************************************/
    private static String getVisioLabel(DatabaseSyncRequester db, DRMapItemID ifMapItemID, DRPortInfo portInfo)
    {
        String label = new String();

        // Empty when there is no port or its number is not valid. A trunked port is labelled with
        // all ports of its trunk, which needs ifMapItemID to be a node ID.
        if (portInfo != null && portInfo.isValidPortNum())
        {
            if (portInfo.getTrunkID() != -1)
            {
                label = getTrunkVisioLabel(db, (DRNodeID)ifMapItemID, portInfo.getTrunkID());
            }
            else
            {
                Object[] params = { new Integer(portInfo.getUnitNum()), new Integer(portInfo.getPortNum()) };
                label = getString("IDS_VisioUnitPortLabel", params);
            }
        }

        return(label);
    }

    /********************************************************************************************************
     * Utility function used to create the Visio label for trunked port info objects.
     *
     * @param   deviceID DRNodeID object containing the id for the connected device
     * @param   trunkID the id of the trunk whose label is needed.
     *
     *******************************************************************************************************/
    private static String getTrunkVisioLabel(DatabaseSyncRequester db, DRNodeID deviceID, int trunkID)
    {
        // Ports with invalid numbers are left out. The rest follow unit order, then port order,
        // joined by IDS_VisioLabelSeparator.
        Vector unitIDs = db.getUnitsOnNode(deviceID);
        StringBuffer label = new StringBuffer();

        if (unitIDs != null)
        {
            for(int i = 0;i < unitIDs.size();i++)
            {
                Vector portIDs = db.getPortsOnUnit((DRUnitID)unitIDs.elementAt(i));
                if (portIDs != null)
                {
                    // Scan all the ports for interfaces that are on the same trunk
                    for(int j = 0;j < portIDs.size();j++)
                    {
                        DRPortInfo port = db.getPort((DRPortID)portIDs.elementAt(j));
                        if (port.getTrunkID() == trunkID && port.isValidPortNum())
                        {
                            // Append to the label.
                            if (label.length() > 0)
                            {
                                label.append(getString("IDS_VisioLabelSeparator"));
                            }
                            Object[] params = { new Integer(port.getUnitNum()), new Integer(port.getPortNum()) };
                            label.append(getString("IDS_VisioUnitPortLabel", params));
                        }
                    }
                }
            }
        }
        return(label.toString());
    }

    /********************************************************************************************************
     * Determine if the device is a chassis
     *
     * @param   nodeInfo containing the data for the device
     *
     * @result  result is set to true it actually is a chassis
     *
     *******************************************************************************************************/
    private static boolean isChassis(DRNodeInfo nodeInfo)
    {
        // Get the device type object from the server
        boolean isChassis = false;
        // Each call is a blocking round trip to the server: the request is answered through
        // handleServerEvent, and this thread waits on the shared instance until then. It runs once
        // for each tooltip that needs the chassis flag. Every failure path (no command object,
        // interrupt, ServerException) leaves the result false, so the device is then shown as a
        // non-chassis.
        GraphicalLinkFactory instance = getInstance();
        String sysoid = nodeInfo.getSysObjectID();
        DeviceTypesInterface dti = (DeviceTypesInterface)s_server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand" );
        if( dti != null )
        {
            try
            {
                // The request is sent while this thread already holds the instance lock.
                // handleServerEvent needs the same lock to notify, so when the reply arrives on
                // another thread it cannot notify before wait() below has released the lock, and
                // the wake-up is not lost between the request and the wait.
                synchronized(s_chassisRequestLock)
                {
                    synchronized(instance)
                    {
                        s_deviceTypeReceived = false;
                        // The answer arrives through handleServerEvent(), which notifies the instance.
                        dti.getDeviceType(sysoid, instance);
                        // wait() has no timeout. This thread stays blocked until handleServerEvent
                        // has stored a device type reply for this request.
                        while(!s_deviceTypeReceived)
                        {
                            instance.wait();
                        }
                        // A getIsChassis() value of 0 is read as a chassis; every other value gives
                        // false.
                        isChassis = (s_deviceTypeInfo.getIsChassis() == 0);
                    }
                }
            }
            catch(InterruptedException ie)
            {
                if( s_logger.isEnabledFor(Level.ERROR) )
                    s_logger.log(Level.ERROR, "Interrupted getting device type info", ie);
            }
            catch(ServerException se)
            {
                if( s_logger.isEnabledFor(Level.ERROR) )
                    s_logger.log(Level.ERROR, "Exception retrieving device type info", se);
            }
        }
        else
        {
            if( s_logger.isEnabledFor(Level.ERROR) )
                s_logger.log(Level.ERROR, "Failed to retrieve device types interface");
        }

        return (isChassis);
    }

    /********************************************************************************************************
     * Get the speed of the interfaces for the new link
     *
     * @param   port1Info Port information for the interface that will be listed
     *                    first in the link
     * @param   port2Info Port information for the interface that will be listed
     *                    second in the link
     *
     * @return  lowest speed of the two interfaces combined, 10M if neither
     *          side is defined
     *
     *******************************************************************************************************/
    private static long getLinkSpeed(DRPortInfo port1Info, DRPortInfo port2Info)
    {
        // Example: ports at 100000000 and 1000000000 give 100000000. If port1 reports -1, the link
        // takes port2's speed.
        long port1Speed;
        long port2Speed;

        // Check the first interface speed
        if(port1Info != null)
        {
            // Get the speed of the first interface
            port1Speed = port1Info.getEgressSpeed();

            // Check the second interface speed
            if(port2Info != null)
            {
                // Get speed of the second interface and then check which interface
                // has the lowest speed
                port2Speed = port2Info.getEgressSpeed();

                // If first interface's speed is not defined (-1) then use the speed of
                // second interface, otherwise return the speed of the interface that
                // is the slowest.
                if(port1Speed == -1L)
                {
                    return(port2Speed);
                }
                else if(port2Speed == -1L)
                {
                    return(port1Speed);
                }
                else
                {
                    return(port1Speed < port2Speed ? port1Speed : port2Speed);
                }
            }
            else
            {
                // First interfaces speed is all that is needed
                return(port1Speed);
            }
        }
        else if(port2Info != null)
        {
            // Second interface's speed is all that is needed
            return(port2Info.getEgressSpeed());
        }
        else
        {
            // Neither side has defined a speed so return the default of 10 Mbits
            return(10000000);
        }
    }

    /********************************************************************************************************
     * Returns the Link Type based on the type of the two passed Port Info.
     * objects.  If they are the same type, then that type is returned, otherwise
     * it will always be Unknown.
     *
     * @param   port1Info Port information for the interface that will be listed
     *                    first in the link
     * @param   port2Info Port information for the interface that will be listed
     *                    second in the link
     * @return returns the type of link that is represented by the two passed Port Info
     * objects.
     *
     *******************************************************************************************************/
    private static int getLinkType(DRPortInfo port1Info, DRPortInfo port2Info)
    {
        // Example: types 6 and 62 both translate to 1, so the link is 1. Types 15 and 6 translate
        // to 3 and 1, which differ, so the link is 6. With one port missing, the other's type is
        // used.
        int port1Type;
        int port2Type;

        // Check the first interface link type
        if(port1Info != null)
        {
            // Get the link type of the first interface
            port1Type = xlateBTIfType(port1Info.getIfType());

            // Check the second interface link type
            if(port2Info != null)
            {
                // Get the link type of the second interface.
                port2Type = xlateBTIfType(port2Info.getIfType());

                // If both ports are the same link type, then that is the link type
                // of the link, otherwise, it is Unknown (6).
                return(port1Type == port2Type ? port1Type : 6);
            }
            else
            {
                // First interfaces link type is all that is needed
                return(port1Type);
            }
        }
        else if(port2Info != null)
        {
            // Second interface's link type is all that is needed
            return(xlateBTIfType(port2Info.getIfType()));
        }
        else
        {
            // Neither side has defined a link type so return Unknown
            return(6);
        }
    }

    /********************************************************************************************************
     * Determine if a connection is a trunk or not
     *
     * @param   port1Info Port information for one side of the new trunk
     * @param   port2Info Port information for the other side of the new trunk
     *
     * @result  result is set to true it actually is a trunk, false otherwise
     *
     *******************************************************************************************************/
    private static boolean isTrunkLink(DRPortInfo port1Info, DRPortInfo port2Info)
    {
       // If either side is a trunk, then the link is assumed to be a trunk
       if( (port1Info != null && port1Info.getTrunkID() != -1) ||
           (port2Info != null && port2Info.getTrunkID() != -1)    )
       {
          return(true);
       }

       return(false);
    }

    /********************************************************************************************************
     * Get the speed of the VPN terminators for the new link
     *
     * @param   vpn the configuration information of the two vpn terminators.
     *
     * @return  the "lowest speed" of the two vpn terminators.
     *
     *******************************************************************************************************/
    private static long getVpnSpeed(DRVPNInfo vpn)
    {
        DRConfiguredVPNInfo info1 = vpn.getVPNInfo1();
        DRConfiguredVPNInfo info2 = vpn.getVPNInfo2();
        // 0 when neither end has a configuration. Example: ends allowing 2000000 and 500000 give
        // 500000.
        long vpnSpeed = 0;

        if( (info1 != null) && (info2 != null) )
        {
            vpnSpeed = Math.min(info1.getMaximumEgressBandwidth(), info2.getMaximumEgressBandwidth());
        }
        else if(info1 != null)
        {
            vpnSpeed = info1.getMaximumEgressBandwidth();
        }
        else if(info2 != null)
        {
            vpnSpeed = info2.getMaximumEgressBandwidth();
        }
        return(vpnSpeed);
    }

    /********************************************************************************************************
     * Gets the duplex mode of a port.
     *
     *
     * @param   portInfo Port information for the port of interest.
     *
     * @return  integer representation of the port duplex mode.
     *
     *******************************************************************************************************/
    public static int getPortDuplexMode(DRPortInfo portInfo)
    {
        // A missing port reports 2, which the tooltip code shows as unknown duplex.
        return((portInfo != null) ? portInfo.getDuplexMode() : 2);
    }

    /********************************************************************************************************
     * Gets the Resilience Mode of a port.
     *
     *
     * @param   portInfo Port information for the port of interest.
     *
     * @return  integer representation of the port Resilience Mode.
     *
     *******************************************************************************************************/
    public static int getPortResilienceMode(DRPortInfo portInfo)
    {
        // A missing port reports 0, which getToolTipText treats as no resilience.
        return((portInfo != null) ? portInfo.getResilienceMode() : 0);
    }

    /********************************************************************************************************
     * Gets the POE enabled status of a port.
     *
     *
     * @param   portInfo Port information for the port of interest.
     *
     * @return  true if the port is POE enabled, false otherwise.
     *
     *******************************************************************************************************/
    public static boolean isPoeEnabled(DRPortInfo portInfo)
    {
        if (portInfo != null)
        {
            DRPoEPortInfo poePortInfo = portInfo.getPoePortInfo();
            if (poePortInfo != null)
            {
                // Any state other than STATE_INACTIVE counts as enabled.
                return (poePortInfo.getState() != DRPoEPortInfo.STATE_INACTIVE);
            }
        }
        return false;
    }

    /********************************************************************************************************
     * Gets the WAN interface status of a port.
     *
     *
     * @param   portInfo Port information for the port of interest.
     *
     * @return  true if the port is a WAN interface, false otherwise.
     *
     *******************************************************************************************************/
    public static boolean isWANInterface(DRPortInfo portInfo)
    {
        return (portInfo != null) && DRIfTypeFamily.isIfTypeInWANFamily(portInfo.getIfType());
    }

    /********************************************************************************************************
     * Translates the SNMP interface type values to the topology link type values.
     *
     * @param   BTIfTypeVal SNMP if type value read from DB to be translated
     *
     * @return topology link type that corresponds to the given SNMP interface type.
     *
     *******************************************************************************************************/
    private static int xlateBTIfType(int BTIfTypeVal)
    {
        int TIfType = 6;

        // Codes not listed give 6, the same value getLinkType uses for mismatched ends.
        switch(BTIfTypeVal)
        {
        case 15:
            {
                // SNMP type is 'FDDI'
                TIfType = 3;
                break;
            }
        case 37:
            {
                // SNMP type is 'ATM'
                TIfType = 2;
                break;
            }
        case 6:
        case 69:
        case 62:
        case 117:
            {
                // SNMP Ethernet types
                TIfType = 1;
                break;
            }
        case 28:
            {
                // SNMP type is 'SLIP'
                TIfType = 7;
                break;
            }
        default:
            {
                // No translation; the link type is unknown
                TIfType = 6;
                break;
            }
        }
        return(TIfType);
    }

    /****************************************************************************************************
     * Accessor function to the data sync requester object.
     * @return the data sync object.
     *
    *****************************************************************************************************/
    private static DatabaseSyncRequester getCurrDB()
    {
        // null until createServerRequesters has run. Every function that takes no explicit
        // snapshot depends on it.
        return(s_databaseRequester);
    }

    /********************************************************************************************************
     * Function used to handle server events received by this class.
     *
     * @param   event server event
     *
     *******************************************************************************************************/
    public void handleServerEvent(ServerEvent event)
    {
        // We have a new device type info object. Grab the device type info object!
        if(event instanceof DeviceTypeInfoEvent)
        {
            // The info is stored before the notify below, so the thread waiting in isChassis sees
            // it once it gets the lock back. Events of other types leave s_deviceTypeInfo
            // unchanged.
            s_deviceTypeInfo = ((DeviceTypeInfoEvent)event).getDeviceTypeInfo();
            s_deviceTypeReceived = true;
        }
        // Every event wakes the waiter, not just a DeviceTypeInfoEvent. notifyAll() is called on
        // this object while the lock held is getInstance()'s. The two are the same object because
        // isChassis passes the singleton to getDeviceType, so the server calls back on it. Called
        // on any other instance, notifyAll would throw IllegalMonitorStateException, since that
        // instance's monitor is not held.
        synchronized(getInstance())
        {
            notifyAll();
        }
    }

    /********************************************************************************************************
     * Utility function to retrieve a specified resource (i.e. a string formatted
     * for display).
     *
     * @param   key resource key used to find the resource
     *
     * @return resource if found, otherwise error string.
     *
     *******************************************************************************************************/
    private static String getString(String key)
    {
        String value = null;
        try
        {
            value = s_rb.getString(key);
        }
        catch(MissingResourceException e)
        {
            // A missing key yields fixed error text instead of an exception, so tooltip and label
            // building always completes.
            value = "ERROR! Missing Resources";
        }
        return(value);
    }

    /********************************************************************************************************
     * Utility function to retrieve a specified resource (i.e. a string formatted
     * for display) and applies any formatting.
     *
     * @param   key resource key used to find the formatted string resource
     * @param   params array of Objects that are used in the formatting of the string resource
     *
     * @return resource if found, otherwise error string.
     *
     *******************************************************************************************************/
    private static String getString(String key,  Object[] params)
    {
        String value = null;
        try
        {
            value = s_rb.get(key, params);
        }
        catch(java.util.MissingResourceException e)
        {
            // Same fallback as the single-key getString; the parameters are then not used.
            value = "ERROR! Missing Resources";
        }
        return(value);
    }
}
