/*
 * Serves database requests from clients: each public request method stores its arguments in
 * instance fields, sets m_cmdType to one of the integer codes and calls execute(). runCommand
 * switches on m_cmdType to a worker method, which reads those same fields, queries or updates the
 * database component and, for nodes, the device-type component. When the request took a handler,
 * the worker reports the outcome by passing an event to it. The return value of a request method
 * is always a success result, so callers learn the real outcome only from the event. Because a
 * request lives in shared fields, those fields must still hold its values when runCommand handles
 * it. A worker that fails to deliver its event logs the error instead of throwing it.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccess;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRInferredVLANMember;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkExpandedInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DatabaseSrvCommand extends ServerCommand implements DatabaseInterface
{
	/**
	 * Shared by every instance; used for ERROR-level messages when a requested record is absent,
	 * an id has an unexpected type, or an event cannot be delivered to the handler.
	 */
	private static Logger s_logger = Logger.getLogger(DatabaseSrvCommand.class.getName());
	
	/**
	 * Selects the worker in runCommand. Each request method sets it before calling execute(); a
	 * value that matches no case in runCommand only logs an error.
	 */
	int m_cmdType;
	
	/**
	 * Request codes, one per kind of request. The values must stay distinct because runCommand
	 * routes on them. A new request needs a new value here and a case in runCommand, or it reaches
	 * only the default branch.
	 */
	static final int GETIP = 0;
	static final int GETINFO = 1;
	static final int GETLINK = 2;
	static final int SETINFO = 3;
	static final int SETLINK = 4;
	static final int GETPORT = 5;
	static final int GETMULTINET = 6;
	static final int GETFULLNODE = 7;
	static final int SETINFOS = 8;
	static final int GETUNUSEDPORTS = 9;
	static final int HASCHANGED = 10;
	static final int GETNODELIMIT = 11;
	static final int ISIPUSED = 12;
	static final int CSETINFO = 13;
	static final int CSETINFOS = 14;
	static final int GETADDTOSUBNETLIST = 15;
	static final int ADDNODETOSUBNET = 16;
	static final int GETINFOS = 17;
	static final int GETCORENODES = 18;
	static final int GETSUBNETS = 19;
	static final int GETALLMAPITEMIDS = 20;
	static final int GETALLLINKIDS = 21;
	static final int GETITEMSLINKEDTONODE = 22;
	static final int GETVLANINFO = 23;
	static final int GETINFERREDVLANINFO = 24;
    static final int GETALLVLANINFO = 25;
	static final int GETINFOSPLUSDT = 26;
	static final int GET_SUBNET_MEMBERSHIP_LIST_FOR_NODES = 27;
	static final int GETUPPERNODELIMIT = 28;
	static final int GET_ALL_SUBMAP_INFOS = 29;
	static final int GET_COMPOUND_INFOS = 30;
	static final int GET_MULTINETS = 31;
	static final int GET_LINKS = 32;
	static final int GET_SUBNET_LIST_FOR_SUBMAPS = 33;
	static final int DELETE_MAP_ITEMS = 34;
	static final int GET_SUBMAP_TO_ITEM_INFOS = 35;
	static final int GET_PREFERENCES = 36;
	static final int SET_PREFERENCES = 37;
	static final int GET_BASE_SUBMAPID = 38;
	static final int GET_MAP_ITEMS_ON_SUBMAP = 39;
	static final int LAYER2_POSITIONING_ALTERED = 40;
	static final int LAYER3_POSITIONING_ALTERED = 41;
	static final int GET_ALL_LINK_INFOS = 42;
	static final int GET_LINKS_TO_DEVICE = 43;
	static final int GET_UNITS_ON_NODE = 44;
	static final int GET_PORTS_ON_UNIT = 45;
	static final int GET_ALL_NODE_INFOS = 46;
	static final int SET_MAP_ITEM_LAYER2_UI_DATA = 47;
	static final int SET_MAP_ITEM_LAYER3_UI_DATA = 48;
	static final int CREATE_MAP_ITEM = 49;
	static final int ADD_MAP_ITEM_TO_SUBMAP = 50;
	static final int REMOVE_MAP_ITEM_FROM_SUBMAP = 51;
	static final int DELETE_ITEM = 52;
	static final int GET_MULTINET_MEMBERSHIP = 53;
	static final int GET_NODE_INFO = 54;
	static final int SET_LAYER_3_POS_ALTERED = 55;
	static final int SET_LAYER_2_POS_ALTERED = 56;
	static final int GET_MULTINET_ID_TO_SUBMAP_ID_MAPPINGS = 57;
	static final int GET_ALL_MULTINET_INFOS = 58;
	static final int GET_LINKS_TO_MAP_ITEM = 59;
	static final int CREATE_CLOUD_WITH_INITIAL_SUBMAP = 60;
	static final int GET_NODE_ID_FROM_IP = 61;
	static final int GET_NCP_TO_PHONE_MAP = 62;
	static final int GET_NODE_ID_FROM_MAC = 63;
	static final int GET_NODE_FOR_UNIT = 64;
	static final int GET_NODE_FOR_PORT = 65;
	static final int GET_PORT_AGGREGATIONS_ON_DEVICE = 66;
	static final int GET_PORT_AGGREGATION_FOR_PORT = 67;
	static final int GET_MAP_ITEM_CONNECTED_TO_PORT =	68;
	static final int GET_ITEM_INFO = 69;
	static final int SET_PORT = 70;
	static final int SET_UNIT = 71;
	static final int GET_UNIT_FOR_PORT = 72;
	static final int GET_LINK_FOR_PORT = 73;
	static final int GET_EVERYTHING_FOR_PORT = 74;
	static final int GET_EVERYTHING_FOR_PORTS = 75;
	static final int GET_ALL_ROUTERS = 76;
	static final int GET_LOGICAL_LINK = 77;
	static final int SET_SUBNET = 78;
	static final int IS_CORE_NODE = 79;
	static final int GETFULLNODES = 80;
	static final int GET_SUBNET_INFO = 81;
	static final int GET_SUBNET_MEMBERSHIP_FOR_NODE = 82;
	static final int SET_SHOWN_IN_UI_FOR_NODE_FAMILY = 83;
	static final int GET_ALL_GHOST_NODES = 84;
	static final int SET_MAP_ITEM_SHOWN_IN_UI = 85;
	static final int SET_UNDISCOVERED_SUBNETS_SHOWN_IN_UI = 86;
	static final int GET_ALL_VPN_INFOS = 87;
	static final int GET_VPNS_CONFIGURED_ON_NODE = 88;
	static final int GET_VPNS_CONNECTED_TO_NODE = 89;
	static final int GET_VPN_INFO = 90;
	static final int SET_VPN = 91;
	static final int SET_WAN_CLOUDS_SHOWN_IN_UI = 92;
	static final int GET_ALL_CLOUD_INFOS = 93;
	static final int GET_LOCAL_SUBNETS_FOR_VPN_TERMINATOR = 94;
	static final int GET_VPN_TERMINATORS_LOCAL_TO_SUBNET = 95;
	static final int SET_UNDISCOVERED_LOCAL_SUBNETS_SHOWN_IN_UI = 96;
	static final int GET_ALL_PORTS_FOR_LINKS = 97;
	static final int GET_SUBMAP_INFO = 98;
    static final int DOES_NETWORK_CONTAIN_PHONES = 99;
    static final int DOES_SELECTION_CONTAIN_DEVICES_OF_TYPE = 100;
    static final int MOVE_ITEMS_BETWEEN_SUBMAPS = 101;
	
	/**
	 * General-purpose id argument whose runtime type depends on the request: map item, port, link,
	 * unit, node, multinet, submap or subnet id. Each worker casts it to the type its request
	 * method stored, so a code and its id type must match.
	 */
	DRItemID m_id;
	/**
	 * Info argument for the set requests. Workers cast it to DRMapItemInfo, DRLinkInfo,
	 * DRPortInfo, DRSubnetInfo, DRUnitInfo or DRVPNInfo according to the code, and addNodeToSubnet
	 * reads its id as a node id.
	 */
	DRItemInfo m_info;
	/**
	 * Vector argument. It holds ids for the lookup and delete requests, infos for the batch set
	 * requests, and submap or node ids for the mapping queries.
	 */
	Vector m_vector;
	/**
	 * List of node ids for getFullNodes, or of port ids for getEverythingForPorts.
	 */
	List m_list;
	/**
	 * Address argument, read by isIpUsed and by the IP branch of getNodeIdImpl.
	 */
	DRIpAddress m_ip;
	DRInferredVLANMember[] m_inferredVlans;
	DRVLANID[] m_vlans;
	DRLinkInfo[] m_links;
	/**
	 * Shared boolean argument. Depending on the code it means attach nodes to subnets, show in the
	 * UI, positioning altered, or include only managed nodes.
	 */
	boolean m_flag;
	/**
	 * Second boolean, used only by GET_SUBMAP_TO_ITEM_INFOS for omitting routers within submaps.
	 */
	boolean m_flag2;
	boolean m_sortVlans;
	/**
	 * Receives the result event. Requests that take no handler do not set this field, and their
	 * workers send no event, so the field may still hold an earlier request's handler.
	 */
	ServerEventHandler m_cbObj;
	
	/**
	 * Set once in the constructor and used by every worker. m_db performs all persistent reads and
	 * writes; m_dt maps a node's sysObjectID to device and family type info.
	 */
	CFComponentFactory m_cf;
	DBDatabaseAccessInterface m_db;
	DTDeviceTypesInterface m_dt;

	/**
	 * Submap argument for item listing, add and remove, cloud creation and logical-link lookup;
	 * for a move it is the source submap.
	 */
	private DRSubmapID m_submapID;
	private DRMapItemID m_mapItemID;
	private DRNodeID m_nodeID;
	private DRUnitID m_unitID;
	/**
	 * UI data stored against a map item, at layer 2 or layer 3 depending on the code.
	 */
	private DRCloneable m_uiData;
	private DRMapItemInfo m_mapItemInfo;
	private DRItemID m_itemID;
	private DRSubnetID m_subnetID;
	private DRCloudInfo m_cloudInfo;
	private DRMacAddress m_macAddress;
	private DRPortID m_portId;
	/**
	 * Node families whose shown-in-UI flag is set as a group.
	 */
	private int[] m_families;
    /**
     * Family type tested by DOES_SELECTION_CONTAIN_DEVICES_OF_TYPE.
     */
    private int m_family;
	/**
	 * Items to move between submaps, or item ids to test for a device family.
	 */
	private Collection m_collection;
	/**
	 * Destination submap of a move; m_submapID holds the source.
	 */
	private DRSubmapID m_submap2ID;
	
	/**
	 * Fetches the database and device-type components by class name from the shared factory, so
	 * every worker can use m_db and m_dt without further setup. If the factory returns an object
	 * of another type, the cast fails here with a ClassCastException.
	 */
	public DatabaseSrvCommand()
	{
		m_cf = CFComponentFactory.getComponentFactory();
		m_db = (DBDatabaseAccessInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		m_dt = (DTDeviceTypesInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
	}
	
	/**
	 * Request methods like this one only record their arguments, set the code and call execute().
	 * The success result they return says nothing about the lookup, whose outcome arrives in the
	 * event sent to cbObj.
	 */
	public ServerCmdResult getMapItemIp(DRMapItemID id, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GETIP;
		m_id = id;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}

	/**
	 * The worker also attaches device type info when the item is a node.
	 */
	public ServerCmdResult getMapItem(DRMapItemID id, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GETINFO;
		m_id = id;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
    /**
     * getInfos skips entries that are not DRMapItemIDs. The same vector is echoed back in the
     * reply event next to the infos that were found.
     */
    public ServerCmdResult getMapItems(Vector ids, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = GETINFOS;
        m_vector = ids;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
	/**
	 * ids may mix map item ids and link ids. The worker returns node device types alongside the
	 * infos.
	 */
	public ServerCmdResult getItemsPlusDeviceType(Vector ids, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GETINFOSPLUSDT;
		m_vector = ids;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
    public ServerCmdResult getPort(DRPortID id, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = GETPORT;
        m_id = id;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
	/**
	 * m_id holds a node id here, and the worker reads it as a map item id when asking for links to
	 * the device.
	 */
	public ServerCmdResult getItemsLinkedToNode(DRNodeID id, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GETITEMSLINKEDTONODE;
		m_id = id;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
    /**
     * Each entry supplies a VLAN map id plus the nodes where that VLAN is configured; the worker
     * turns both into infos.
     */
    public ServerCmdResult getInferredVLANInfo(DRInferredVLANMember[] vlans, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = GETINFERREDVLANINFO;
        m_inferredVlans = vlans;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    public ServerCmdResult getVLANInfo(DRVLANID[] vlans, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = GETVLANINFO;
        m_vlans = vlans;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    public ServerCmdResult getLink(DRLinkID id, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = GETLINK;
        m_id = id;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
	/**
	 * Non-link entries and links that no longer exist are dropped by the worker rather than
	 * reported as failures.
	 */
	public ServerCmdResult getLinks(Vector ids, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_LINKS;
		m_vector = ids;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	public ServerCmdResult getLinksToMapItem(DRMapItemID mapItemID, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_LINKS_TO_MAP_ITEM;
		m_id = mapItemID;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
    public ServerCmdResult getMultinet(DRMultinetID id, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = GETMULTINET;
        m_id = id;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    /**
     * When getNodesOnSubnet is true, the worker makes one extra database call per subnet of every
     * multinet to load its member nodes.
     */
    public ServerCmdResult getAllMultinetInfos(boolean getNodesOnSubnet, ServerEventHandler cbObj)
    	throws ServerException
    {
    	m_cmdType = GET_ALL_MULTINET_INFOS;
    	m_cbObj = cbObj;
		m_flag = getNodesOnSubnet;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
    }
    public ServerCmdResult getMultinets(Vector multinetIds, ServerEventHandler cbObj)
        throws ServerException
    {
        m_cmdType = GET_MULTINETS;
        m_vector = multinetIds;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    /**
     * The worker loads the node together with all its units and their ports, plus the node's
     * device type.
     */
    public ServerCmdResult getFullNode(DRNodeID id, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = GETFULLNODE;
        m_id = id;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    /**
     * Missing nodes leave a null at their position in the reply instead of failing the request.
     */
    public ServerCmdResult getFullNodes(List ids, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = GETFULLNODES;
        m_list = ids;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
	public ServerCmdResult getSubnetInfo(DRSubnetID subnet, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_SUBNET_INFO;
		m_subnetID = subnet;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
    
	public ServerCmdResult getSubnetMembershipForNode(DRNodeID node, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_SUBNET_MEMBERSHIP_FOR_NODE;
		m_nodeID = node;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The worker sends an event that echoes the id and flag together with the write result.
	 */
	public ServerCmdResult setMapItemShownInUi(DRMapItemID mapItemID, boolean showInUi, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = SET_MAP_ITEM_SHOWN_IN_UI;
		m_mapItemID = mapItemID;
		m_flag = showInUi;
		m_cbObj = cbObj;
	
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * No handler is taken and the worker sends no event, so the caller never learns whether the
	 * update succeeded.
	 */
	public ServerCmdResult setShownInUiForNodeFamily(int[] family, boolean shownInUi)
		throws ServerException
	{
		m_cmdType = SET_SHOWN_IN_UI_FOR_NODE_FAMILY;
		m_families = family;
		m_flag = shownInUi;

		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	public ServerCmdResult setUndiscoveredSubnetsShownInUi(boolean shownInUi)
		throws ServerException
	{
		m_cmdType = SET_UNDISCOVERED_SUBNETS_SHOWN_IN_UI;
		m_flag = shownInUi;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	public ServerCmdResult setWANCloudsShownInUi(boolean shownInUi)
		throws ServerException
	{
		m_cmdType = SET_WAN_CLOUDS_SHOWN_IN_UI;
		m_flag = shownInUi;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * m_nodeID is read as the VPN terminator whose local undiscovered subnets are shown or hidden.
	 */
	public ServerCmdResult setUndiscoveredLocalSubnetsShownInUi(DRNodeID vpnTerminator, boolean showInUi)
		throws ServerException
	{
		m_cmdType = SET_UNDISCOVERED_LOCAL_SUBNETS_SHOWN_IN_UI;
		m_nodeID = vpnTerminator;
		m_flag = showInUi;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	public ServerCmdResult getAllGhostNodes(ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_ALL_GHOST_NODES;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
    public ServerCmdResult getNodeForUnit(DRUnitID id, ServerEventHandler cbObj)
        throws ServerException
    {
        m_cmdType = GET_NODE_FOR_UNIT;
        m_id = id;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    
    public ServerCmdResult getNodeForPort(DRPortID id, ServerEventHandler cbObj)
    	throws ServerException
    {
    	m_cmdType = GET_NODE_FOR_PORT;
    	m_id = id;
    	m_cbObj = cbObj;
    	
    	execute();
    	
    	return ServerCmdResult.getSuccessResult();
    }
    
	/**
	 * The worker rewrites the node's units so that they keep only unused ports, and reports unused
	 * trunks separately.
	 */
	public ServerCmdResult getUnusedPorts(DRNodeID id, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GETUNUSEDPORTS;
		m_id = id;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();	
	}
	
	/**
	 * Reports limits without forcing the upper values; getUpperNodeLimitInfo shares the same
	 * worker with the force flag set.
	 */
	public ServerCmdResult getNodeLimitInfo(ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GETNODELIMIT;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();	
	}
	public ServerCmdResult getUpperNodeLimitInfo(ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GETUPPERNODELIMIT;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
    /**
     * The worker collects the subnets available through every submap that contains this item.
     */
    public ServerCmdResult getAddToSubnetList(DRNodeID id, ServerEventHandler cbObj)
        throws ServerException
    {
        m_cmdType = GETADDTOSUBNETLIST;
        m_id = id;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    public ServerCmdResult getCoreNodes(ServerEventHandler cbObj)
    	throws ServerException
    {
    	m_cmdType = GETCORENODES;
    	m_cbObj = cbObj;
    	
    	execute();
    	
    	return ServerCmdResult.getSuccessResult();
    }
    public ServerCmdResult isCoreNode(DRNodeID id, ServerEventHandler cbObj)
        throws ServerException
    {
        m_cmdType = IS_CORE_NODE;
        m_id = id;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    public ServerCmdResult hasChanged(ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = HASCHANGED;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    /**
     * The worker ignores the database's boolean result. setMapItemConfirmed performs the same
     * write and reports whether it succeeded.
     */
    public ServerCmdResult setMapItem(DRMapItemInfo info) throws ServerException
    {
        m_cmdType = SETINFO;
        m_info = info;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    public ServerCmdResult setMapItemConfirmed(DRMapItemInfo info, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = CSETINFO;
        m_info = info;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
	/**
	 * The unconfirmed batch counterpart of setMapItemsConfirmed; the database's result is
	 * discarded.
	 */
	public ServerCmdResult setMapItems(Vector infos) throws ServerException
	{
		m_cmdType = SETINFOS;
		m_vector = infos;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	public ServerCmdResult setMapItemsConfirmed(Vector infos, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = CSETINFOS;
		m_vector = infos;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
    /**
     * Here m_id holds the subnet id, not a map item id. The node id comes from info.getId() inside
     * the worker.
     */
    public ServerCmdResult addNodeToSubnet(DRNodeInfo info, DRSubnetID id, ServerEventHandler cbObj)
        throws ServerException
    {
        m_cmdType = ADDNODETOSUBNET;
        m_info = info;
        m_id = id;
        m_cbObj = cbObj;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();       
    }

    public ServerCmdResult setLink(DRLinkInfo info, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = SETLINK;
		m_info = info;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	/**
	 * Turns the boolean from setLinkDetails into a success or failure confirm event. A
	 * ServerException from the handler is logged, not rethrown, so runCommand finishes normally.
	 */
	private void setLinkImpl()
	{
		boolean success =m_db.setLinkDetails((DRLinkInfo)m_info);
		
		DatabaseSetConfirmEvent event;

		if (success) {
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getSuccessResult());
		} else {
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getFailureResult());
		}
		
		try {
			m_cbObj.handleServerEvent(event);
		} catch (ServerException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to setLink", e);
		}
	}
	
	/**
	 * Same pattern as setLink: a confirm event carries whether setPortDetails returned true.
	 */
	public ServerCmdResult setPort(DRPortInfo info, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = SET_PORT;
		m_info = info;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	/**
	 * The cast assumes the request stored a DRPortInfo, which setPort guarantees.
	 */
	private void setPortImpl()
	{
		boolean success = m_db.setPortDetails((DRPortInfo)m_info);
		
		DatabaseSetConfirmEvent event;
		
		if (success) {
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getSuccessResult());
		} else {
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getFailureResult());
		}
		
		try {
			m_cbObj.handleServerEvent(event);
		} catch (ServerException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) 
				s_logger.log(Level.ERROR, "Failed to send response event to setPort", e);
		}
	}
	
	/**
	 * The worker writes through setSubnetDetails and confirms the result with a
	 * DatabaseSetConfirmEvent.
	 */
	public ServerCmdResult setSubnet(DRSubnetInfo info, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = SET_SUBNET;
		m_info = info;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	public ServerCmdResult setUnit(DRUnitInfo info, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = SET_UNIT;
		m_info = info;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The database write is attempted before any event exists, so the write has already happened
	 * even when delivery to the handler fails.
	 */
	private void setSubnetImpl()
	{
		boolean success = m_db.setSubnetDetails((DRSubnetInfo)m_info);
		
		DatabaseSetConfirmEvent event;
		
		if (success) {
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getSuccessResult());
		} else {
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getFailureResult());
		}
		
		try {
			m_cbObj.handleServerEvent(event);
		} catch (ServerException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) 
				s_logger.log(Level.ERROR, "Failed to send response event to setUnit", e);
		}
	}

	/**
	 * The cast relies on setUnit having stored a DRUnitInfo in m_info.
	 */
	private void setUnitImpl()
	{
		boolean success = m_db.setUnitDetails((DRUnitInfo)m_info);
		
		DatabaseSetConfirmEvent event;
		
		if (success) {
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getSuccessResult());
		} else {
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getFailureResult());
		}
		
		try {
			m_cbObj.handleServerEvent(event);
		} catch (ServerException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) 
				s_logger.log(Level.ERROR, "Failed to send response event to setUnit", e);
		}
	}
	
	/**
	 * The answer is true when the database can resolve the address to any node id.
	 */
	public ServerCmdResult isIpUsed(DRIpAddress ip, ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = ISIPUSED;
		m_ip = ip;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}

	/**
	 * getNodesOnSubnet goes into m_flag. When it is true, the worker fetches the member nodes of
	 * each subnet, one extra call per subnet.
	 */
	public ServerCmdResult getSubnets(ServerEventHandler cbObj, boolean getNodesOnSubnet)
		throws ServerException
	{
		m_cmdType = GETSUBNETS;
		m_cbObj = cbObj;
		m_flag = getNodesOnSubnet;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
    
	/**
	 * Defaults to false, so subnets arrive without their node lists.
	 */
	public ServerCmdResult getSubnets(ServerEventHandler cbObj)
		throws ServerException
	{
		return getSubnets(cbObj, false);
	}

	/**
	 * The database maps each submap id in the vector to its subnets, and the worker passes that
	 * map through unchanged.
	 */
	public ServerCmdResult getSubnetListForSubmaps(Vector submapIDList, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_SUBNET_LIST_FOR_SUBMAPS;
		m_cbObj = cbObj;
		m_vector = submapIDList;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	public ServerCmdResult getAllMapItemIDs(ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GETALLMAPITEMIDS;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}

	public ServerCmdResult getAllLinkIDs(ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GETALLLINKIDS;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The database builds the node-to-subnets map; the worker only wraps it in an event.
	 */
	public ServerCmdResult getSubnetMembershipListForNodes(Vector nodeIDList, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_SUBNET_MEMBERSHIP_LIST_FOR_NODES;
		m_cbObj = cbObj;
		m_vector = nodeIDList;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}

	public ServerCmdResult getAllSubmapInfos(ServerEventHandler cbObj)
	{
		m_cmdType = GET_ALL_SUBMAP_INFOS;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}

	public ServerCmdResult getCompoundInfos(ServerEventHandler cbObj)
	{
		m_cmdType = GET_COMPOUND_INFOS;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The worker makes one deleteItems call for the whole vector, so the event has one result for
	 * all ids, not one per item.
	 */
	public ServerCmdResult deleteMapItems(Vector mapItemIDList, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = DELETE_MAP_ITEMS;
		m_vector = mapItemIDList;
		m_cbObj = cbObj;
		
		execute();
			
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * submapID is stored in m_data, which setPreferences also writes, so these two requests must
	 * not overlap on one instance.
	 */
	public ServerCmdResult getSubmapToItemInfoMappings (
			DRSubmapID submapID,
			boolean onlyIncludeManagedNodes,
			boolean omitRoutersWithinSubmaps,
			ServerEventHandler cbObj)
	{
		m_cmdType = GET_SUBMAP_TO_ITEM_INFOS;
		m_flag = onlyIncludeManagedNodes;
		m_flag2 = omitRoutersWithinSubmaps;
		m_cbObj = cbObj;
		m_data = submapID;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}

	/**
	 * Passes true for omitRoutersWithinSubmaps, so routers inside submaps are left out by default.
	 */
	public ServerCmdResult getSubmapToItemInfoMappings (
			DRSubmapID submapID,
			boolean onlyIncludeManagedNodes,
			ServerEventHandler cbObj)
	{
		return getSubmapToItemInfoMappings(submapID, onlyIncludeManagedNodes, true, cbObj);
	}
	
	/**
	 * The worker derives the mapping from submap infos and does not query multinets directly.
	 */
	public ServerCmdResult getMultinetIDToSubmapIDMapping(ServerEventHandler cbObj)
	{
		m_cmdType = GET_MULTINET_ID_TO_SUBMAP_ID_MAPPINGS;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}	
    /**
     * Only an item whose id type is 1 is handled as a node, as the cast shows, and only a node can
     * yield an address. Any other type, or a missing item, leaves dip null, and the event then
     * carries a failure result.
     */
    public void getIp()
    {
        DRMapItemInfo mitem = m_db.getMapItem((DRMapItemID)m_id);
        DRIpAddress dip = null;
        DRNodeInfo item = null;
        
        if (mitem != null && mitem.getId().getType() == 1)
        {
            item = (DRNodeInfo)mitem;
            // Takes the address at index 0, so a node with several addresses reports only its
            // first.
            dip = item.getIpAddressAt(0);
        }
           
        DatabaseGetMapItemIpEvent event = null;
        
        if (dip == null)
            event = new DatabaseGetMapItemIpEvent(dip, ServerCmdResult.getFailureResult());
        else
            event = new DatabaseGetMapItemIpEvent(dip, ServerCmdResult.getSuccessResult());
            
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getMapItemIp - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }
    
    /**
     * For a node (id type 1), the device type is looked up by sysObjectID and its name is sent as
     * type. Other items send a null type and null device info. A missing item gives a failure
     * event and an error log.
     */
    private void getInfo()
    {
        DRMapItemInfo mapItem = m_db.getMapItem((DRMapItemID) m_id);
        String       type = null;
        DTDeviceTypeInfo dti = null;
		DatabaseGetMapItemEvent event = null;
        
        if (mapItem == null)
        {
            event = new DatabaseGetMapItemEvent((DRMapItemID)m_id, mapItem, type, dti, ServerCmdResult.getFailureResult());
            
            // The null check guards toIDString, because m_id can be null when the caller passed no
            // id.
            if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Could not get map item for id: " + (m_id == null ? "null" : m_id.toIDString()));
        }
        else
        {
            if (mapItem.getId().getType() == 1)
            {
                dti  = m_dt.getDeviceType(((DRNodeInfo)mapItem).getSysObjectID());
                type = dti.getName();
            }
			
			event = new DatabaseGetMapItemEvent((DRMapItemID)m_id, mapItem, type, dti, ServerCmdResult.getSuccessResult());
        }
        
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getMapItem - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }
    
    /**
     * Missing items and non-map-item ids are dropped, so infoVector can be shorter than m_vector
     * and positions need not line up. For example, ids [a, link, b] with b missing give [info(a)].
     * The original id vector travels in the event too.
     */
    public void getInfos()
    {
        Vector infoVector = new Vector();
        
        for (int i = 0; i < m_vector.size(); i++)
        {
            Object o = m_vector.elementAt(i);
            
            if (o instanceof DRMapItemID)
            {
                DRMapItemID id = (DRMapItemID)o;
                DRMapItemInfo mitem = m_db.getMapItem(id);
                
                if (mitem != null)
                    infoVector.addElement(mitem);
            }    
        }
            
        // The result is always success, even when no id resolved.
        DatabaseGetMapItemsEvent event = new DatabaseGetMapItemsEvent(m_vector, infoVector, ServerCmdResult.getSuccessResult());
    
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getMapItems - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }

	/**
	 * The event is created before the loop because createTypeDetails is called on it. The infoList
	 * and typeDetailsList vectors passed to it are filled afterwards.
	 */
	public void getInfosPlusDeviceType()
	{
		Vector infoList = new Vector(m_vector.size());
		Vector typeDetailsList = new Vector(m_vector.size());
		DatabaseGetItemsPlusDeviceTypeEvent responseEvent = new DatabaseGetItemsPlusDeviceTypeEvent(infoList, typeDetailsList, ServerCmdResult.getSuccessResult());

		for (Iterator idIterator = m_vector.iterator(); idIterator.hasNext();)
		{
			DRItemID itemID;
			// Every element must be a DRItemID, or the cast throws. Ids that are neither map item
			// ids nor link ids are skipped.
			itemID = (DRItemID) idIterator.next();

			if (itemID instanceof DRMapItemID)
			{
				DRMapItemID mapItemID = (DRMapItemID) itemID;
				DRMapItemInfo mapItemInfo = m_db.getMapItem(mapItemID);
				
				if (mapItemInfo != null)
				{
					infoList.add(mapItemInfo);
					// If the mapItem is a node then we want to return device type information.
					if (mapItemInfo.getId().getType() == 1)
					{
						// Only nodes get a type-details entry, so typeDetailsList is shorter than
						// infoList whenever links or non-node items are present. Example: [node,
						// link, submap] gives three infos but one details entry.
						DatabaseGetItemsPlusDeviceTypeEvent.ItemDT typeDetails = responseEvent.createTypeDetails();
						typeDetails.m_itemID = (DRNodeID) mapItemID;
						DRNodeInfo nodeInfo = (DRNodeInfo) mapItemInfo;
						String sysObjID = nodeInfo.getSysObjectID();
						typeDetails.m_typeInfo = this.m_dt.getDeviceType(sysObjID);
						// Both the specific device type and its family type are resolved from the
						// same sysObjectID.
						typeDetails.m_familyTypeInfo = this.m_dt.getFamilyType(sysObjID);
						typeDetailsList.add(typeDetails);
					}
				}

			}
			else if (itemID instanceof DRLinkID)
			{
				// Links contribute their expanded info, not the plain DRLinkInfo that getLink
				// returns.
				DRLinkExpandedInfo expandedInfo = m_db.getLinkExpandedInfo((DRLinkID) itemID);
				
				if (expandedInfo != null)
					infoList.add(expandedInfo);
			}
		}

		try
		{
			m_cbObj.handleServerEvent(responseEvent);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getItemsPlusDeviceType - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}

	/**
	 * A missing link is logged, but the event still carries a success result with a null link, so
	 * the receiver has to test the link itself.
	 */
	public void getLink()
    {
		DRLinkInfo link = m_db.getLink((DRLinkID)m_id);
        DatabaseGetLinkEvent event = null;
         
		if (link == null && s_logger.isEnabledFor(Level.ERROR))
			s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getLink - no such link.");
			
		event = new DatabaseGetLinkEvent(link, ServerCmdResult.getSuccessResult());

        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getLink - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }
    
	/**
	 * Non-link entries and unknown ids are skipped. Example: three ids with one unknown give a
	 * two-element reply.
	 */
	public void getLinks()
	{
		Vector linkVector = new Vector();
		DRLinkInfo link;
		
		for (int i = 0; i < m_vector.size(); i++)
		{
			Object obj = m_vector.elementAt(i);
			
			if (obj instanceof DRLinkID)
			{
				link = m_db.getLink((DRLinkID)obj);
				
				if (link != null)
					linkVector.add(link);
			}
		}
		
		DatabaseGetLinksEvent event = new DatabaseGetLinksEvent(linkVector, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getLinks - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}
    
    /**
     * The boolean from setMapItem is not checked and no event is sent.
     */
    public void setInfo()
    {
        m_db.setMapItem((DRMapItemInfo)m_info);

    }
    
    /**
     * The write happens inside the condition, so the event reflects exactly that one setMapItem
     * call.
     */
    public void setInfoConfirmed()
    {
        DatabaseSetConfirmEvent event = null;
        
        if (m_db.setMapItem((DRMapItemInfo)m_info))
            event = new DatabaseSetConfirmEvent(ServerCmdResult.getSuccessResult());
        else
            event = new DatabaseSetConfirmEvent(ServerCmdResult.getFailureResult());
            
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getPort - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }
    
    /**
     * Two steps in order: the node info is written first, and the subnet membership is added only
     * if that write returned true. The event reports success only when both steps return true. A
     * failure in the second step leaves the first write in place.
     */
    public void addNodeToSubnet()
    {
        ServerCmdResult result = ServerCmdResult.getFailureResult();
        
        if (m_db.setMapItem((DRMapItemInfo)m_info))
        {    
            if (m_db.addNodeToSubnet((DRNodeID)m_info.getId(), (DRSubnetID) m_id))
                result = ServerCmdResult.getSuccessResult();
        }
        // A plain ServerEvent is used here, so only the result is reported, with no data.
        ServerEvent event = new ServerEvent(result);
            
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getPort - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }
    
    /**
     * As with getLink, a missing port is logged but the result is still success with a null port.
     */
    public void getPort()
    {
		DRPortInfo port = m_db.getPort((DRPortID)m_id);
        DatabaseGetPortEvent event = null;
		
		if (port == null && s_logger.isEnabledFor(Level.ERROR))
			s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getPort - no such port.");
			
        event = new DatabaseGetPortEvent(port, ServerCmdResult.getSuccessResult());
        
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getPort - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }

    /**
     * The subnet vector is fetched before the null check, so it is queried even for a missing
     * multinet. It is attached only when the multinet exists. The event carries a success result
     * in both cases.
     */
    public void getMultinet()
    {
		boolean failed = false;
        DRMultinetInfo multinet = m_db.getMultinet((DRMultinetID)m_id);
        Vector         subnets = m_db.getSubnetsOnMultinet((DRMultinetID)m_id);
		DatabaseGetMultinetEvent event = null;
		
		if (multinet == null)
		{
			failed = true;
			
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getMultinet - no such multinet.");
		}

		if (!failed)
			multinet.setSubnets(subnets);
			
		event = new DatabaseGetMultinetEvent(multinet, ServerCmdResult.getSuccessResult());
        
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getMultinet - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }
    
    /**
     * Keeps the reply aligned with the request. Each entry that is not a DRMultinetID, or has no
     * multinet, gets a placeholder new Object() in its slot, so element i of the reply answers
     * element i of the request. Example: ids [A, unknown, B] give [info(A), Object, info(B)].
     */
    private void getMultinetsImpl()
    {
    	Vector returnVector = null;
    	
    	// instanceof is false for null, so a null vector produces an empty reply instead of an
    	// exception.
    	if (m_vector instanceof Vector)
    	{
    		boolean foundInfo = false;
    	
	    	returnVector = new Vector(m_vector.size());
	    	
    		for(int i = 0; i < m_vector.size(); i++)
    		{
    			Object o = m_vector.elementAt(i);
    			
    			if (o instanceof DRMultinetID)
    			{
    				DRMultinetInfo multinetInfo = m_db.getMultinet((DRMultinetID)o);
    				
    				if (multinetInfo != null)
    				{
    					returnVector.add(multinetInfo);
    					foundInfo = true;
    				}
    			}
    			
    			if (!foundInfo)
    				returnVector.add(new Object());
    			
    			// Reset for each element so that one found entry does not suppress the placeholder
    			// for the next.
    			foundInfo = false;
    		}
    	}
    	
    	if (returnVector == null)
    		returnVector = new Vector(0);

    	DatabaseGetMultinetsEvent event = new DatabaseGetMultinetsEvent(returnVector, ServerCmdResult.getSuccessResult());
    	
    	try
    	{
    		m_cbObj.handleServerEvent(event);
    	}
    	catch (Exception e)
    	{
    		if (s_logger.isEnabledFor(Level.ERROR))
    			s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getMultinets - (Remote Exception): Failed to send server event to client. - ", e);
    	}
    }

    /**
     * Multinets whose info or subnet list is null are left out of the reply entirely, unlike
     * getMultinetsImpl, which keeps a placeholder.
     */
    private void getAllMultinetInfosImpl()
	{
		Vector multinetIDs = m_db.getMultinets();
		Vector multinetInfos = new Vector(multinetIDs.size());

		for (Iterator iterator = multinetIDs.iterator(); iterator.hasNext();)
		{
			DRMultinetID multinetID = (DRMultinetID) iterator.next();
			DRMultinetInfo multinetInfo = m_db.getMultinet(multinetID);

			if (multinetInfo == null)
				continue;

			Vector subnetInfos = multinetInfo.getSubnets();

			if (subnetInfos == null)
				continue;

			for (Iterator iterator2 = subnetInfos.iterator(); iterator2.hasNext();)
			{
				DRSubnetInfo subnetInfo = (DRSubnetInfo) iterator2.next();

				// Node lists are attached in place to the subnet infos held by the multinet info,
				// so the multinets sent carry them. Null subnet entries are passed over.
				if (m_flag && subnetInfo != null)
				{
					Vector nodesOnSubnet = m_db.getNodesOnSubnet((DRSubnetID) subnetInfo.getId());
					subnetInfo.setNodes(nodesOnSubnet);
				}
			}

			multinetInfos.add(multinetInfo);
		}

		// This constructor form tags the event as GET_ALL_MULTINET_INFOS, which tells it apart
		// from the plain getMultinets reply.
		DatabaseGetMultinetsEvent event = new DatabaseGetMultinetsEvent(DatabaseEvent.GET_ALL_MULTINET_INFOS, multinetInfos, ServerCmdResult.getSuccessResult());

		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getAllMultinetInfos - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}

    /**
     * The cast assumes m_id names a node; the request method only accepts DRNodeID. buildFullNode
     * fills in units and ports before the device type is resolved.
     */
    public void getFullNode()
    {
        DRNodeInfo     ni = (DRNodeInfo)m_db.getMapItem((DRMapItemID)m_id);
        DatabaseGetFullNodeEvent event = null;

        if (ni == null)
		{
			// The failure event still echoes the requested id so the receiver can match it.
			event = new DatabaseGetFullNodeEvent((DRNodeID) m_id, ni, null, ServerCmdResult.getFailureResult());
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getMapItem - no such map item.");
		}
        else
        {
            buildFullNode(ni);
            DTDeviceTypeInfo dti  = m_dt.getDeviceType(ni.getSysObjectID());
            event = new DatabaseGetFullNodeEvent((DRNodeID) m_id, ni, dti, ServerCmdResult.getSuccessResult());
        }

        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getFullNode - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }

    /**
     * Unlike getFullNode, a missing node adds null at its position instead of failing, which keeps
     * fullNodes aligned with m_list. A null m_list gives an empty list and a success result.
     */
    public void getFullNodes()
    {
        List fullNodes = new ArrayList();
        if (m_list != null)
        {
            for (Iterator it = m_list.iterator(); 
                it.hasNext();)
            {
                DRNodeID id = (DRNodeID) it.next();
                DRNodeInfo ni = (DRNodeInfo) m_db.getMapItem(id);
                if (ni != null)
                {
                    buildFullNode(ni);
                }
                fullNodes.add(ni);
            }
            
        }
        DatabaseGetFullNodesEvent event = new DatabaseGetFullNodesEvent(m_list, fullNodes, ServerCmdResult.getSuccessResult());
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getFullNodes - (Remote Exception): Failed to send server event to client. - ", e);
        }
        
    }

    /**
     * Replaces ids with infos in place. Each unit id in the vector from getUnitsOnNode is
     * overwritten by its DRUnitInfo, and each port id in a unit's port vector by its DRPortInfo,
     * before the vectors are attached. Example: units [u1, u2] become [info(u1), info(u2)], each
     * holding its port infos. A null unit vector is attached as null.
     */
    private void buildFullNode(DRNodeInfo ni)
    {
        Vector units = m_db.getUnitsOnNode((DRNodeID)ni.getId());

        if (units != null)
        {   
            DRUnitID unitID;
            DRUnitInfo unit;
            DRPortID portID;
            DRPortInfo portinfo;
            for (int i = 0; i < units.size(); i++)
            {
                unitID = (DRUnitID)units.elementAt(i);
                unit = m_db.getUnit(unitID);
                // unitID was read before this overwrite because getPortsOnUnit still needs it.
                units.setElementAt(unit, i);

                Vector ports = m_db.getPortsOnUnit(unitID);
                if (ports != null)
                {
                    for (int j = 0; j < ports.size(); j++)
                    {
                        portID = (DRPortID)ports.elementAt(j);
                        portinfo = m_db.getPort(portID);
                        ports.setElementAt(portinfo, j);
                    }
                }

                unit.setPorts(ports);
            }
        }

        ni.setUnits(units);
    }
    /**
     * Two lookups: unit to node id, then node id to info. A null at either step gives the failure
     * event with null node and type.
     */
    public void getNodeForUnit()
    {
        DatabaseGetNodeForUnitEvent event = null;
        DRNodeInfo info = null;
        DRNodeID nodeId = m_db.getNodeOfUnit((DRUnitID)m_id);
        
        if (nodeId != null)
        	info = m_db.getNodeInfo(nodeId);
        
		if (info == null)
        {
            event = new DatabaseGetNodeForUnitEvent((DRUnitID)m_id, (DRNodeInfo)null, (DTDeviceTypeInfo) null, ServerCmdResult.getFailureResult());
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getNodeForUnit - no such node.");
        }
        else
        {    
			DTDeviceTypeInfo dti  = m_dt.getDeviceType(info.getSysObjectID());
            event = new DatabaseGetNodeForUnitEvent((DRUnitID)m_id, info, dti, ServerCmdResult.getSuccessResult());
        }
        
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getNodeForUnit - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }
    
    /**
     * The database resolves port to node info in one call. Device type is looked up only when a
     * node exists.
     */
    public void getNodeForPort()
    {
    	DRNodeInfo info = m_db.getNodeOfPort((DRPortID)m_id);
    	DatabaseGetNodeForPortEvent event = null;
    	
		if (info == null)
		{
			event = new DatabaseGetNodeForPortEvent((DRPortID)m_id, (DRNodeInfo)null, (DTDeviceTypeInfo) null, ServerCmdResult.getFailureResult());
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getNodeForPort - no such node.");
		}
		else
		{
			DTDeviceTypeInfo dti  = m_dt.getDeviceType(info.getSysObjectID());
			event = new DatabaseGetNodeForPortEvent((DRPortID)m_id, info, dti, ServerCmdResult.getSuccessResult());
		}
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getNodeForPort - (Remote Exception): Failed to send server event to client. - ", e);
		}
    }
    
    /**
     * The empty vector allocated first is replaced by the database result. The event's first
     * argument is a fresh empty vector.
     */
    public void getCoreNodes()
    {
    	Vector infoVector = new Vector();
    	
    	infoVector = m_db.getCoreNodes();
    	DatabaseGetCoreNodesEvent event = new DatabaseGetCoreNodesEvent(new Vector(), infoVector, ServerCmdResult.getSuccessResult());
    	
    	try
    	{
    		m_cbObj.handleServerEvent(event);
    	}
    	catch (Exception e)
    	{
    		if (s_logger.isEnabledFor(Level.ERROR))
    			s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getCoreNodes - (Remote Exception): Failed to send server event to client. - ", e);
    	}
    }
    
    /**
     * Returns the answer together with the queried id; this event constructor takes no result
     * object.
     */
    public void isCoreNode()
    {
        DRNodeID id = (DRNodeID)m_id;
        boolean isCoreNode = m_db.isCoreNode(id);
    	DatabaseIsCoreNodeEvent event = new DatabaseIsCoreNodeEvent(id, isCoreNode);
    	
    	try
    	{
    		m_cbObj.handleServerEvent(event);
    	}
    	catch (Exception e)
    	{
    		if (s_logger.isEnabledFor(Level.ERROR))
    			s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - isCoreNode - (Remote Exception): Failed to send server event to client. - ", e);
    	}
    }
    
	/**
	 * The result of setMapItems is discarded; setInfosConfirmed reports it instead.
	 */
	public void setInfos()
	{
		m_db.setMapItems(m_vector);
	}
    
	public void setInfosConfirmed()
	{
		DatabaseSetConfirmEvent event = null;
        
		if (m_db.setMapItems(m_vector))
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getSuccessResult());
		else
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getFailureResult());
            
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getPort - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}
	
	/**
	 * On success the node's units become unit infos whose port lists hold only unused ports that
	 * belong to no trunk. Unused trunks come back separately, sorted by trunk id. A missing node
	 * sends a failure event with all vectors null.
	 */
	public void getUnusedPorts()
	{
		DRNodeInfo nodeInfo = (DRNodeInfo)m_db.getMapItem((DRMapItemID)m_id);
		Vector unitVector;
		Vector portVectors;
		Vector trunkVector;
		boolean anyPorts;
		ServerCmdResult result;

		if (nodeInfo == null)
		{
			unitVector = null;
			portVectors = null;
            trunkVector = null;
            anyPorts = false;
			result = ServerCmdResult.getFailureResult();
			
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getMapItem - no such map item.");
		}
		else
		{
			// m_id serves both as the map item looked up above and as the node id here, and
			// getUsedPortsOnDevice compares link ends against it.
			Vector unitsOnNode = m_db.getUnitsOnNode((DRNodeID)m_id);
			// Must run before constructReturnVectorsForUnusedPorts. This call replaces the ids in
			// unitsOnNode with DRUnitInfo objects in place, and the next method casts the elements
			// to DRUnitInfo.
			trunkVector = processUnitsOnNodeFindingUnusedPortsAndTrunks(unitsOnNode, nodeInfo);
			unitVector = new Vector();
			portVectors = new Vector();
			// trunkVector is non-null only when at least one unused trunk was found. Example:
			// units with no ports left but one unused trunk still give anyPorts true.
			anyPorts = this.constructReturnVectorsForUnusedPorts(unitVector, portVectors, unitsOnNode) || trunkVector != null;
			result = ServerCmdResult.getSuccessResult();
		}
		
		DatabaseGetUnusedPortsEvent event = new DatabaseGetUnusedPortsEvent(unitVector, portVectors, trunkVector, anyPorts, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getUnusedPorts - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}
	
	/**
	 * Builds two parallel vectors: element i of unitVector is the unit number, and element i of
	 * portVectors is that unit's port list, with an empty Vector standing in for null. Example:
	 * units 1 and 2 with three and zero ports give [1, 2] and [[p, p, p], []], and the method
	 * returns true.
	 */
	private boolean constructReturnVectorsForUnusedPorts(Vector unitVector, Vector portVectors, Vector unitsOnNode)
	{
		boolean anyPorts = false;
		
		if (unitsOnNode != null)
		{
			DRUnitInfo ui;

			for (int i = 0; i < unitsOnNode.size(); i++)
			{
				ui = (DRUnitInfo) unitsOnNode.elementAt(i);
				unitVector.addElement(new Integer(ui.getUnitNum()));

				Vector ports = ui.getPorts();
				if (ports == null) {
					ports = new Vector();
				} else if (ports.size() > 0) {
					anyPorts = true;
				}

				portVectors.addElement(ports);
			}
		}
		
		return anyPorts;
	}
	
	/**
	 * For each unit, every port id is replaced by its info. Ports outside trunks are removed when
	 * a link uses them. Trunked ports are always removed, and their trunk goes into the map when
	 * no used port shares its trunk id. Returns the unused trunks sorted by id, or null when there
	 * are none or unitsOnNode is null.
	 */
	private Vector processUnitsOnNodeFindingUnusedPortsAndTrunks(Vector unitsOnNode, DRNodeInfo nodeInfo)
	{
		Vector trunks = null;		// Unused trunks.
		// Computed once from all links and then scanned for every port, so the cost grows with
		// ports times used ports.
		Vector usedPorts = this.getUsedPortsOnDevice();

		if (unitsOnNode != null)
		{
			Hashtable trunkMap = new Hashtable();

			for (int i = 0; i < unitsOnNode.size(); i++)
			{
				DRUnitID unitID = (DRUnitID) unitsOnNode.elementAt(i);
				DRUnitInfo unitInfo = m_db.getUnit(unitID);
				Vector portsOnUnit = m_db.getPortsOnUnit(unitID);

				if (portsOnUnit != null)
				{
					// Walks from the end so that removeElementAt(j) shifts only elements that have
					// already been visited.
					for (int j = portsOnUnit.size() - 1; j >= 0; j--)
					{
						DRPortID portID = (DRPortID) portsOnUnit.elementAt(j);
						DRPortInfo portInfo = m_db.getPort(portID);
						int portTrunkID = portInfo.getTrunkID();
						// The info overwrites the id before any removal, so every port that
						// remains in the vector is a DRPortInfo.
						portsOnUnit.setElementAt(portInfo, j);

						// A trunk ID of -1 means the port is not part of a trunk.
						if (portTrunkID == -1)
						{
							for (int k = 0; k < usedPorts.size(); k++)
							{
								DRPortID usedPortID = (DRPortID) usedPorts.elementAt(k);
								if (usedPortID.equals(portID))
								{
									portsOnUnit.removeElementAt(j);
									break;
								}
							}
						}
						else
						{
							// Trunk members never stay in a unit's list; trunks are reported
							// through the returned vector instead.
							portsOnUnit.removeElementAt(j);

							// Does the trunkID appear in the usedPorts.
							if (isTrunkIDUnused(portTrunkID, usedPorts))
								addTrunkToUnusedTrunkMap(portInfo, trunkMap);
						}
					}
				}
				// unitID was captured earlier, so overwriting slot i with the unit info is safe
				// for the rest of this iteration.
				unitInfo.setPorts(portsOnUnit);
				unitsOnNode.setElementAt(unitInfo, i);
			}

			// The node is updated in place with the filtered units.
			nodeInfo.setUnits(unitsOnNode);

			if (trunkMap.values().size() > 0)
			{
				// Hashtable order is arbitrary, hence the explicit sort.
				trunks = new Vector(trunkMap.values());
				
				// Sort the trunks by trunk ID
				Collections.sort(trunks, new Comparator()	{
					// Compares the ids directly to return -1, 0 or 1, which cannot overflow the
					// way subtracting two ints could.
					public int compare(Object o1, Object o2)
					{
						int id1 = ((DRPortAggregationInfo)o1).getTrunkId();
						int id2 = ((DRPortAggregationInfo)o2).getTrunkId();
						if ( id1 == id2 )
							return ( 0 );
						else if ( id1 < id2 )
							return ( -1 );
						else
							return ( 1 );
						}
					} );
			}
		}
		
		return ( trunks );
	}

	/**
	 * Fetches the aggregation only for the first port seen with a given trunk id. Later ports of
	 * the same trunk find the key already present and add nothing, so each trunk appears once.
	 */
	private void addTrunkToUnusedTrunkMap(DRPortInfo portInfo, Hashtable trunkMap)
	{
		Integer key = new Integer(portInfo.getTrunkID());
		DRPortAggregationInfo portAggregationInfo =
			(DRPortAggregationInfo) trunkMap.get(key);

		if (portAggregationInfo == null)
		{
			portAggregationInfo = m_db.getPortAggregationForPort((DRPortID) portInfo.getId());
			trunkMap.put(key, portAggregationInfo);
		}
	}

	/**
	 * Reads each used port's info from the database on every call and stops at the first one whose
	 * trunk id matches. Example: used ports with trunk ids -1 and 7 make trunk 7 used and trunk 3
	 * unused.
	 */
	private boolean isTrunkIDUnused(int portTrunkID, Vector usedPorts)
	{
		for (int k = 0; k < usedPorts.size(); k++)
		{
			DRPortID usedPortID = (DRPortID) usedPorts.elementAt(k);
			DRPortInfo usedPortInfo = m_db.getPort(usedPortID);
			int usedPortTrunkID = usedPortInfo.getTrunkID();
			if (usedPortTrunkID == portTrunkID)
				return false;
		}
		return true;
	}

	/**
	 * Scans every link in the map and collects the port ids of the ends attached to the current
	 * m_id. A port at the end of two links is added twice.
	 */
	private Vector getUsedPortsOnDevice()
	{
		Vector usedPorts = new Vector();

		List allLinksInMap = m_db.getLinks();

		for (int i = 0; i < allLinksInMap.size(); i++)
		{
			DRLinkID linkID = (DRLinkID) allLinksInMap.get(i);
			DRLinkInfo linkInfo = m_db.getLink(linkID);
			
			addConnectionPortToListIfConnectedToMapItem(linkInfo.getConnection1(), usedPorts);
			addConnectionPortToListIfConnectedToMapItem(linkInfo.getConnection2(), usedPorts);
		}

		return usedPorts;
	}

	/**
	 * Compares against m_id, so the result depends on the map item of the current request. Ends
	 * that have no port id add nothing.
	 */
	private void addConnectionPortToListIfConnectedToMapItem(DRConnectionInfo connection, Vector usedPorts)
	{
		if (connection.getMapItemID().equals(m_id))
		{
			DRPortID portID = connection.getPortID();

			if (portID != null)
				usedPorts.addElement(portID);
		}
	}

    /**
     * Reports the database's changed flag; the result is always success.
     */
    public void hasChanged()
    {
        boolean bChanged = m_db.hasDatabaseChanged();
        DatabaseHasChangedEvent event = new DatabaseHasChangedEvent(bChanged, ServerCmdResult.getSuccessResult());
            
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - hasChanged - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }
	
	/**
	 * forceUpperNodeLimits is false for GETNODELIMIT and true for GETUPPERNODELIMIT. Limits,
	 * defaults and the subnet limit come from static DBDatabaseAccess methods, while the current
	 * counts for categories 1 and 2 come from the m_db instance.
	 */
	private void getNodeLimit(boolean forceUpperNodeLimits)
	{
		DatabaseNodeLimitInfoEvent event = new DatabaseNodeLimitInfoEvent(DBDatabaseAccess.getNodeLimit(1, forceUpperNodeLimits),
                                                                          m_db.getNumNodes(1),
                                                                          DBDatabaseAccess.getNodeLimit(2, forceUpperNodeLimits),
                                                                          m_db.getNumNodes(2),
		                                                                  DBDatabaseAccess.getDefaultNodeLimit(1),
		                                                                  DBDatabaseAccess.getDefaultNodeLimit(2),
		                                                                  DBDatabaseAccess.getSubnetLimit(),
                                                                          ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - hasChanged - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}
	
	public void getAddToSubnetList()
	{
		// The cast reads m_id as a map item; the request method stored a node id there.
		Vector subnetList = this.getValidSubnets((DRMapItemID) m_id);
		
		DatabaseAddToSubnetListEvent event = new DatabaseAddToSubnetListEvent(subnetList, ServerCmdResult.getSuccessResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getAddToSubnetList - (Remote Exception): Failed to send server event to client. - ", e);
		}	
	}
	
	/**
	 * Collects subnets for every submap the item sits on. The base submap offers all subnets, and
	 * a multinet submap offers its multinet's subnets. Any other submap recurses on the submaps
	 * that contain it. A Hashtable keyed by subnet id merges the results, so a subnet reachable
	 * through several submaps appears once, in hash order.
	 */
	private Vector getValidSubnets(DRMapItemID mapItemId)
	{
		Vector subnetList = new Vector();
		Hashtable subnetHash = new Hashtable();
	
		Vector submapIds = m_db.getSubmapMembership(mapItemId);
	
		for (int i = 0; i < submapIds.size(); i++)
		{
			Vector subnets = null;
			DRSubmapID submapId = (DRSubmapID) submapIds.elementAt(i);
	
			// The base id is fetched again for each submap and compared with equals, not by
			// reference.
			if (submapId.equals(m_db.getBaseSubmapID()))
			{
				subnets = new Vector();
				Vector subnetIds = m_db.getSubnets();
				
				for (int j = 0; j < subnetIds.size(); j++)
				{
					subnets.addElement(m_db.getSubnet((DRSubnetID)subnetIds.elementAt(j)));
				}
			} else
			{
				DRSubmapInfo submapInfo = (DRSubmapInfo) m_db.getMapItem(submapId);
	
				// A multinet submap offers its own subnets; any other submap offers those of the submaps it sits on
	            DRMultinetID multinetId = submapInfo.getMultinet();
	            
	            if (multinetId != null) {
	                subnets = m_db.getSubnetsOnMultinet(multinetId);
	            } else {
	                // Each recursive call climbs one level of containing submaps and stops at the
	                // base submap, at a multinet submap, or where membership is empty.
	                subnets = getValidSubnets(submapId);
	            }
			}
			
			if (subnets != null)
				for (int j = 0; j < subnets.size(); j++)
				{
					DRSubnetInfo subnetInfo = (DRSubnetInfo) subnets.elementAt(j);
					// A later put for the same id replaces the earlier info, so the last one seen
					// is kept.
					subnetHash.put(subnetInfo.getId(), subnetInfo);
				}
		}
	
		Enumeration eSubnetHash = subnetHash.keys();
		while (eSubnetHash.hasMoreElements())
		{
			DRSubnetID subnetId = (DRSubnetID) eSubnetHash.nextElement();
			subnetList.addElement(subnetHash.get(subnetId));
		}
		return subnetList;
	}
	
	/**
	 * Builds a throwaway node info that holds only the address and asks the database for a
	 * matching node id. Any non-null id means the address is in use.
	 */
	public void isIpUsed()
	{
		DRNodeInfo nodeInfo = new DRNodeInfo();
		DRIpAddressInfo ipInfo = new DRIpAddressInfo();
		ipInfo.setIpAddress(m_ip);
	
		nodeInfo.setIpAddress(ipInfo);
	
		DRNodeID nodeID = m_db.getNodeID(nodeInfo);
		boolean used = true;
	
		if (nodeID == null)
			used = false;
	
		DatabaseIsIpUsedEvent event = new DatabaseIsIpUsedEvent(used, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - isIpUsed - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}
	
	/**
	 * When m_flag is set, node lists are attached to each subnet info before it is added.
	 */
	private void getSubnets()
    {
    	Vector subnetInfoList = new Vector();

    	Vector subnetIDList = m_db.getSubnets();
    	Vector nodesOnSubnet;
    	DRSubnetID subnetID;
    	DRSubnetInfo subnetInfo;
    	
    	for (int i = 0; i < subnetIDList.size(); i++)
    	{
    	    subnetID = (DRSubnetID)subnetIDList.elementAt(i);
    	    subnetInfo = m_db.getSubnet(subnetID);
    	    
			if (m_flag)
			{
				nodesOnSubnet = m_db.getNodesOnSubnet(subnetID);
				subnetInfo.setNodes(nodesOnSubnet);			
    		}
			
    		subnetInfoList.addElement(subnetInfo);
    	}
    		
    	DatabaseGetSubnetsEvent event = new DatabaseGetSubnetsEvent(subnetInfoList, ServerCmdResult.getSuccessResult());
    	
    	try
    	{
    	    m_cbObj.handleServerEvent(event);
    	}
    	catch (Exception e)
    	{
    	    if (s_logger.isEnabledFor(Level.ERROR))
    	        s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getSubnets - (Remote Exception): Failed to send server event to client. - ", e);
    	}
    }
    /**
     * Walks submaps breadth-first from the base submap. Submaps are queued but never listed; other
     * items are collected without duplicates. A multinet submap is entered only when its multinet
     * is unknown or discovered. calledFromClient false lets server code reuse the walk without
     * sending an event.
     */
    public Vector getAllMapItemIDs(boolean calledFromClient)
    {
        Vector mapItemList = new Vector();
        DRSubmapID submapID;
        Vector itemsOnSubmap;
        Vector submaps = new Vector();
        DRMapItemID currentItem;
        DRMultinetID multinetId;
        
        submaps.add(m_db.getBaseSubmapID());
        
        while (!submaps.isEmpty())
        {
            submapID = (DRSubmapID)submaps.remove(0);
            
            itemsOnSubmap = m_db.getMapItemsOnSubmap(submapID);
            
            if (itemsOnSubmap != null)
            {
                for (int i = 0; i < itemsOnSubmap.size(); i++)
                {
                    currentItem = (DRMapItemID)itemsOnSubmap.elementAt(i);
                    
                    if (currentItem instanceof DRSubmapID)
                    {
                    	// The cast assumes the database returns a DRSubmapInfo for every
                    	// DRSubmapID on a submap.
                    	multinetId = ((DRSubmapInfo)m_db.getMapItem(currentItem)).getMultinet();
                    	
                        if (multinetId != null)
                        {
                        	// getMultinet is called twice here, once for the null test and once
                        	// for isDiscovered.
                        	if ((m_db.getMultinet(multinetId) == null) || (m_db.getMultinet(multinetId).isDiscovered()))
                        		submaps.add(currentItem);
                        }
                        else
                            submaps.add(currentItem);
                    }
                    else if (!mapItemList.contains(currentItem))
                        mapItemList.add(currentItem);
                }
            }
        }
    
        if (calledFromClient)
        {
	        DatabaseGetAllMapItemIDsEvent e = new DatabaseGetAllMapItemIDsEvent(mapItemList, ServerCmdResult.getSuccessResult());
	        
	        try
	        {
	        	m_cbObj.handleServerEvent(e);
	        }
	        catch (Exception ex)
	        {
	        	if (s_logger.isEnabledFor(Level.ERROR))
	        		s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getAllMapItemIDs - (Remote Exception): Failed to send server event to client. - ", ex);
	        }
        }

        return mapItemList;
    }
    /**
     * The event is built even when it is not sent; the same list is returned in both cases.
     */
    public List getAllLinkIDs(boolean calledFromClient)
    {
    	List links = m_db.getLinks();
    	DatabaseGetAllLinkIDsEvent event = new DatabaseGetAllLinkIDsEvent(links, ServerCmdResult.getSuccessResult());
    	
    	if (calledFromClient)
    	{
	    	try
	    	{
	    		m_cbObj.handleServerEvent(event);
	    	}
	    	catch (Exception e)
	    	{
	    		if (s_logger.isEnabledFor(Level.ERROR))
	                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getAllLinkIDs - (Remote Exception): Failed to send server event to client. - ", e);
	    	}
    	}

    	return links;
    }
    
    /**
     * For each link touching the node, the worker pairs the link info with the info of the item at
     * its far end.
     */
    private void getItemsLinkedToNode()
    {
		DatabaseGetItemsLinkedToNodeEvent event = new DatabaseGetItemsLinkedToNodeEvent(ServerCmdResult.getSuccessResult());
		Vector linkIDs = m_db.getLinksToDevice((DRMapItemID)m_id);
		for (Iterator iLinks = linkIDs.iterator(); iLinks.hasNext(); )
		{
			DRLinkInfo link = m_db.getLink((DRLinkID) iLinks.next());
			DRMapItemInfo itemAtOtherEnd = getMapItemAtOtherEndOfLink((DRMapItemID)m_id, link);
			event.addLinkedItem(link, itemAtOtherEnd);
		}
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getItemsLinkedToNode - (Remote Exception): Failed to send server event to client. - ", e);
		}
    }
    
    /**
     * If the item is on connection 1, the other end is connection 2. Otherwise connection 1's item
     * is returned, which is also the outcome when the item is on neither end.
     */
    private DRMapItemInfo getMapItemAtOtherEndOfLink(DRMapItemID mapItem, DRLinkInfo link)
    {
		DRMapItemInfo mapItemInfo = null;
		if (link.getConnection1().getMapItemID().equals(mapItem))
			mapItemInfo = m_db.getMapItem(link.getConnection2().getMapItemID());
		else
			mapItemInfo = m_db.getMapItem(link.getConnection1().getMapItemID());
		return mapItemInfo;
    }
    
    /**
     * Unknown VLANs are skipped silently. Routers and configured-on nodes that cannot be resolved
     * are dropped, so the arrays can be shorter than the id lists.
     */
    private void getInferredVLANInfo()
    {
        DatabaseGetInferredVLANInfoEvent event = new DatabaseGetInferredVLANInfoEvent(ServerCmdResult.getSuccessResult());

        for (int i=0; i<m_inferredVlans.length; i++)
        {
            DRVLAN vlan = m_db.getVLAN(m_inferredVlans[i].getMapID());
            if (vlan == null)
                continue;

            ArrayList routerInfos = new ArrayList();
            DRNodeID[] routerIDs = vlan.getRouters();
            if(routerIDs!=null && routerIDs.length>0)
            {
        	    for (int r=0; r<routerIDs.length; r++)
        	    {
        		    DRNodeInfo rtr = m_db.getNodeInfo(routerIDs[r]);
        		    if (rtr!=null)
        		    {
        			    routerInfos.add(rtr);
        		    }
        	    }
            }

            // collect the nodes where the VLAN is configured
            ArrayList whereVLANIsConfigured = new ArrayList();
            DRNodeID[] idsOfWhereVLANIsConfigured = m_inferredVlans[i].getNodesWhereVLANIsConfigured();
            if (idsOfWhereVLANIsConfigured!=null && idsOfWhereVLANIsConfigured.length>0)
            {
                for (int n=0; n<idsOfWhereVLANIsConfigured.length; n++)
                {
                    DRNodeInfo node = m_db.getNodeInfo(idsOfWhereVLANIsConfigured[n]);
                    if (node!=null)
                    {
                        whereVLANIsConfigured.add(node);
                    }
                }
            }
            
            // toArray with a zero-length DRNodeInfo array yields correctly typed arrays, so the
            // casts cannot fail.
            event.addVLANInfo(vlan.getMapId(),
                              vlan.getId(),
                              vlan.getNameWithID(),
                              (DRNodeInfo[])whereVLANIsConfigured.toArray(new DRNodeInfo[0]),
                              (DRNodeInfo[])routerInfos.toArray(new DRNodeInfo[0]));
        }

        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getInferredVLANInfo - (Remote Exception): Failed to send server event to client. - ", e);
        }
        
    }

    /**
     * Unlike the inferred variant, routerInfos keeps positions: an unresolved router leaves null
     * at its index. When the VLAN has no routers, null is sent instead of an empty array. Unknown
     * VLANs are logged.
     */
    private void getVLANInfo()
    {
		DatabaseGetVLANInfoEvent event = new DatabaseGetVLANInfoEvent(ServerCmdResult.getSuccessResult());
        for (int i=0; i<m_vlans.length; i++)
        {
    		DRVLAN vlan = m_db.getVLAN(m_vlans[i]);

            if (vlan != null)
			{
				DRNodeInfo[] routerInfos = null;

				DRNodeID[] routerIDs = vlan.getRouters();
				if (routerIDs != null && routerIDs.length > 0)
				{
					routerInfos = new DRNodeInfo[routerIDs.length];

					for (int r = 0; r < routerIDs.length; r++)
					{
						routerInfos[r] = m_db.getNodeInfo(routerIDs[r]);
					}

				}
				
				event.addVLANInfo(vlan.getMapId(), vlan.getId(), vlan.getNameWithID(), routerInfos);
			}
            else
            {
                if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Failed to get VLAN for DRVLANID with index: " + m_vlans[i].getID());
            }
        }
        
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getInferredVLANInfo - (Remote Exception): Failed to send server event to client. - ", e);
        }
    }

	/**
	 * The database builds the node-to-subnets map from m_vector, and this worker only wraps it in
	 * an event.
	 */
	private void getSubnetMembershipListForNodesImpl()
	{
		HashMap membershipMap = m_db.getSubnetMembershipListForNodes(m_vector);
		DatabaseGetSubnetMembershipListForNodesEvent event = new DatabaseGetSubnetMembershipListForNodesEvent(ServerCmdResult.getSuccessResult(), membershipMap);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getSubnetMembershipListForNodes - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}
	
    /**
     * Sends every submap info the database holds, with no filtering.
     */
    private void getAllSubmapInfosImpl()
    {
    	Vector submapInfos = m_db.getSubmaps();
    	DatabaseGetSubmapInfosEvent event = new DatabaseGetSubmapInfosEvent(ServerCmdResult.getSuccessResult(), submapInfos);
    	
    	try
    	{
    		m_cbObj.handleServerEvent(event);
    	}
    	catch (Exception e)
    	{
    		if (s_logger.isEnabledFor(Level.ERROR))
    			s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getAllSubmapInfos - (Remote Exception): Failed to send server event to client. - ", e);
    	}
    }

	/**
	 * Keeps only nodes whose compounds list is non-null and non-empty. Elements that are not
	 * DRNodeInfo are skipped.
	 */
	private void getCompoundInfosImpl()
	{
		Vector nodeInfos = m_db.getAllNodeInfos();
		DRNodeInfo nodeInfo;
		Vector compounds;
		Vector returnVector = new Vector();
		
		for (int i = 0; i < nodeInfos.size(); i++)
		{
			Object o = nodeInfos.elementAt(i);
			
			if (o instanceof DRNodeInfo)
			{
				nodeInfo = (DRNodeInfo)o;
				compounds = nodeInfo.getCompounds();
				
				if (compounds != null && compounds.size() > 0)
					returnVector.add(nodeInfo);
			}
		}
		
		DatabaseGetCompoundInfosEvent event = new DatabaseGetCompoundInfosEvent(ServerCmdResult.getSuccessResult(), returnVector);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getAllSubmapInfos - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}

	private void getSubnetListForSubmapsImpl()
	{
		HashMap mapping = m_db.getSubnetListForSubmaps(m_vector);
		
		DatabaseGetSubnetListForSubmapsEvent event = new DatabaseGetSubnetListForSubmapsEvent(ServerCmdResult.getSuccessResult(), mapping);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getSubnetListForSubmaps - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}
	
	/**
	 * One boolean covers the whole batch, so a partial deletion is reported the same way as a
	 * complete failure.
	 */
	private void deleteMapItemsImpl()
	{
		boolean deleteResult = m_db.deleteItems(m_vector);
		ServerCmdResult cmdResult;
		
		if (deleteResult)
			cmdResult = ServerCmdResult.getSuccessResult();
		else
			cmdResult = ServerCmdResult.getFailureResult();

		DatabaseDeleteMapItemsEvent event = new DatabaseDeleteMapItemsEvent(cmdResult);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - deleteMapItemsImpl - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}
	
	/**
	 * The database fills the HashMap passed in rather than returning a new one. m_data holds the
	 * submap id stored by the request method.
	 */
	public void getSubmapToItemInfoMappingsImpl()
	{
		HashMap mapping = new HashMap();
		m_db.getSubmapToItemInfoMappings((DRSubmapID)m_data, m_flag, m_flag2, mapping);

		DatabaseGetSubmapToItemInfoMappingsEvent event =
			new DatabaseGetSubmapToItemInfoMappingsEvent(ServerCmdResult.getSuccessResult(), mapping);

		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getSubmapToItemInfoMappings - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}

	/**
	 * If two submaps name the same multinet, the later one in getSubmaps order replaces the
	 * earlier map entry. Submaps without a multinet or an id are skipped.
	 */
	private void getMutlinetIDToSubmapIDMappingImpl()
	{
		HashMap multinetIDToSubmapIDMap = new HashMap();
		Vector submaps = m_db.getSubmaps();
		
		for (Iterator iterator = submaps.iterator(); iterator.hasNext();)
		{
			DRSubmapInfo submapInfo = (DRSubmapInfo) iterator.next();
			DRMultinetID multinetID = submapInfo.getMultinet();
			DRItemID submapID = submapInfo.getId();
			
			if (multinetID != null && submapID != null)
				multinetIDToSubmapIDMap.put(multinetID, submapID);
		}
		
		DatabaseGetMultinetIDToSubmapIDMappingEvent event = new DatabaseGetMultinetIDToSubmapIDMappingEvent(ServerCmdResult.getSuccessResult(), multinetIDToSubmapIDMap);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - getSubnetToSubmapMappingsImpl - (Remote Exception): Failed to send server event to client. - ", e);
		}
	}
	
	public ServerCmdResult getPreferences(ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GET_PREFERENCES;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The preferences object is passed through opaque; the result is always success, even when it
	 * is null.
	 */
	private void getPreferencesImpl()
	{
		Object preferences = m_db.getPreferences();
		ServerCmdResult result = ServerCmdResult.getSuccessResult();
		
		DatabaseGetPreferencesEvent event = new DatabaseGetPreferencesEvent(preferences, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getPrefernces request", e);
		}
	}
	
	public ServerCmdResult setPreferences(Object preferences)
								throws ServerException
	{
		m_cmdType = SET_PREFERENCES;
		m_data = preferences;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Writes m_data without sending an event, since setPreferences takes no handler.
	 */
	private void setPreferencesImpl()
	{
		m_db.setPreferences(m_data);
	}
	
	public ServerCmdResult getBaseSubmapID(ServerEventHandler cbObj) throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_BASE_SUBMAPID;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Returns the same id that getAllMapItemIDs and getValidSubnets use as the root of their
	 * walks.
	 */
	private void getBaseSubmapIDImpl()
	{
		DRSubmapID baseID = m_db.getBaseSubmapID();
		DatabaseGetBaseSubmapIDEvent event =
			new DatabaseGetBaseSubmapIDEvent(baseID, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getBaseSubmapID call", e);
		}
	}
	
	public ServerCmdResult getMapItemsOnSubmap(DRSubmapID submap,
													ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_MAP_ITEMS_ON_SUBMAP;
		m_submapID = submap;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The vector holds ids as stored on the submap; child submap ids are included and not
	 * expanded.
	 */
	private void getMapItemsOnSubmapImpl()
	{
		Vector mapItems = m_db.getMapItemsOnSubmap(m_submapID);
		DatabaseGetMapItemsOnSubmapEvent event =
			new DatabaseGetMapItemsOnSubmapEvent(mapItems, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getMapItemsOnSubmap", e);
		}
	}
	
	public ServerCmdResult layer2PositioningAltered(ServerEventHandler cbObj) throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = LAYER2_POSITIONING_ALTERED;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Only reads the flag. setLayer2PositioningAltered is the separate request that writes it.
	 */
	private void layer2PositioningAlteredImpl()
	{
		boolean altered = m_db.layer2PositioningAltered();
		DatabaseLayer2PositioningAlteredEvent event =
		new DatabaseLayer2PositioningAlteredEvent(altered, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to layer2PositioningAltered", e);
		}
	}
	
	public ServerCmdResult layer3PositioningAltered(ServerEventHandler cbObj) throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = LAYER3_POSITIONING_ALTERED;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	private void layer3PositioningAlteredImpl()
	{
		boolean altered = m_db.layer3PositioningAltered();
		DatabaseLayer3PositioningAlteredEvent event =
			new DatabaseLayer3PositioningAlteredEvent(altered, ServerCmdResult.getSuccessResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to layer3PositioningAltered", e);
		}
	}
	
	public ServerCmdResult getAllLinkInfos(ServerEventHandler cbObj) throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_ALL_LINK_INFOS;
	
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * All link infos come in one call, unlike getLinks, which resolves ids one at a time.
	 */
	private void getAllLinkInfosImpl()
	{
		Vector links = m_db.getAllLinkInfos();
		DatabaseGetAllLinksEvent event =
			new DatabaseGetAllLinksEvent(links, ServerCmdResult.getSuccessResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getAllLinkInfos", e);
		}
	}
	
	/**
	 * This worker logs without the level check that the others use.
	 */
	private void getLinksToMapItemImpl()
	{
		Vector links = m_db.getLinksToMapItem((DRMapItemID) m_id);
		DatabaseGetLinksToMapItemEvent event =
			new DatabaseGetLinksToMapItemEvent(links, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			s_logger.log(Level.ERROR, "Failed top send response event to getLinksToMapItem", e);
		}
	}
	
	public ServerCmdResult getLinksToDevice(DRMapItemID mapItemId, ServerEventHandler cbObj)
							throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_LINKS_TO_DEVICE;
		m_mapItemID = mapItemId;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Reads m_mapItemID, not m_id, so it does not clash with the id fields of other requests.
	 */
	private void getLinksToDeviceImpl()
	{
		Vector links = m_db.getLinksToDevice(m_mapItemID);
		DatabaseGetLinksToDeviceEvent event =
			new DatabaseGetLinksToDeviceEvent(links, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getLinksToDevice", e);
		}
	}
	
	public ServerCmdResult getUnitsOnNode(DRNodeID nodeId, ServerEventHandler cbObj)
							throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_UNITS_ON_NODE;
		m_nodeID = nodeId;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The vector holds unit ids as the database returns them; no infos are resolved.
	 */
	private void getUnitsOnNodeImpl()
	{
		Vector units = m_db.getUnitsOnNode(m_nodeID);
		DatabaseGetUnitsOnNodeEvent event =
			new DatabaseGetUnitsOnNodeEvent(units, ServerCmdResult.getSuccessResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getUnitsOnNode", e);
		}
	}
	
	public ServerCmdResult getPortsOnUnit(DRUnitID unitId, ServerEventHandler cbObj)
							throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_PORTS_ON_UNIT;
		m_unitID = unitId;
		
		execute();
			
		return ServerCmdResult.getSuccessResult();
	}
		
	/**
	 * Returns port ids for the unit, not port infos.
	 */
	private void getPortsOnUnitImpl()
	{
		Vector ports = m_db.getPortsOnUnit(m_unitID);
		DatabaseGetPortsOnUnitEvent event =
			new DatabaseGetPortsOnUnitEvent(ports, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send the response event to getPortsOnUnit", e);
		}
	}
	
	public ServerCmdResult getAllNodeInfos(ServerEventHandler cbObj) throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_ALL_NODE_INFOS;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The same event type is reused by getAllRoutersImpl for a filtered list.
	 */
	private void getAllNodeInfosImpl()
	{
		Vector nodeInfos = m_db.getAllNodeInfos();
		DatabaseGetAllNodeInfosEvent event =
			new DatabaseGetAllNodeInfosEvent(nodeInfos, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getAllNodeInfos", e);
		}
	}

	public ServerCmdResult setMapItemLayer2UiData(DRMapItemID mapItemID, DRCloneable uiData, ServerEventHandler cbObj)
								throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = SET_MAP_ITEM_LAYER2_UI_DATA;
		m_mapItemID = mapItemID;
		m_uiData = uiData;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The layer 2 write. The generic DatabaseEvent carries only the code and the result.
	 */
	private void setMapItemLayer2UiDataImpl()
	{
		boolean wasSet = m_db.setMapItemLayer2UiData(m_mapItemID, m_uiData);
		ServerCmdResult result;
		
		if (wasSet)
			result = ServerCmdResult.getSuccessResult();
		else
			result = ServerCmdResult.getFailureResult();

		DatabaseEvent event =
			new DatabaseEvent(DatabaseEvent.SET_MAP_ITEM_LAYER2_UI_DATA, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to setMapItemLayer2UIData", e);
		}
	}
	

	/**
	 * Despite its name, this request uses the layer 3 code and writes through setMapItemUiData.
	 */
	public ServerCmdResult setMapItemUiData(DRMapItemID mapItemID, DRCloneable uiData, ServerEventHandler cbObj)
							throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = SET_MAP_ITEM_LAYER3_UI_DATA;
		m_mapItemID = mapItemID;
		m_uiData = uiData;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
									
	private void setMapItemUiDataImpl()
	{
		boolean wasSet = m_db.setMapItemUiData(m_mapItemID, m_uiData);
		ServerCmdResult result;
		
		if (wasSet)
			result = ServerCmdResult.getSuccessResult();
		else
			result = ServerCmdResult.getFailureResult();
		
		DatabaseEvent event =
		new DatabaseEvent(DatabaseEvent.SET_MAP_ITEM_LAYER3_UI_DATA, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to setMapItemLayer3UIData", e);
		}
	}
	
	public ServerCmdResult createMapItem(DRMapItemInfo mi, ServerEventHandler cbObj)
								throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = CREATE_MAP_ITEM;
		m_mapItemInfo = mi;
	
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The result is always success; a null id from the database reaches the handler as the created
	 * id.
	 */
	private void createMapItemImpl()
	{
		DRMapItemID itemID = m_db.createMapItem(m_mapItemInfo);
		DatabaseCreateMapItemEvent event =
			new DatabaseCreateMapItemEvent(itemID, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to createMapItem", e);
		}
	}
	
	public ServerCmdResult addMapItemToSubmap(DRMapItemID miID, DRSubmapID smID,
													ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = ADD_MAP_ITEM_TO_SUBMAP;
		m_mapItemID = miID;
		m_submapID = smID;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The event reports whether the database accepted the addition.
	 */
	private void addMapItemToSubmapImpl()
	{
		boolean wasAdded = m_db.addMapItemToSubmap(m_mapItemID, m_submapID);
		ServerCmdResult result;
		
		if (wasAdded)
			result = ServerCmdResult.getSuccessResult();
		else
			result = ServerCmdResult.getFailureResult();
		
		DatabaseEvent event = new DatabaseEvent(DatabaseEvent.ADD_MAP_ITEM_TO_SUBMAP, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to addMapItemToSubmap", e);
		}
	}
	
	public ServerCmdResult removeMapItemFromSubmap(DRMapItemID miID, DRSubmapID smID, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = REMOVE_MAP_ITEM_FROM_SUBMAP;
		m_mapItemID = miID;
		m_submapID = smID;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The event carries only the code and whether the removal succeeded.
	 */
	private void removeMapItemFromSubmapImpl()
	{
		boolean wasRemoved = m_db.removeMapItemFromSubmap(m_mapItemID, m_submapID);
		ServerCmdResult result;
		
		if (wasRemoved)
			result = ServerCmdResult.getSuccessResult();
		else
			result = ServerCmdResult.getFailureResult();
		
		DatabaseEvent event = new DatabaseEvent(DatabaseEvent.REMOVE_MAP_ITEM_FROM_SUBMAP, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to removeMapItemFromSubmap", e);
		}
	}
	
	public ServerCmdResult deleteItem(DRItemID miID, ServerEventHandler cbObj) throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = DELETE_ITEM;
		m_itemID = miID;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * m_itemID may name any item kind, not only map items.
	 */
	private void deleteItemImpl()
	{
		boolean wasDeleted = m_db.deleteItem(m_itemID);
		ServerCmdResult result;
		
		if (wasDeleted)
			result = ServerCmdResult.getSuccessResult();
		else
			result = ServerCmdResult.getFailureResult();
		
		DatabaseEvent event = new DatabaseEvent(DatabaseEvent.DELETE_ITEM, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to deleteItem", e);
		}
	}
	
	public ServerCmdResult getMultinetMembership(DRSubnetID subnetId, ServerEventHandler cbObj)
							throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_MULTINET_MEMBERSHIP;
		m_subnetID = subnetId;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * A subnet belonging to no multinet reaches the handler as a null id with a success result.
	 */
	private void getMultinetMembershipImpl()
	{
		DRMultinetID multinetID = m_db.getMultinetMembership(m_subnetID);
		DatabaseGetMultinetMembershipEvent event =
			new DatabaseGetMultinetMembershipEvent(multinetID, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getMultinetMembership", e);
		}
	}
	
	public ServerCmdResult getNodeInfo(DRNodeID nID, ServerEventHandler cbObj)
	{
		m_cbObj = cbObj;
		m_nodeID = nID;
		m_cmdType = GET_NODE_INFO;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Unlike getNodeForUnit, no device type is attached; a null info gives a failure result.
	 */
	private void getNodeInfoImpl()
	{
		DRNodeInfo nodeInfo = m_db.getNodeInfo(m_nodeID);
		ServerCmdResult result;
		
		if (nodeInfo != null)
			result = ServerCmdResult.getSuccessResult();
		else 
			result = ServerCmdResult.getFailureResult();
		
		DatabaseGetNodeInfoEvent event = new DatabaseGetNodeInfoEvent(nodeInfo, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, e);
		}
	}
	
	/**
	 * Writes the layer 2 flag with no handler and no event.
	 */
	public ServerCmdResult setLayer2PositioningAltered(boolean altered)
	{
		m_flag = altered;
		m_cmdType = SET_LAYER_2_POS_ALTERED;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	private void setLayer2PositioningAlteredImpl()
	{
		m_db.setLayer2PositioningAltered(m_flag);
	}
	
	public ServerCmdResult setLayer3PositioningAltered(boolean altered)
	{
		m_flag = altered;
		m_cmdType = SET_LAYER_3_POS_ALTERED;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	private void setLayer3PositioningAlteredImpl()
	{
		m_db.setLayer3PositioningAltered(m_flag);
	}
	
	public ServerCmdResult createCloudWithInitialSubmap(DRCloudInfo cloudInfo, DRSubmapID submapID,
														ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = CREATE_CLOUD_WITH_INITIAL_SUBMAP;
		m_cloudInfo = cloudInfo;
		m_submapID = submapID;
		m_cbObj = cbObj;
	
		execute();
	
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The event reports failure exactly when the database returns no cloud id.
	 */
	private void createCloudWithInitialSubmapImpl()
	{
		DRCloudID cloudID = m_db.createCloudWithInitialSubmap(m_cloudInfo, m_submapID);
		ServerCmdResult result;
		
		if (cloudID != null)
			result = ServerCmdResult.getSuccessResult();
		else
			result = ServerCmdResult.getFailureResult();
		
		DatabaseCreateCloudWithInitialSubmapEvent event = new DatabaseCreateCloudWithInitialSubmapEvent(cloudID, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, e);
		}
	}
	
	public ServerCmdResult getNodeIdFromIpAddress(DRIpAddress ipAddress, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_NODE_ID_FROM_IP;
		m_ip = ipAddress;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	public ServerCmdResult getNodeIDFromMacAddress(DRMacAddress macAddress, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_NODE_ID_FROM_MAC;
		m_macAddress = macAddress;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * One worker serves both lookup codes. The argument picks m_ip or m_macAddress, and a null
	 * result gives failure.
	 */
	private void getNodeIdImpl(boolean lookupUsingIP)
	{
		DRNodeID nodeID = null;
		
		if (lookupUsingIP)
			nodeID = m_db.getNodeID(m_ip);
		else
			nodeID = m_db.getNodeID(m_macAddress);
		
		ServerCmdResult result;
		
		if (nodeID != null)
			result = ServerCmdResult.getSuccessResult();
		else
			result = ServerCmdResult.getFailureResult();
		
		DatabaseGetNodeIDEvent event = new DatabaseGetNodeIDEvent(nodeID, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			s_logger.log(Level.ERROR, e);
		}
	}
	
	public ServerCmdResult getNcpToPhoneMapping(ServerEventHandler cbObj) throws ServerException
	{
		m_cmdType = GET_NCP_TO_PHONE_MAP;
		m_cbObj = cbObj;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	private void getNcpToPhoneMapImpl()
	{
		DRNcpToPhoneMap ncpToPhoneMap = m_db.getNcpToPhoneMap();
		ServerCmdResult result;
		
		if (ncpToPhoneMap != null)
			result = ServerCmdResult.getSuccessResult();
		else
			result = ServerCmdResult.getFailureResult();
		
		DatabaseGetNcpToPhoneMapEvent event = new DatabaseGetNcpToPhoneMapEvent(ncpToPhoneMap, result);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			s_logger.log(Level.ERROR, e);
		}
	}
	
	public ServerCmdResult getPortAggregationsOnDevice(DRNodeID nodeId, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_PORT_AGGREGATIONS_ON_DEVICE;
		m_nodeID = nodeId;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The array from the database is passed through as is, including null.
	 */
	private void getPortAggregationsOnDeviceImpl()
	{
		DRPortAggregationInfo[] portAggs = m_db.getPortAggregationsOnNode(m_nodeID);
		DatabaseGetPortAggregationsOnDeviceEvent event =
			new DatabaseGetPortAggregationsOnDeviceEvent(portAggs, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getPortAggregationsOnDevice", e);
		}
	}
	
	public ServerCmdResult getPortAggregationForPort(DRPortID portId, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_PORT_AGGREGATION_FOR_PORT;
		m_portId = portId;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	private void getPortAggregationForPortImpl()
	{
		// Always success, so a port outside any aggregation reaches the handler as a null
		// aggregation.
		DRPortAggregationInfo portAgg = m_db.getPortAggregationForPort(m_portId);
		DatabaseGetPortAggregationForPortEvent event =
			new DatabaseGetPortAggregationForPortEvent(portAgg, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getPortAggregationForPort", e);
		}
	}
	
	public ServerCmdResult getMapItemConnectedToPort(DRPortID portId, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_MAP_ITEM_CONNECTED_TO_PORT;
		m_portId = portId;

		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	private void getMapItemConnectedToPortImpl()
	{
		// The database resolves the far-end item itself; the result is always success.
		DRMapItemInfo mapItem = m_db.getMapItemConnectedToPort(m_portId);
		DatabaseGetMapItemConnectedToPortEvent event =
			new DatabaseGetMapItemConnectedToPortEvent(mapItem, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getMapItemConnectedToPort", e);
		}
	}
	
	public ServerCmdResult getUnitForPort(DRPortID portId, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_UNIT_FOR_PORT;
		m_portId = portId;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Two lookups, port to unit id and then unit info. A null at either step gives a failure
	 * event.
	 */
	private void getUnitForPortImpl()
	{
		DRUnitInfo unit = null;
		DRUnitID unitId = m_db.getUnitOfPort(m_portId);

		if (unitId != null)
			unit = m_db.getUnit(unitId);
		
		DatabaseGetUnitForPortEvent event;

		if (unit == null)
			event = new DatabaseGetUnitForPortEvent((DRUnitInfo)null, ServerCmdResult.getFailureResult());
		else
			event = new DatabaseGetUnitForPortEvent(unit, ServerCmdResult.getSuccessResult());

		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getUnitForPort", e);
		}
	}
	
	public ServerCmdResult getEverythingForPort(DRPortID portId, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_EVERYTHING_FOR_PORT;
		m_portId = portId;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The shared helper gathers everything only when the port exists; otherwise a failure event is
	 * sent with no data.
	 */
	private void getEverythingForPortImpl()
	{
		DRPortInfo port = m_db.getPort(m_portId);
		
		DatabaseGetEverythingForPortEvent event;

		if (port == null)
			event = new DatabaseGetEverythingForPortEvent((DatabaseEverythingForPort)null, ServerCmdResult.getFailureResult());
		else
			event = new DatabaseGetEverythingForPortEvent(getEverythingForPort(port), ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getEveythingForPort", e);
		}
	}

	/**
	 * Each piece is looked up independently, so any of unit, node, type, link, aggregation or
	 * connected item may be null without stopping the others.
	 */
	private DatabaseEverythingForPort getEverythingForPort(DRPortInfo port)
	{
		DRUnitInfo unit = null;
		DRPortID portID = (DRPortID) port.getId();
		DRUnitID unitId = m_db.getUnitOfPort(portID);

		if (unitId != null)
			unit = m_db.getUnit(unitId);

		DRNodeInfo node = m_db.getNodeOfPort(portID);

		DTDeviceTypeInfo type = null;

		if (node != null)
			type = m_dt.getDeviceType(node.getSysObjectID());

		DRLinkInfo link = null;
		DRLinkID linkId = m_db.getLinkOfPort(portID);

		if (linkId != null)
			link = m_db.getLink(linkId);

		DRPortAggregationInfo portAgg = m_db.getPortAggregationForPort(portID);
		DRMapItemInfo itemConnectedToPort = null;
		
		// The far end is the link end that is not the port's node. When the node is unknown,
		// connection 1's item is taken.
		if (link != null)
		{
			if (node != null && link.getConnection1().getMapItemID().equals(node.getId()))
				itemConnectedToPort = m_db.getMapItem(link.getConnection2().getMapItemID());
			else
				itemConnectedToPort = m_db.getMapItem(link.getConnection1().getMapItemID());
		}

		return new DatabaseEverythingForPort(port, unit, node, type, link, itemConnectedToPort, portAgg);
	}

	public ServerCmdResult getEverythingForPorts(List ids, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_EVERYTHING_FOR_PORTS;
		m_list = ids;

		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Stops at the first missing port and replaces the event with a fresh failure event, so the
	 * data already gathered for earlier ports is discarded.
	 */
	private void getEverythingForPortsImpl()
	{
		DatabaseGetEverythingForPortsEvent event = new DatabaseGetEverythingForPortsEvent(ServerCmdResult.getSuccessResult());
		
		for (Iterator iPorts = m_list.iterator(); iPorts.hasNext(); )
		{
			DRPortInfo port = m_db.getPort((DRPortID) iPorts.next());
			
			if (port == null)
			{
				event = new DatabaseGetEverythingForPortsEvent(ServerCmdResult.getFailureResult());
				break;
			}
			else
				event.addPortData(getEverythingForPort(port));
		}
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getEveythingForPorts", e);
		}
	}
	
	public ServerCmdResult getLinkForPort(DRPortID portId, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_LINK_FOR_PORT;
		m_portId = portId;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	private void getLinkForPortImpl()
	{
		DRLinkInfo link = null;
		DRLinkID linkId = m_db.getLinkOfPort(m_portId);
		
		if (linkId != null)
			link = m_db.getLink(linkId);
		
		DatabaseGetLinkForPortEvent event;

		if (link == null)
			event = new DatabaseGetLinkForPortEvent((DRLinkInfo)null, ServerCmdResult.getFailureResult());
		else
			event = new DatabaseGetLinkForPortEvent(link, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getLinkForPort", e);
		}
	}
	
	public ServerCmdResult getItemInfo(DRItemID itemId, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_ITEM_INFO;
		m_id = itemId;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The type codes are chosen by the casts below: 0 is handled as a port, 2 as a link, 4 as a
	 * unit and 9 as a VPN. Every other code goes through the map item lookup when the id is a
	 * DRMapItemID; otherwise an error is logged and a failure event is sent.
	 */
	private void getItemInfoImpl()
	{
		DRItemInfo itemInfo = null;
		int idType = m_id.getType();
        
        switch (idType)
        {
            case 0:
                itemInfo = m_db.getPort((DRPortID) m_id);
                break;
            case 2:
                itemInfo = m_db.getLink((DRLinkID) m_id);
                break;
            case 4:
                itemInfo = m_db.getUnit((DRUnitID) m_id);
                break;
            case 9:
                itemInfo = m_db.getVPN((DRVPNID) m_id);
                break;
            default:
                {
                    if (m_id instanceof DRMapItemID)
                        itemInfo = m_db.getMapItem((DRMapItemID) m_id);
                    else
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                            s_logger.log(Level.ERROR, "Unexpected type: " + m_id);
                    }

                    break;
                }
        }
		
		DatabaseGetItemInfoEvent event;

		if (itemInfo == null)
			event = new DatabaseGetItemInfoEvent((DRItemInfo)null, ServerCmdResult.getFailureResult());
		else
			event = new DatabaseGetItemInfoEvent(itemInfo, ServerCmdResult.getSuccessResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getItemInfo", e);
		}
	}
    
    public ServerCmdResult getAllRouters(ServerEventHandler cbObj) throws ServerException
    {
		m_cbObj = cbObj;
		m_cmdType = GET_ALL_ROUTERS;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
    }

    /**
     * Filters all node infos by IsRouter and reuses the all-node-infos event type for the reply.
     * The cast assumes every element is a DRNodeInfo.
     */
    private void getAllRoutersImpl()
    {
    	Vector routers = new Vector();
    	Vector nodes = m_db.getAllNodeInfos();
    	
    	if (nodes != null) {
    		DRNodeInfo currNode;
    		
    		for (int i = 0; i < nodes.size(); i++)
			{
				currNode = (DRNodeInfo)nodes.elementAt(i);
				if (currNode.IsRouter())
					routers.add(currNode);
			}
    	}
    	
    	DatabaseGetAllNodeInfosEvent event = new DatabaseGetAllNodeInfosEvent(routers, ServerCmdResult.getSuccessResult());
    	
    	try
    	{
    		m_cbObj.handleServerEvent(event);
    	}
    	catch (ServerException e)
    	{
    		if (s_logger.isEnabledFor(Level.ERROR))
    			s_logger.log(Level.ERROR, "Failed to send response event to getAllRouters", e);
    	}
    }
    
    public ServerCmdResult getLogicalLink(DRNodeID routerId, DRSubmapID submapId,
                                            ServerEventHandler cbObj)
        throws ServerException
    {
        m_cbObj = cbObj;
        m_nodeID = routerId;
        m_submapID = submapId;
        m_cmdType = GET_LOGICAL_LINK;
        
        execute();
        
        return ServerCmdResult.getSuccessResult();
    }
    
    /**
     * A null logical link gives a failure event.
     */
    private void getLogicalLinkImpl()
    {
    	DRLogicalLinkInfo linkInfo = m_db.getLogicalLink(m_nodeID, m_submapID);
    	DatabaseGetLogicalLinkEvent event;
    	
    	if (linkInfo == null)
    		event = new DatabaseGetLogicalLinkEvent(null, ServerCmdResult.getFailureResult());
    	else
    		event = new DatabaseGetLogicalLinkEvent(linkInfo, ServerCmdResult.getSuccessResult());
    		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getLogicalLink", e);
		}
    }

	public ServerCmdResult getVPNsConfiguredOnNode(DRNodeID id, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = GET_VPNS_CONFIGURED_ON_NODE;
		m_cbObj = cbObj;
		m_id = id;

		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * A null collection gives a failure event; an empty collection still counts as success.
	 */
	private void getVPNsConfiguredOnNodeImpl()
	{
		Collection vpns = m_db.getVPNsConfiguredOnNode((DRNodeID)m_id);
		DatabaseGetVPNInfosEvent event;
		
		if (vpns == null)
			event = new DatabaseGetVPNInfosEvent(null, ServerCmdResult.getFailureResult());
		else
			event = new DatabaseGetVPNInfosEvent(vpns, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getVPNsConfiguredOnNode", e);
		}
	}
	
	public ServerCmdResult getVPNsConnectedToNode(DRNodeID id, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_VPNS_CONNECTED_TO_NODE;
		m_id = id;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Same null-to-failure rule as getVPNsConfiguredOnNode, with the tests written in the opposite
	 * order.
	 */
	private void getVPNsConnectedToNodeImpl()
	{
		Collection vpns = m_db.getVPNsConnectedToNode((DRNodeID)m_id);
		DatabaseGetVPNInfosEvent event;
		
		if (vpns != null)
			event = new DatabaseGetVPNInfosEvent(vpns, ServerCmdResult.getSuccessResult());
		else
			event = new DatabaseGetVPNInfosEvent(null, ServerCmdResult.getFailureResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getVPNsConnectedToNode", e);
		}
	}
	
	public ServerCmdResult getAllVPNInfos(ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_ALL_VPN_INFOS;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Uses the same event type as the per-node VPN queries.
	 */
	private void getAllVPNInfosImpl()
	{
		Collection vpns = m_db.getAllVPNs();
		DatabaseGetVPNInfosEvent event;
		
		if (vpns != null)
			event = new DatabaseGetVPNInfosEvent(vpns, ServerCmdResult.getSuccessResult());
		else
			event = new DatabaseGetVPNInfosEvent(null, ServerCmdResult.getFailureResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getAllVPNInfos", e);
		}
	}
	
	public ServerCmdResult getLocalSubnetsForVPNTerminator(DRNodeID vpnTerminator, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_LOCAL_SUBNETS_FOR_VPN_TERMINATOR;
		m_nodeID = vpnTerminator;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The event echoes the terminator id so the receiver can match it; the result is always
	 * success.
	 */
	private void getLocalSubnetsForVPNTerminatorImpl()
	{
		Collection localSubnets = m_db.getLocalSubnetsForVPNTerminator(m_nodeID);
		DatabaseGetLocalSubnetsForVPNTerminatorEvent event =
			new DatabaseGetLocalSubnetsForVPNTerminatorEvent(m_nodeID, localSubnets, ServerCmdResult.getSuccessResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getAllVPNInfos", e);
		}
	}
	
	public ServerCmdResult getVPNTerminatorsLocalToSubnet(DRSubnetID subnet, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_VPN_TERMINATORS_LOCAL_TO_SUBNET;
		m_subnetID = subnet;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The event echoes the subnet id so the reply can be matched to its request.
	 */
	private void getVPNTerminatorsLocalToSubnetImpl()
	{
		Collection localVpnTerminators = m_db.getVPNTerminatorsLocalToSubnet(m_subnetID);
		DatabaseGetVPNTerminatorsLocalToSubnetEvent event =
			new DatabaseGetVPNTerminatorsLocalToSubnetEvent(m_subnetID, localVpnTerminators, ServerCmdResult.getSuccessResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getAllVPNInfos", e);
		}
	}
	
	public ServerCmdResult setVPN(DRVPNInfo vpnInfo, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cmdType = SET_VPN;
		m_info = vpnInfo;
		m_cbObj = cbObj;
		
		execute();

		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * Confirms the setVPN write with a success or failure event.
	 */
	private void setVPNImpl()
	{
		boolean success = m_db.setVPN((DRVPNInfo)m_info);
		
		DatabaseSetConfirmEvent event;

		if (success)
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getSuccessResult());
		else
			event = new DatabaseSetConfirmEvent(ServerCmdResult.getFailureResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to setVPN", e);
		}
	}
	
	public ServerCmdResult getAllCloudInfos(ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;
		m_cmdType = GET_ALL_CLOUD_INFOS;
	
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * A null list gives failure; an empty list is a success.
	 */
	private void getAllCloudInfosImpl()
	{
		List clouds = m_db.getAllClouds();
		DatabaseGetAllCloudInfosEvent event;
		
		if (clouds != null)
			event = new DatabaseGetAllCloudInfosEvent(clouds, ServerCmdResult.getSuccessResult());
		else
			event = new DatabaseGetAllCloudInfosEvent(null, ServerCmdResult.getFailureResult());
	
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getAllClouds", e);
		}
	}

	/**
	 * A null subnet info gives a failure event.
	 */
	private void getSubnetInfoImpl()
	{
		DRSubnetInfo subnetInfo = m_db.getSubnet(m_subnetID);
		DatabaseGetSubnetInfoEvent ev;
		
		if (subnetInfo != null)
			ev = new DatabaseGetSubnetInfoEvent(subnetInfo, ServerCmdResult.getSuccessResult());
		else
			ev = new DatabaseGetSubnetInfoEvent(null, ServerCmdResult.getFailureResult());
		
		try
		{
			m_cbObj.handleServerEvent(ev);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getSubnetInfo", e);
		}
	}
	
	/**
	 * A null vector gives failure; a node that belongs to no subnet but has an empty vector still
	 * succeeds.
	 */
	private void getSubnetMembershipForNodeImpl()
	{
		Vector subnets = m_db.getSubnetMembership(m_nodeID);
		DatabaseGetSubnetsForNodeEvent ev;
		
		if (subnets != null)
			ev = new DatabaseGetSubnetsForNodeEvent(subnets, ServerCmdResult.getSuccessResult());
		else
			ev = new DatabaseGetSubnetsForNodeEvent(null, ServerCmdResult.getFailureResult());
			
		try
		{
			m_cbObj.handleServerEvent(ev);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getSubnetMembershipForNode", e);
		}
	}
	
	private void getAllGhostNodesImpl()
	{
		// This event constructor takes no result object.
		DatabaseGetAllGhostNodesEvent ev = new DatabaseGetAllGhostNodesEvent(m_db.getAllGhostNodes());
		
		try
		{
			m_cbObj.handleServerEvent(ev);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getAllGhostNodesImpl", e);
		}
	}
	
	/**
	 * The database write is performed while the event's arguments are evaluated. The event echoes
	 * the id and flag along with the write's result.
	 */
	private void setMapItemShownInUiImpl()
	{
		DatabaseSetMapItemShownInUiEvent ev = new DatabaseSetMapItemShownInUiEvent(m_mapItemID, m_flag,
				m_db.setMapItemShownInUi(m_mapItemID, m_flag) ?
						ServerCmdResult.getSuccessResult() : ServerCmdResult.getFailureResult());
		
		try
		{
			m_cbObj.handleServerEvent(ev);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to setMapItemShownInUiImpl", e);
		}
	}
	
	/**
	 * No event is sent; setShownInUiForNodeFamily takes no handler.
	 */
	private void setShownInUiForNodeFamilyImpl()
	{
		m_db.setShownInUiForNodeFamily(m_families, m_flag);
	}
	
	private void setUndiscoveredSubnetsShownInUiImpl()
	{
		m_db.setUndiscoveredSubnetsShownInUi(m_flag);
	}
	
	/**
	 * Only clouds whose family reports isWANFamily are changed, one database write per cloud, and
	 * no event is sent.
	 */
	private void setWANCloudsShownInUiImpl()
	{
		List clouds = m_db.getAllClouds();
		
		for (int i = 0; i < clouds.size(); i++)
		{
			DRCloudInfo cloud = (DRCloudInfo)clouds.get(i);
			
			if (cloud.getFamily().isWANFamily())
				m_db.setMapItemShownInUi((DRCloudID)cloud.getId(), m_flag);
		}
	}
	
	private void setLocalUndiscoveredSubnetsShownInUiImpl()
	{
		// No event is sent.
		m_db.setUndiscoveredLocalSubnetsShownInUi(m_nodeID, m_flag);
	}
	
	public ServerCmdResult getAllPortsForLinks(DRLinkInfo[] links, ServerEventHandler cbObj)
	{
		m_links = links;
		m_cbObj = cbObj;
		m_cmdType = GET_ALL_PORTS_FOR_LINKS;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * For link i, the entry at [i][0] holds the ports at connection 1 and the entry at [i][1]
	 * those at connection 2. A trunked port gives all member ports of its aggregation, a plain
	 * port a one-element array, and an end without a port null. Example: trunk members p1 and p2
	 * linked to plain port p9 give [[p1, p2], [p9]].
	 */
	private void getAllPortsForLinksImpl()
	{
		DatabaseGetAllPortsForLinksEvent event;
		
		// A null or empty link array gives a failure event with no data.
		if (m_links == null || m_links.length < 1)
		{
			ServerCmdResult result = ServerCmdResult.getFailureResult();
			event = new DatabaseGetAllPortsForLinksEvent(null, result);
		}
		else
		{
			ServerCmdResult result = ServerCmdResult.getSuccessResult();
			// Every one-element inner array allocated here is replaced in the loop.
			DRPortInfo[][][] ports = new DRPortInfo[m_links.length][2][1];
			
			for (int i = 0; i < m_links.length; i++)
			{
				DRLinkInfo link = m_links[i];
				DRPortID port1 = link.getConnection1().getPortID();
				DRPortID port2 = link.getConnection2().getPortID();
				
				if (port1 != null)
				{
					DRPortAggregationInfo portAgg = m_db.getPortAggregationForPort(port1);
					
					if (portAgg != null)
						ports[i][0] = portAgg.getPorts();
					else
						ports[i][0] = new DRPortInfo[] {m_db.getPort(port1)};
				}
				else
					ports[i][0] = null;
				
				if (port2 != null)
				{
					DRPortAggregationInfo portAgg = m_db.getPortAggregationForPort(port2);
					
					if (portAgg != null)
						ports[i][1] = portAgg.getPorts();
					else
						ports[i][1] = new DRPortInfo[] {m_db.getPort(port2)};
				}
				else
					ports[i][1] = null;
			}
			
			event = new DatabaseGetAllPortsForLinksEvent(ports, result);
		}
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getAllPortsForLinksImpl", e);
		}
	}
	
	public ServerCmdResult getSubmapInfo(DRSubmapID submapID, ServerEventHandler cbObj)
	{
		m_id = submapID;
		m_cbObj = cbObj;
		m_cmdType = GET_SUBMAP_INFO;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
	}

    public ServerCmdResult doesNetworkContainAnyPhones(ServerEventHandler cbObj) throws ServerException
    {
		m_cbObj = cbObj;
		m_cmdType = DOES_NETWORK_CONTAIN_PHONES;
		
		execute();
		
		return ServerCmdResult.getSuccessResult();
    }
    
    public ServerCmdResult doesCollectionContainDevicesOfFamilyType(Collection itemIDs, int familyType, ServerEventHandler cbObj) throws ServerException
    {
        m_family = familyType;
        m_collection = itemIDs;
        m_cbObj = cbObj;
        m_cmdType = DOES_SELECTION_CONTAIN_DEVICES_OF_TYPE;

        execute();

        return ServerCmdResult.getSuccessResult();
    }

	/**
	 * This event constructor takes no result, so a missing submap arrives as a null info.
	 */
	private void getSubmapInfoImpl()
	{
		DRSubmapInfo submapInfo = m_db.getSubmapInfo((DRSubmapID)m_id);
		
		ServerEvent event = new DatabaseGetSubmapInfoEvent(submapInfo);
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to getSubmapInfoImpl", e);
		}
	}

    /**
     * The database performs the family test over m_collection; the result is always success.
     */
    private void doesCollectionContainDevicesOfTypeImpl()
    {
        ServerEvent event = new DatabaseDoesCollectionContainDevicesOfType(m_db.collectionContainsDevicesOfFamilyType(m_collection, m_family), ServerCmdResult.getSuccessResult());

        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch (ServerException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to send response event to doesCollectionContainDevicesOfTypeImpl", e);
        }
    }            
    
	/**
	 * True when the database counts more than zero nodes in category 2.
	 */
	private void doesNetworkContainPhonesImpl()
	{
        int numPhones = m_db.getNumNodes(2);
        ServerEvent event = new DatabaseDoesNetworkContainPhones(numPhones > 0, ServerCmdResult.getSuccessResult());
		
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Failed to send response event to doesNetworkContainPhonesImpl", e);
		}
	}

    public ServerCmdResult moveItemsBetweenSubmaps(Collection itemsToMove, DRSubmapID submapToMoveFromID, DRSubmapID submapToMoveToID)
        throws ServerException
    {
		m_collection = itemsToMove;
		m_submapID = submapToMoveFromID;
		m_submap2ID = submapToMoveToID;
		m_cmdType = MOVE_ITEMS_BETWEEN_SUBMAPS;

		execute();

		return ServerCmdResult.getSuccessResult();
    }

    /**
     * Each item is removed from the source submap and then added to the destination. Both results
     * are ignored and no event is sent, so an item whose add fails stays removed from the source.
     */
    private void moveItemsBetweenSubmapsImpl()
    {
        for (Iterator iterator = m_collection.iterator(); iterator.hasNext();)
        {
            DRMapItemID mapItemID = (DRMapItemID) iterator.next();
            m_db.removeMapItemFromSubmap(mapItemID, m_submapID);
            m_db.addMapItemToSubmap(mapItemID, m_submap2ID);
        }
    }

	/**
	 * Dispatches on m_cmdType; each case reads only the fields that its request method set. Some
	 * codes share a worker that takes a parameter: the two node-limit codes use getNodeLimit, and
	 * the IP and MAC node-id codes use getNodeIdImpl.
	 */
	public void runCommand()
	{
        switch (m_cmdType)
        {
            case GETIP:
	            getIp();
	            break;
            case GETINFO:
	            getInfo();
	            break;
            case GETLINK:
	            getLink();
	            break;
            case SETINFO:
	            setInfo();
	            break;
            case SETLINK:
	            setLinkImpl();
	            break;
			case GETPORT:
            	getPort();
            	break;
			case GETMULTINET:
            	getMultinet();
            	break;
			case GETFULLNODE:
            	getFullNode();
            	break;
			case SETINFOS:
				setInfos();
				break;
			case GETUNUSEDPORTS:
				getUnusedPorts();
				break;
			case HASCHANGED:
				hasChanged();
				break;
			case GETNODELIMIT:
				getNodeLimit(false);
				break;
			case ISIPUSED:
				isIpUsed();
				break;
			case CSETINFO:
				setInfoConfirmed();
				break;
			case CSETINFOS:
				setInfosConfirmed();
				break;
			case GETADDTOSUBNETLIST:
				getAddToSubnetList();
				break;
			case ADDNODETOSUBNET:
			    addNodeToSubnet();
			    break;
			case GETINFOS:
			    getInfos();
			    break;
			case GETCORENODES:
				getCoreNodes();
				break;
	        case GETSUBNETS:
	        	getSubnets();
	        	break;
	        case GETALLMAPITEMIDS:
	            // Passes true so that the walk sends its result event to m_cbObj.
	            getAllMapItemIDs(true);
	            break;
	        case GETALLLINKIDS:
	            getAllLinkIDs(true);
	            break;
	        case GETITEMSLINKEDTONODE:
	            getItemsLinkedToNode();
	            break;
	        case GETVLANINFO:
	            getVLANInfo();
	            break;
	        case GETINFERREDVLANINFO:
	            getInferredVLANInfo();
	            break;
			case GETINFOSPLUSDT:
				getInfosPlusDeviceType();
				break;
			case GET_SUBNET_MEMBERSHIP_LIST_FOR_NODES:
				getSubnetMembershipListForNodesImpl();
				break;
			case GETUPPERNODELIMIT:
				getNodeLimit(true);
				break;
			case GET_ALL_SUBMAP_INFOS:
				getAllSubmapInfosImpl();
				break;
			case GET_COMPOUND_INFOS:
				getCompoundInfosImpl();
				break;
			case GET_MULTINETS:
				getMultinetsImpl();
				break;
			case GET_LINKS:
				getLinks();
				break;
			case GET_SUBNET_LIST_FOR_SUBMAPS:
				getSubnetListForSubmapsImpl();
				break;
			case DELETE_MAP_ITEMS:
				deleteMapItemsImpl();
				break;
			case GET_SUBMAP_TO_ITEM_INFOS:
				getSubmapToItemInfoMappingsImpl();
				break;
			case GET_PREFERENCES:
				getPreferencesImpl();
				break;
			case SET_PREFERENCES:
				setPreferencesImpl();
				break;
			case GET_BASE_SUBMAPID:
				getBaseSubmapIDImpl();
				break;
			case GET_MAP_ITEMS_ON_SUBMAP:
				getMapItemsOnSubmapImpl();
				break;
			case LAYER2_POSITIONING_ALTERED:
				layer2PositioningAlteredImpl();
				break;
			case LAYER3_POSITIONING_ALTERED:
				layer3PositioningAlteredImpl();
				break;
			case GET_ALL_LINK_INFOS:
				getAllLinkInfosImpl();
				break;
			case GET_LINKS_TO_DEVICE:
				getLinksToDeviceImpl();
				break;
			case GET_UNITS_ON_NODE:
				getUnitsOnNodeImpl();
				break;
			case GET_PORTS_ON_UNIT:
				getPortsOnUnitImpl();
				break;
			case GET_ALL_NODE_INFOS:
				getAllNodeInfosImpl();
				break;
			case SET_MAP_ITEM_LAYER2_UI_DATA:
				setMapItemLayer2UiDataImpl();
				break;
			case SET_MAP_ITEM_LAYER3_UI_DATA:
				setMapItemUiDataImpl();
				break;
			case CREATE_MAP_ITEM:
				createMapItemImpl();
				break;
			case ADD_MAP_ITEM_TO_SUBMAP:
				addMapItemToSubmapImpl();
				break;
			case REMOVE_MAP_ITEM_FROM_SUBMAP:
				removeMapItemFromSubmapImpl();
				break;
			case DELETE_ITEM:
				deleteItemImpl();
				break;
			case GET_MULTINET_MEMBERSHIP:
				getMultinetMembershipImpl();
				break;
			case GET_NODE_INFO:
				getNodeInfoImpl();
				break;
			case SET_LAYER_3_POS_ALTERED:
				setLayer3PositioningAlteredImpl();
				break;
			case SET_LAYER_2_POS_ALTERED:
				setLayer2PositioningAlteredImpl();
				break;
			case GET_MULTINET_ID_TO_SUBMAP_ID_MAPPINGS:
				getMutlinetIDToSubmapIDMappingImpl();
				break;
			case GET_ALL_MULTINET_INFOS:
				getAllMultinetInfosImpl();
				break;
			case GET_LINKS_TO_MAP_ITEM:
				getLinksToMapItemImpl();
				break;
			case CREATE_CLOUD_WITH_INITIAL_SUBMAP:
				createCloudWithInitialSubmapImpl();
				break;
			case GET_NODE_ID_FROM_IP:
				getNodeIdImpl(true);
				break;
			case GET_NCP_TO_PHONE_MAP:
				getNcpToPhoneMapImpl();
				break;
			case GET_NODE_ID_FROM_MAC:
				getNodeIdImpl(false);
				break;
			case GET_NODE_FOR_UNIT:
				getNodeForUnit();
				break;
			case GET_NODE_FOR_PORT:
				getNodeForPort();
				break;
			case GET_PORT_AGGREGATIONS_ON_DEVICE:
				getPortAggregationsOnDeviceImpl();
				break;
			case GET_PORT_AGGREGATION_FOR_PORT:
				getPortAggregationForPortImpl();
				break;
			case GET_MAP_ITEM_CONNECTED_TO_PORT:
				getMapItemConnectedToPortImpl();
				break;
			case GET_ITEM_INFO:
				getItemInfoImpl();
				break;
			case SET_PORT:
				setPortImpl();
				break;
			case SET_UNIT:
				setUnitImpl();
				break;
			case GET_UNIT_FOR_PORT:
				getUnitForPortImpl();
				break;
			case GET_LINK_FOR_PORT:
				getLinkForPortImpl();
				break;
			case GET_EVERYTHING_FOR_PORT:
				getEverythingForPortImpl();
				break;
			case GET_EVERYTHING_FOR_PORTS:
				getEverythingForPortsImpl();
				break;
            case GET_ALL_ROUTERS:
                getAllRoutersImpl();
                break;
            case GET_LOGICAL_LINK:
                getLogicalLinkImpl();
                break;
			case SET_SUBNET:
				setSubnetImpl();
				break;
			case IS_CORE_NODE:
				isCoreNode();
				break;
			case GETFULLNODES:
				getFullNodes();
				break;
			case GET_SUBNET_INFO:
				getSubnetInfoImpl();
				break;
			case GET_SUBNET_MEMBERSHIP_FOR_NODE:
				getSubnetMembershipForNodeImpl();
				break;
			case SET_SHOWN_IN_UI_FOR_NODE_FAMILY:
				setShownInUiForNodeFamilyImpl();
				break;
			case GET_ALL_GHOST_NODES:
				getAllGhostNodesImpl();
				break;
			case SET_MAP_ITEM_SHOWN_IN_UI:
				setMapItemShownInUiImpl();
				break;
			case SET_UNDISCOVERED_SUBNETS_SHOWN_IN_UI:
				setUndiscoveredSubnetsShownInUiImpl();
				break;
			case GET_ALL_VPN_INFOS:
				getAllVPNInfosImpl();
				break;
			case GET_VPNS_CONFIGURED_ON_NODE:
				getVPNsConfiguredOnNodeImpl();
				break;
			case GET_VPNS_CONNECTED_TO_NODE:
				getVPNsConnectedToNodeImpl();
				break;
			case SET_VPN:
				setVPNImpl();
				break;
			case SET_WAN_CLOUDS_SHOWN_IN_UI:
				setWANCloudsShownInUiImpl();
				break;
			case GET_ALL_CLOUD_INFOS:
				getAllCloudInfosImpl();
				break;
			case GET_LOCAL_SUBNETS_FOR_VPN_TERMINATOR:
				getLocalSubnetsForVPNTerminatorImpl();
				break;
			case GET_VPN_TERMINATORS_LOCAL_TO_SUBNET:
				getVPNTerminatorsLocalToSubnetImpl();
				break;
			case SET_UNDISCOVERED_LOCAL_SUBNETS_SHOWN_IN_UI:
				setLocalUndiscoveredSubnetsShownInUiImpl();
				break;
			case GET_ALL_PORTS_FOR_LINKS:
				getAllPortsForLinksImpl();
				break;
			case GET_SUBMAP_INFO:
				getSubmapInfoImpl();
				break;
			case DOES_NETWORK_CONTAIN_PHONES:
				doesNetworkContainPhonesImpl();
				break;
            case MOVE_ITEMS_BETWEEN_SUBMAPS:
                moveItemsBetweenSubmapsImpl();
                break;
            case DOES_SELECTION_CONTAIN_DEVICES_OF_TYPE:
                doesCollectionContainDevicesOfTypeImpl();
                break;
			// An unknown code sends no event, so a waiting handler gets no reply.
			default:
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "DatabaseSrvCommand.runCommand - unknown case for switch.");
        }
	}
}
