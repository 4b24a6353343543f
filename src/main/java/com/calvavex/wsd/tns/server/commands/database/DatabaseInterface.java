package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRInferredVLANMember;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Server command interface for database access.
 */
public interface DatabaseInterface extends ServerCmdInterface
{
    /**
     * The implementation class name.
     */
    public final static String IMPL_NAME =
        "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand";

    /**
     * Gets ip associated with the vlan in a DatabaseMapItemEvent object.
     *
     * @param mapItemID The id of the map item.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getMapItemIp(
        DRMapItemID mapItemID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a map item in a DatabaseMapItemEvent object.
     *
     * @param mapItemID The id of the map item.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getMapItem(
        DRMapItemID mapItemID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets map items in a DatabaseMapItemsEvent object.
     *
     * @param itemIDs The ids of the map items.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getMapItems(
        Vector itemIDs,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a map item in a DatabaseMapItemsEvent object that contains its non-persistent data.
     * Non-persistent data means the device's SNMP type.
     *
     * @param itemIDs A Collection of the ids of the map items to retrieve.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
     ServerCmdResult getItemsPlusDeviceType(
        Vector itemIDs,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a link info in a DatabaseLinkEvent object.
     *
     * @param linkID The id of the link.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getLink(
        DRLinkID linkID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a set of link infos in a DatabaseLinksEvent object.
     *
     * @param linkIDs The ids of the links.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getLinks(
        Vector linkIDs,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a port info in a DatabasePortEvent object.
     *
     * @param portID The id of the port.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getPort(
        DRPortID portID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a multinet in a DatabaseMultinetEvent object.
     *
     * @param multinetID The id of the multinet.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getMultinet(
        DRMultinetID multinetID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a complete node info in a DatabaseNodeExEvent object.
     *
     * @param nodeID The id of the node.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getFullNode(
        DRNodeID nodeID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a vector of complete node infos in a DatabaseNodesExEvent object.
     *
     * @param nodeIDs The ids of the nodes.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getFullNodes(
        List nodeIDs,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a node attached to a unit in a DatabaseGenericIDEvent object.
     *
     * @param unitID The ids of the unit.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getNodeForUnit(
        DRUnitID unitID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a node attached to a port in a DatabaseGenericIDEvent object.
     *
     * @param portID The id of the port.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getNodeForPort(
        DRPortID portID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a unit attached to a port in a DatabaseGenericIDEvent object.
     *
     * @param portID The id of the port.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getUnitForPort(
        DRPortID portID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets the everything attached to a port (port info, its containing unit,
     *   int, and node) in a DatabaseRetrieveHieararchyExEvent object.
     *
     * @param portID The id of the port.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getEverythingForPort(
        DRPortID portID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets the everything attached to a set of port ids. The return includes
     * (port info, its containing unit, its containing node), in a
     * DatabaseRetrieveHierarchiesExEvent object.
     *
     * @param portIDs The ids of the ports.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getEverythingForPorts(
        List portIDs,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a link attached to a port in a DatabaseGenericIDEvent object.
     *
     * @param portID The id of the port.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getLinkForPort(
        DRPortID portID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets all unused ports of a node in a DatabasePortEvent object.
     *
     * @param nodeID The id of the node.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getUnusedPorts(
        DRNodeID nodeID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets node limit information (total number of nodes in
     * the database, and the maximum allowed, stored in a set
     * of preferences) in a DatabaseNodeLimitInfoEvent object.
     * A request for this information should not use an event
     * handler, as no request parameter is required for this
     * method, and it's at times when no documents are open (and
     * there are no open event handlers) that this information
     * is needed.  Thus, the handler parameter is set internally
     * to null.
     *
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getNodeLimitInfo(
        ServerEventHandler handler)
      throws ServerException;

    /**
     * Gets node limit information (total number of nodes in
     * the database, and the maximum allowed, stored in a set
     * of preferences) in a DatabaseNodeLimitInfoEvent object.
     * This method should only be used in ProDISCOVER, since
     * in general, the total node count from the database is
     * not desired, only the upper node limit which dictates
     * maximum map size should be used.
     *
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getUpperNodeLimitInfo(
        ServerEventHandler handler)
      throws ServerException;

    /**
     * Gets a vector of the subnet ids that the node can be added to in a
     * DatabaseAddToSubnetListEvent object.
     *
     * @param nodeID The id of the node.
     * @param handler The DatabaseAddToSubnetListEvent handler.
     *
     * @return the command result.
     */
    ServerCmdResult getAddToSubnetList(
        DRNodeID nodeID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets all core nodes from database in a DatabaseNodesEvent object.
     *
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getCoreNodes(
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Check if the node is a core node.
     *
     * @param nodeID The id of the node.
     * @param handler The DatabaseIsCoreNodeEvent handler.
     *
     * @return the command result.
     */
    ServerCmdResult isCoreNode(
        DRNodeID nodeID,
        ServerEventHandler handler)
        throws ServerException;

    /** 
     * Asks the database if there has been any new changes since the last time 
     * a write was done.
     *
     * @param handler The DatabaseCanSaveEvent handler.
     *
     * @return the command result.
     */
    ServerCmdResult hasChanged( 
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Determines if an IP address is already in use in the database.
     *
     * @param ipAddress The IP address to check
     * @param handler The DatabaseIsIPUsedEvent handler
     * 
     * @return The command result.
     *
     * @throws ServerException
     */
    ServerCmdResult isIpUsed(
        DRIpAddress ipAddress,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Update a map item's info in the database. To receive notice of success or failure,
     * register a ServerItemExchangeHandler with its ObjMgr.
     *
     * @param mapItem The map item to be set.
     *
     * @return the command result.
     */
    ServerCmdResult setMapItem(
        DRMapItemInfo mapItem)
        throws ServerException;

    /**
     * Update a vector of map items' info. To receive notice of success or failure,
     * register a ServerItemExchangeHandler with its ObjMgr.
     *
     * @param mapItems The map items to be set.
     *
     * @return the command result.
     */
    ServerCmdResult setMapItems(
        Vector mapItems)
        throws ServerException;

    /**
     * Update a link's info in the database. To receive notice of success or failure,
     * register a ServerItemExchangeHandler with its ObjMgr.
     *
     * @param linkInfo The link info to be set.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult setLink(
        DRLinkInfo linkInfo,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Set a port info in the database. To receive notice of success or failure,
     * register a ServerItemExchangeHandler with its ObjMgr.
     *
     * @param portInfo The port info to be set.
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult setPort(
        DRPortInfo portInfo,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Update a subnet info in the database. To receive notice of success or failure,
     * register a ServerItemExchangeHandler with its ObjMgr.
     *
     * @param subnetInfo The subnet info to be set.
     * 
     * @param handler DB event handler .
     *
     * @return the command result.
     */
    ServerCmdResult setSubnet(
        DRSubnetInfo subnetInfo,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Update a unit info in the database. To receive notice of success or failure,
     * register a ServerItemExchangeHandler with its ObjMgr.
     *
     * @param unitInfo The unit info to be set.
     * @param handler DB event handler .
     *
     * @return the command result.
     */
    ServerCmdResult setUnit(
        DRUnitInfo unitInfo,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Either adds a non-pending map item or convert existing pending
     * discovered map item to non-pending in the database.
     *
     * @param mapItem The pending map item to be set.
     * @param handler D call back handler
     *
     * @return the command result.
     */
    ServerCmdResult setMapItemConfirmed(
        DRMapItemInfo mapItem,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Either adds a vector of non-pending map items or convert existing
     * pending discovered map item to non-pending in the database.
     *
     * @param mapItems The pending map item vector to be set.
     * @param handler The handler for receiving database event.
     *
     * @return the command result.
     */
    ServerCmdResult setMapItemsConfirmed(
        Vector mapItems,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Adds/moves this node to a subnet.
     * NOTE: this method is obsolete. Use createMapItem() and addMapItemToSubmap() instead.
     *
     * @param nodeInfo The node info.
     * @param subnetID The subnet id.
     * @param handler The server event handler.
     *
     * @return the command result.
     *
     * @deprecated Use createMapItem() and addMapItemToSubmap() instead.
     */
    ServerCmdResult addNodeToSubnet(
        DRNodeInfo nodeInfo,
        DRSubnetID subnetID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a vector of all subnets ids from database in a DatabaseSubnetsEvent object.
     *
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getSubnets(
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a vector of all subnets ids from database in a DatabaseSubnetsEvent object.
     *
     * @param handler The server event handler.
     * @param returnPhysicalAndVLANSubnets flag to return Physical and VLAN subnets only
     * 
     * @return the command result.
     */
    ServerCmdResult getSubnets(
        ServerEventHandler handler, boolean returnPhysicalAndVLANSubnets)
        throws ServerException;

    /**
     * Gets a vector of all map items ids from database in a DatabaseGenericIDsEvent object.
     *
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getAllMapItemIDs(
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets a vector of all link ids from database in a DatabaseGenericIDsEvent object.
     *
     * @param handler The server event handler.
     *
     * @return the command result.
     */
    ServerCmdResult getAllLinkIDs(
        ServerEventHandler handler)
        throws ServerException;

    /**
     * This method is deprecated. Use getLinkForPort instead. 
     * This method gets a vector of all map items linked to a node from database
     * in a DatabaseGenericIDsEvent object.
     *
     * @param nodeID The id of node.
     * @param handler The server event handler.
     *
     * @return the command result.
     *
     * @deprecated Use getLinkForPort() instead.
     */
    ServerCmdResult getItemsLinkedToNode(
        DRNodeID nodeID,
        ServerEventHandler handler) 
        throws ServerException;
    
    /**
     * Get the VLAN information.
     * 
     * @param vlanIDs The array of vlan ids. If null, retrieves all the VLANs.
     * @param handler The server event handler.
     *
     * @return The command result.
     */
    ServerCmdResult getVLANInfo(
        DRVLANID[] vlanIDs, 
        ServerEventHandler handler) 
        throws ServerException;
    
    /**
     * Retrieve the inferred VLAN information. 
     * 
     * @param members An array of devices with inferredVLANs to lookup. If null, retrieves information for all inferred VLANs.
     * @param handler The server event handler.
     *
     * @return The command result.
     */
    ServerCmdResult getInferredVLANInfo(
        DRInferredVLANMember [] members, 
        ServerEventHandler handler) 
        throws ServerException;

    /**
     * This method returns a list of DRMultiSubnetMemberRefInfo for a collection of nodes,
     * and a dictionary containing the VLAN list for some non VLAN Member nodes (pruned VLANs list for NCPs, 
     * ConfigVLANs list for trunks, fallbackVLAN for routers) 
     *
     * @param nodeIDs - Collection of DRNodeID objects.  Must not be null but can be empty.
     * @param handler - ServerEventHandler to accept DatabaseSubnetMembershipListForNodeEvent
     **/
    ServerCmdResult getSubnetMembershipListForNodes(
        Vector /* of DRNodeID */ nodeIDs, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get DRSubmapInfos for all the submaps in the database.
     * 
     * @return The command result. 
     */
    ServerCmdResult getAllSubmapInfos(
        ServerEventHandler handler)
        throws ServerException;
    
    
    /**
     * Get all the compounds of the database.
     */
    ServerCmdResult getCompoundInfos(
        ServerEventHandler handler)
        throws ServerException;

    
    /**
     * Get DRMultinet for a collection of multinet ids.
     */
    ServerCmdResult getMultinets(
        Vector /* DRMultinetID */ multinetIDs,
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get all the multinets (or all the coalesced multinets).
     */
    ServerCmdResult getAllMultinetInfos(
        boolean coalesced, ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get the subnets for a collection of submaps.
     */
    ServerCmdResult getSubnetListForSubmaps(
        Vector /* DRSubmapID */ submapIDs, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Delete a list of map items info from the database.
     * 
     * @param mapItemIDs collection of DRMapItemID object
     * 
     * @throws ServerException
     * @return ServerCmdResult
     */
    ServerCmdResult deleteMapItems(
        Vector /* of DRMapItemID */ mapItemIDs, 
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets all the map-to-item mappings for all map items on the given submap.
     * 
     * @param submapID "Parent" submap.
     * @param handler Event handler.
     * 
     * @return DR Hashtable with DRItemInfo keys and DRMapItemInfo values.
     */
    ServerCmdResult getSubmapToItemInfoMappings(
        DRSubmapID submapID, 
        boolean hideUndiscoveredSubnets, 
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets all the map-to-item mappings for all map items on the given submap.
     * 
     * @param submapID "Parent" submap.
     * @param hideUndiscoveredSubnets A flag controlling whether or not to retrieve subnet items.
     * @param retrieveAllMultinetItems Whether or not to retrieve all multinet items.
     * @param handler Event handler.
     * 
     * @return DR Hashtable with DRItemInfo keys and DRMapItemInfo values.
     */
    ServerCmdResult getSubmapToItemInfoMappings(
        DRSubmapID submapID, 
        boolean hideUndiscoveredSubnets, 
        boolean retrieveAllMultinetItems,
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Retrieves a table of mappings from multinet id to the id of the submap it's in.
     * 
     * @return A table of <DRMultinetID, DRSubmapID> key/value pairs.
     */
    ServerCmdResult getMultinetIDToSubmapIDMapping(
        ServerEventHandler handler);
    
    /**
     * Get all user preferences for DISCOVER
     * 
     * @param handler The database event handler
     * 
     * @return The command result
     * 
     * @throws ServerException On error
     */
    ServerCmdResult getPreferences(
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Set user preferences for DISCOVER
     * 
     * @param prefs The preferences container
     * 
     * @return The command result
     * 
     * @throws ServerException On error
     */
    ServerCmdResult setPreferences(
        Object prefs)
        throws ServerException;

    /**
     * Get the base submap ID
     * 
     * @param handler The server event handler
     * 
     * @return The command result
     */
    ServerCmdResult getBaseSubmapID(
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get all map item IDs in a given (single level of) submap.
     * 
     * @param theSubmapID The submap ID
     * @param handler The server event handler
     * 
     * @return The command result
     * 
     * @throws ServerException
     */
    ServerCmdResult getMapItemsOnSubmap(
        DRSubmapID theSubmapID, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Sets the "positioning altered" flag (node layer2 x & y positions).
     * 
     * @param newVal The new value of the flag.
     * 
     * @return The command result.
     */
    ServerCmdResult setLayer2PositioningAltered(
        boolean newVal);
    
    /**
     * Retrieve the current "positioning altered" flag value.
     * 
     * @param handler The server event handler.
     * 
     * @return The command result.
     */
    ServerCmdResult layer2PositioningAltered(
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Sets the "positioning altered" flag (node layer3 x & y positions).
     * 
     * @param newVal The new value of the flag.
     * 
     * @return The command result.
     */
    ServerCmdResult setLayer3PositioningAltered(
        boolean newVal);
    
    /**
     * Retrieve the current "positioning altered" flag value.
     * 
     * @param handler The server event handler.
     * 
     * @return The command result.
     */
    ServerCmdResult layer3PositioningAltered(
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Gets all DRLinkInfos, each not containing connection DRPortInfos.
     * 
     * @param handler The handler that processes the incoming DatabaseAllLinkInfosEvent.
     * 
     * @return The command result.
     */
    ServerCmdResult getAllLinkInfos(
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get all links which are connected to a device.
     *
     * @param mapItemID The ID of the device.
     * @param handler   Needed to catch the returned event.
     * 
     * @return The command result.
     */
    ServerCmdResult getLinksToDevice(
        DRMapItemID mapItemID, 
        ServerEventHandler handler)
        throws ServerException;

    
    /**
     * Get the Aggregated Port Infos on a Node.
     *
     * @param nodeID The ID of the device.
     * 
     * @param handler The handler that processes the incoming DatabaseAggregatedPortsEvent.
     * 
     * @return The command result.
     */
    ServerCmdResult getPortAggregationsOnDevice(
        DRNodeID nodeID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Get PortAggregation associated with a DRPortInfo id
     * 
     * @param portID - id of the DRPortInfo object.
     * @param handler - the ServerCallBackHandler to receive DatabaseAggregatedPortEvent.
     * 
     * @return The command result.     
     */
    ServerCmdResult getPortAggregationForPort(
        DRPortID portID,
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Retrieves DRItemInfo for the specified DRItemID.
     * 
     * @param itemInfo The reference item ID.
     * @param handler The event handler to trap the result callback.
     * 
     * @return The command result.
     */
    ServerCmdResult getItemInfo(
        DRItemID itemInfo,
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Gets the Map item that is connected to the port. Returns only exact matches of
     * physical and IP address. Does not do dynamic address resolution for local subnets.
     * 
     * @param portID The id of the port.
     * @param handler The server event handler.
     * 
     * @throws ServerException
     * 
     * @return The command result.
     */
    ServerCmdResult getMapItemConnectedToPort(
        DRPortID portID, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Return all units attached on the device.
     * 
     * @param nodeID The id of the node.
     * @param handler The server event handler.
     * 
     * @throws ServerException
     * 
     * @return The command result.
     */
    ServerCmdResult getUnitsOnNode(
        DRNodeID nodeID,
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Returns all ports on the unit.
     * 
     * @param unitID The id of the unit.
     * @param handler The server event handler.
     * 
     * @throws ServerException
     * 
     * @return The command result.
     */
    ServerCmdResult getPortsOnUnit(
        DRUnitID unitID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Retrieves all DRNodeInfo infos from the Database.
     * This is highly undesirable, as this operation scales
     * badly - only use for extremely small to small DBs.
     * 
     * @param handler The event handler the result is sent to.
     * 
     * @return The command result.
     * 
     * @throws ServerException If an unexpected exception condition occurs.
     */
    ServerCmdResult getAllNodeInfos(ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Sets custom UI data for the specified map item.
     * 
     * @param mapItemID The ID of the map item to set the data for.
     * @param layer2UiData The UI data to set.
     * @param handler An event handler to receive the DatabaseSetMapItemLayer2UIDataEvent.
     * 
     * @return The command result.
     * 
     * @throws ServerException On error.
     */
    ServerCmdResult setMapItemLayer2UiData(
        DRMapItemID mapItemID, 
        DRCloneable layer2UiData,
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Sets custom Layer3 & Layer 4 UI data for the specified map item.
     * 
     * @param mapItemID The ID of the map item to set the data for.
     * @param uiData The UI data to set.
     * @param handler An event handler to receive the DatabaseSetMapItemLayer2UIDataEvent.
     * 
     * @return The command result.
     * 
     * @throws ServerException On error.
     */
    ServerCmdResult setMapItemUiData(
        DRMapItemID mapItemID, 
        DRCloneable uiData,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Create a map item.
     * 
     * @param mapItemInfo The DRMapItemInfo of the map item.
     * @param handler The event handler to trap the result callback.
     * 
     * @return The command result
     */
    ServerCmdResult createMapItem(
        DRMapItemInfo mapItemInfo, ServerEventHandler handler)
        throws ServerException;

    /**
     * Add a map item to a submap.
     * 
     * @param mapItemID The map item ID.
     * @param submapID The Submap ID.
     * @param handler The event handler to trap the result callback.
     * 
     * @return The command result
     */
    ServerCmdResult addMapItemToSubmap(
        DRMapItemID mapItemID,
        DRSubmapID submapID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Remove a map item from a submap.
     * 
     * @param mapItemID The map item ID.
     * @param submapID The Submap ID.
     * @param handler The event handler to trap the result callback.
     * 
     * @return The command result
     */
    ServerCmdResult removeMapItemFromSubmap(
        DRMapItemID mapItemID,
        DRSubmapID submapID,
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Deletes an item from the database.
     * 
     * @param itemInfo The ID of the item.
     * @param handler The event handler to trap the result callback.
     * 
     * @return The command result
     */
    ServerCmdResult deleteItem(
        DRItemID itemInfo,
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get the multinet ID that a subnet belongs to.
     * @param subnetID ID of subnet to search for
     * @param handler Where to send the result
     * @return The command result.
     * @throws ServerException
     */
    ServerCmdResult getMultinetMembership(
        DRSubnetID subnetID, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get basic node info -- no link/port info -- given the node ID. 
     *
     * @param nodeID Node ID of the node to retrieve.
     * @param handler Where to send the result.
     * 
     * @return The command result.
     * 
     * @throws ServerException
     */
    ServerCmdResult getNodeInfo(
        DRNodeID nodeID, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get all links connected to a map item (node, cloud, subnet).
     * @param mapItemID The ID of the map item.
     * @param handler Where to send the result.
     * @return The command result.
     * @throws ServerException
     */
    ServerCmdResult getLinksToMapItem(
        DRMapItemID mapItemID, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Atomically create a map item (of the cloud type), and add it to a 
     * submap. This two-step process of creating the map item, then adding the
     * map item to the submap must be atomic, a requirement of the Layer 2
     * automation algorithms.
     * 
     * @param cloudInfo The DRCloudInfo representing the cloud/map item.
     * @param submapID The submap to which the map item is added.
     * @param handler The event handler to receive the successful result.
     * 
     * @return The command result.
     * 
     * @throws ServerException
     */
    ServerCmdResult createCloudWithInitialSubmap(
        DRCloudInfo cloudInfo, 
        DRSubmapID submapID, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get node infos given an IP address.
     * The node info is basic -- no link/port info.
     * The node in the DB doesn't have to match the Ip address exactly
     * in any way -- it can be assigned to multiple ports with only matching
     * one.
     * We do this for NCPs.
     * There can be multiple nodes in the list - no guaranteed order.
     * 
     * @param ipAddress IP address of the node to retrieve.
     * @param handler Where to send the result.
     * 
     * @return The command result.
     * 
     * @throws ServerException
     */
    ServerCmdResult getNodeIdFromIpAddress(
        DRIpAddress ipAddress, 
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Get a mapping of each NCP and its connected to phones if any .
     *
     * @param handler Where to send the result.
     * 
     * @return The command result.
     * 
     * @throws ServerException
     */
    ServerCmdResult getNcpToPhoneMapping(
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get a node ID given a MAC address.
     * 
     * @param macAddress MAC address of the node.
     * @param handler Where to send the result.
     * 
     * @return The command result.
     * 
     * @throws ServerException
     */
    ServerCmdResult getNodeIDFromMacAddress(
        DRMacAddress macAddress, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Returns a list of (basic) DRNodeInfos for all routers in the database.
     * 
     * @param handler Handler to catch the result.
     * 
     * @return The command result.
     * 
     * @throws ServerException
     */
    ServerCmdResult getAllRouters(
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Returns the link in which one port is attached to the selected node
     * and the other port attached to the router in discover maps.

     * @param nodeID Node ID which is connected to router
     * @param submapID Submap ID which the node resides
     * @param handler Handler to catch the result.
     * 
     * @return DRLinkInfo or null if no linked router found
     * @throws ServerException
     */
    ServerCmdResult getLogicalLink(
        DRNodeID nodeID, DRSubmapID submapID, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get the subnet info given the subnet id.
     * 
     * @param subnetID DRSubnetID
     * @param handler ServerEventHandler
     * 
     * @return The command result.
     * 
     * @throws ServerException
     */
    ServerCmdResult getSubnetInfo(
        DRSubnetID subnetID, ServerEventHandler handler)
        throws ServerException;

    /**
     * Get VLANs for a node
     * @param nodeID - The DRNodeID of the node.
     * @param handler - ServerEventHandler to accept DatabaseSubnetMembershipListForNodeEvent     
     * @return - ServerCmdResult
     * @throws ServerException
     */
    ServerCmdResult getSubnetMembershipForNode(
        DRNodeID nodeID, ServerEventHandler handler)
        throws ServerException;

    /**
     * Set the shownInUI flag for a mapitem.  The mapItems shownInUI flag will be preserved across
     * instances of DISCOVERProOrBasic in a given directory until it is explicitly changed by the user.
     * 
     * @param mapItemID DRMapItemID
     * @param shownInUI boolean
     * @param handler ServerEventHandler
     * 
     * @return The command result.
     * 
     * @throws ServerException
     */
    ServerCmdResult setMapItemShownInUi(
        DRMapItemID mapItemID, boolean shownInUI, 
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Set the shownInUI flag for NodeFamilytype.
     * 
     * @param types array of node family types
     * @param shownInUI boolean
     * 
     * @return The command result.
     * 
     * @throws ServerException
     */
    ServerCmdResult setShownInUiForNodeFamily(
        int[] types, boolean shownInUI)
        throws ServerException;

    /**
     * Help hide an undiscovered subnets and change the corresponding link's direction attribute.
     *
     * @param shownOnSubmap Whether undiscovered subnets are shown
     * @throws ServerException
     *
     * @return    The command result.
     */
    ServerCmdResult setUndiscoveredSubnetsShownInUi(boolean shownOnSubmap)
    throws ServerException;

    /**
     * Help hide a wan clouds and change the corresponding link's direction attribute.
     *
     * @param shownOnSubmap Whether WAN clouds are shown
     * @throws ServerException
     *
     * @return    The command result.
     */
    ServerCmdResult setWANCloudsShownInUi(boolean shownOnSubmap)
    throws ServerException;

    /**
     * Help hide undiscovered local subnets and change the corresponding link's direction attribute.
     * 
     * @param theId DRNodeID for router to hide local subnets behind.
     * @param shownOnSubmap Whether undiscovered local subnets are shown
     * 
     * @return The command result.
     */
    ServerCmdResult setUndiscoveredLocalSubnetsShownInUi(DRNodeID theId, boolean shownOnSubmap)
    throws ServerException;
    
    /**
     * Get DRItemInfos for all ghost nodes. Ghost nodes are the duplicates of
     * a real node's interfaces. They are identified by the
     * DRMapItemInfo.duplicateAttribute, which is set to
     * com.calvavex.wsd.tns.server.framework.datarep.DRMapItemBase.DUPLICATE_ATTRIBUTE_GHOST.
     * 
     * @param handler Handler to handle the result 
     * 
     * @return See above.
     * 
     * @throws ServerException
     */    
    ServerCmdResult getAllGhostNodes(
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Given a VPN terminator, return all VPNs configured on it.
     * 
     * @param terminatorID The VPN terminator node.
     * @param handler A ServerEventHandler to receive the result.
     * 
     * @return See above.
     * 
     * @throws ServerException
     */
    ServerCmdResult getVPNsConfiguredOnNode(
        DRNodeID terminatorID, 
        ServerEventHandler handler)
        throws ServerException;
   
    /**
     * Given a VPN terminator, returns ID's of all VPN's whose
     * paths' VPNLinkID's connected to that terminator.  This is to account
     * for split VPNs -- when a VPN has more than one link pathway, which 
     * ends up on the same router.  One VPN element may connect to one router
     * - but isn't necessarily the only terminator in the device!  Therefore,
     * this works very well (in fact, this is exactly what we need) in return
     * all VPN elements on a terminator device.
     *  
     * @param terminatorID The VPN terminator to get connected-to DRVPNInfos for.
     * @param handler A ServerEventHandler to receive the result.
     * 
     * @return See above.
     * 
     * @throws ServerException
     */
    ServerCmdResult getVPNsConnectedToNode(
        DRNodeID terminatorID, 
        ServerEventHandler handler)
        throws ServerException;
    
    /**
     * Get DRVPNInfos for all Vpn elements in the database.
     * 
     * @param handler A ServerEventHandler to receive the result.
     * 
     * @return See above.
     * @throws ServerException
     */
    ServerCmdResult getAllVPNInfos(
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Get the set of subnets with a local connection to the VPN terminator node.
     * 
     * @param terminatorID The VPN terminator node.
     * @param handler A ServerEventHandler to receive the result.
     * 
     * @return DRSubnetInfos for each subnet to the selected node, in DatabaseVPNDesktopsLocalEvent.
     */
    ServerCmdResult getLocalSubnetsForVPNTerminator(
        DRNodeID terminatorID, ServerEventHandler handler)
        throws ServerException;
            
    /**
     * Get all VPNTerminators on the subnet with a local VPN connection. In other 
     * words, all the VPN terminators which have "local" links to the subnet.
     * 
     * @param subnetID The subnet to find VPNEP's on.
     * @param handler   A handler to receive the result.
     * 
     * @return See above.
     * @throws ServerException
     */    
    ServerCmdResult getVPNTerminatorsLocalToSubnet(
        DRSubnetID subnetID, 
        ServerEventHandler handler)
        throws ServerException;

    /**
     * Write a DRVPNInfo to the DB.
     * 
     * @param vpnInfo The VPN info to write.
     * @param handler A ServerEventHandler to receive the result.
     * 
     * @return See above.
     * 
     * @throws ServerException
     */
    
    ServerCmdResult setVPN(
        DRVPNInfo vpnInfo, ServerEventHandler handler) throws ServerException;
    
    /**
     * Get all Cloud Map (and IP Cloud) infos in the DB.
     * 
     * @param handler Event handler.
     * 
     * @return See above.
     * @throws ServerException
     */
    ServerCmdResult getAllCloudInfos(ServerEventHandler handler) throws ServerException;
    
    /**
     * Get both DRLinkPort.portID1Info and DRLinkPort.portID2Info
     * for every specified link.  If a link's DRLinkPort 
     * portID..IP address (or mac address or whichever applies) is not 
     * specified, the corresponding DRPortInfo will contain the item ID 
     * of the node, which ideally should point to a map item - however,
     * there's the special case of when the specified port is the only port
     * on a subnet, when the item ID will be the subnet item's ID.
     * 
     * @param infos DRLinkInfos to resolve to their DRPortInfos.
     * @param handler Results are sent to this ServerEventHandler.
     * 
     * @return See above.
     * 
     * @throws ServerException
     */
    ServerCmdResult getAllPortsForLinks(
        DRLinkInfo[] infos, ServerEventHandler handler) throws ServerException;
    
    /**
     * Get a single submap info.
     * 
     * @param submapID ID for the submap to be retrieved.
     * @param handler Event handler.
     * 
     * @return See above.
     * @throws ServerException
     */
    ServerCmdResult getSubmapInfo(
        DRSubmapID submapID, ServerEventHandler handler) throws ServerException;

    /**
     * Check to see if the network contains any phone or VoDSL connected NCPs or trunks.
     * 
     * @param handler Event handler to receive the result.
     * 
     * @return See above.
     * @throws ServerException
     */
    ServerCmdResult doesNetworkContainAnyPhones(ServerEventHandler handler) throws ServerException;
    
    /**
     * Check to see if theItems collection contains any devices with a
     * family type equal to theFamilyType.
     * 
     * @param theItems Collection of ID's of items to check.
     * @param theFamilyType Type of devices to check for.
     * @param handler Handler which will receive the result.
     * 
     * @return See above.
     * @throws ServerException
     */
    ServerCmdResult doesCollectionContainDevicesOfFamilyType(Collection theItems, int theFamilyType, ServerEventHandler handler) 
        throws ServerException;
    
    /**
     * Copies mapItems and RouterInterfaces from source Submap to dest. Submap
     * 
     * @param submapItems collection of DRMapItemIDs to copy.
     * @param sSubmapID Source Submap ID.
     * @param tSubmapID Dest. Submap ID.
     * 
     * @return See above.
     * @throws ServerException
     */
    ServerCmdResult moveItemsBetweenSubmaps(
        Collection submapItems, 
        DRSubmapID sSubmapID,
        DRSubmapID tSubmapID) throws ServerException;
    
}
