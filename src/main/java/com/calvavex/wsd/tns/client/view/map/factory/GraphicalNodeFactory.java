package com.calvavex.wsd.tns.client.view.map.factory;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnP2PFactory;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GDeviceFactory;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.identifier.ViewCloudID;
import com.calvavex.wsd.tns.client.view.identifier.ViewDeviceID;
import com.calvavex.wsd.tns.client.view.identifier.ViewLinkID;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GraphicalNodeFactory
{
	private static Logger s_logger = Logger.getLogger(GraphicalNodeFactory.class.getName());

	private static DatabaseSyncRequester s_databaseRequester;
	private static DeviceTypeSyncRequester s_deviceTypeRequester;
	
	/**
	 * This must run before the other methods here. Until then getCurrDB and getCurrDT return null,
	 * and the public creators return null.
	 */
	public static void createServerRequesters(ServerSession server)
	{
		s_databaseRequester = new DatabaseSyncRequester(server); 
		s_deviceTypeRequester = new DeviceTypeSyncRequester(server);
	}
	
	
	/**
	 * Adds a new device to the database and places it on the given submap.
	 * 
	 * @param name
	 * @param oid
	 * @param currGuiSubmapID
	 * @return DRItemID
	 */
	public static DRItemID createGraphicalNode(
		String name, String oid, String readCommunity, String writeCommunity, DRSubmapID currGuiSubmapID)
	{
		DatabaseSyncRequester db = getCurrDB();
		if (db == null)
			return null;
		DRNodeID itemID = db.rawDBAddDeviceDetails(name, oid, readCommunity, writeCommunity, true);
		// The device is placed on the submap only when the database returned an ID. On failure
		// null is returned and nothing is placed.
		if (itemID != null)
			db.addMapItemToSubmap(itemID, currGuiSubmapID);
		return itemID;
	}
	
	
	/**
	 * Creates a cloud in the database with its initial submap.
	 * 
	 * @param cloud
	 * @param submapId
	 * @return DRCloudID
	 */
	public static DRCloudID createGraphicalCloud(DRCloudInfo cloud, DRSubmapID submapId)
	{
		DatabaseSyncRequester db = getCurrDB();
		if (db == null)
			return null;
		return db.createCloudWithInitialSubmap(cloud, submapId);
	}
	
	
	public static GMap createGraphicalNode(DRNodeInfo node, GMap currMap)
	{
		// This returns currMap itself with the node added, or null when no database requester
		// exists.
		GMap retMap = currMap;
		DatabaseSyncRequester db = getCurrDB();
		if (db == null)
			return null;
		
		createGraphicalNodeObject(retMap, (DRMapItemInfo)node, true);
		return retMap;
	}

	
	public static GMap createGraphicalNode(DRCloudInfo cloud, GMap currMap)
	{
		GMap retMap = currMap;
		DatabaseSyncRequester db = getCurrDB();
		if (db == null)
			return null;
		
		createGraphicalNodeObject(retMap, (DRMapItemInfo)cloud, true);
		return retMap;
	}

	
	public static GMap createGraphicalSubmap(DRSubmapInfo submap, GMap map)
	{
		DatabaseSyncRequester db = getCurrDB();
		if (db == null)
			return null;
		
		DRSubmapID submapID = (DRSubmapID)submap.getId();
		boolean isSubnet = isSubnet(db, submapID);
		
		Hashtable createdSubmaps = new Hashtable();
		Hashtable createdNodes = new Hashtable();
		Hashtable submapNodes = new Hashtable();
		Vector submapLinks = new Vector();
		
		// The link list passed here is empty, so the submap is always built by the unlinked path.
		// createdNodes is new on each call, so nodes are not shared with earlier calls.
		GSubMap graphicalSubmap = createGraphicalSubmapObject(db, map, submapID, submapLinks, submapNodes, isSubnet, createdNodes);		
			createdSubmaps.put(submapID, graphicalSubmap);
		GMap submapMap = graphicalSubmap.getMap();
		if (map.isHigherLevelThan(submapMap))
		{
			createGraphicalNodes(db, submapMap, submapID, createdNodes, createdSubmaps);
		}

		// This returns the map passed in, not the submap's map.
		return map;
	}
	

	private static DatabaseSyncRequester getCurrDB()
	{
		return s_databaseRequester;	
	}


	private static DeviceTypeSyncRequester getCurrDT()
	{
		return s_deviceTypeRequester;
	}

	
	/**
	 * This describes one link between an item on the current map and an item inside the submap, as
	 * read by createGraphicalLinkedSubmapObject.
	 */
	private static class SubmapLinkInfo
	{
		public DRMapItemID m_itemOnCurrMapID;
		public DRMapItemID m_itemOnSubmapID;
		public DRLinkID m_linkID;

		public SubmapLinkInfo(DRMapItemID itemOnCurrMapID, DRMapItemID itemOnSubmapID, DRLinkID linkID) 
		{
			m_itemOnCurrMapID = itemOnCurrMapID;
			m_itemOnSubmapID = itemOnSubmapID;
			m_linkID = linkID;
		}
	}


	/** 
	 * Creates the graphical representation of the given database map element object.  The 
	 * type of graphical element created is based on whether it's a node (device) or 
	 * cloud.  If the parameter addToMap is true, the created graphical representation 
	 * is added to the map object.  This method will not add subelements of a cloud to
	 * the graphical representation of the cloud. 
	 * 
	 * @param map			The map to which the object will be added
	 * @param dbMapItem		The database map element object to create a graphical 
	 * 						represenatation for.
	 * @param addToMap		If true, the created graphical representation will be added 
	 *						to the map.
	 * @return				The created graphical representation, or null if it was not 
	 * 						able to be created.
	 */
	static GNetObject createGraphicalNodeObject(GMap map, DRMapItemInfo dbMapItem, boolean addToMap)
	{
		GNetObject retObj = null;
		DRItemID dbItemID = dbMapItem.getId();
		// Only the node and cloud types produce an object. Any other type returns null.
		switch(dbItemID.getType())
		{
			// node
			case 1:
				DRNodeInfo node = (DRNodeInfo)dbMapItem;
				retObj = createGraphicalDeviceObject(map, node, addToMap);
				break;
			// cloud
			case 5:
				retObj = createGraphicalCloudObject(map, (DRCloudInfo)dbMapItem, addToMap);
				break;
		}
		return retObj;
	}
	
	
	/**	This checks whether a node should display the 'Connected Wireless Clients' cloud.  */
	private static void updateWirelessClientCapability(DRNodeInfo nodeInfo)
	{
		/*
		 * For this device family, query the device type to see if it supports the 
		 * wireless client MIB.
		 */
		if (nodeInfo.getFamily() == DTDeviceTypeInfo.WIRELESS)
		{
			DeviceTypeSyncRequester dt = getCurrDT();
			if (dt != null)
			{
				DTDeviceTypeInfo dtInfo = dt.getDeviceType(nodeInfo.getSysObjectID());
				if (dtInfo != null && dtInfo.getWirelessClientMibSupport() == 0)
				{	
					// This changes the caller's DRNodeInfo, so the 0x100 bit is seen by the
					// generic type lookup and the wireless cloud check in
					// createGraphicalDeviceObject. The OR makes repeated calls harmless.
					nodeInfo.setCapabilities(nodeInfo.getCapabilities() | 0x100);
				}
			}
		}
	}
	

	private static GDevice createGraphicalDeviceObject(GMap map, DRNodeInfo dbNodeItem, boolean addToMap)
	{
		GBTDevice device = (GBTDevice)GDeviceFactory.createDevice(dbNodeItem.getDisplayName());
		int genericType = 0;
		
		ViewItemID viewItemID = new ViewDeviceID();
		// Each graphical object takes a fresh index from the shared view-item counter.
		viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
		device.setViewItemID(viewItemID);

		/* Set base API information on node.  This is shared among all nodes.*/
		device.setDatabaseItemID(dbNodeItem.getId());
		device.setVisible(dbNodeItem.isShownInUi());
		device.setGhostDevice(dbNodeItem.isGhostNode());

		/* Check whether this node supports the 'Connected Wireless Clients' MIB. */ 
		updateWirelessClientCapability(dbNodeItem);
		
		/*  Set the generic type on the device.*/
		genericType = ObjectTypes.getTypeFromDeviceFamily(dbNodeItem.getFamily(), dbNodeItem.getCapabilities());
		
		/* Set the image details on the device. */
		setImageDetails(device, dbNodeItem);
		
		/* Set the new type on the map object. */
		device.setGenericType(genericType);
		
		/* Set the routing and VPN terminator flags from the capabilities. */
		device.setRouting((dbNodeItem.getCapabilities() & 8) == 8);
		// Capability bit 8 marks routing and 0x200 marks a VPN terminator. Bit 0x100 is read below
		// for the wireless cloud.
		device.setVPNTerminator((dbNodeItem.getCapabilities() & 0x200) == 0x200);

		
		/* Add the device to the map if so required.*/
		if (addToMap)
			map.addElement2(device);

		/* Finally, set the assigned status on the device. */
		device.setAssignedStatus(3, 6);
		
		/* Check if the 'Wireless Connected Clients' cloud should be added to the map. */
		if ((dbNodeItem.getCapabilities() & 0x100) == 0x100)
		{
			// The cloud and its link are always added to map, even when addToMap is false and the
			// device itself was not added.
			createWirelessConnectedClientCloud(device, map);
		}
		
		return device;
	}
	
	/**
	 * Each call takes four fresh view indices, for the cloud, both interfaces and the link, in
	 * that order. The link name uses the current index without advancing it.
	 */
	static void createWirelessConnectedClientCloud(GBTDevice device, GMap map)
	{
		
		String cloudName = "Connected Wireless Clients";

				
		/* Create connected wireless client cloud and set it's ID. */
		GBTCloud cloud = new GBTCloud(cloudName, true);
		ViewCloudID viewCloudID = new ViewCloudID();
		viewCloudID.setId(ViewItemID.getIncrementedViewItemIndex());
		cloud.setViewItemID(viewCloudID);
		map.addElement2(cloud);
				
		/* Create new link and add link interface objects */
		GBTConnP2P p2p = (GBTConnP2P) GConnP2PFactory.createP2PConn(
				"P2P" + ViewItemID.getViewItemIndex(), 
				1, 
				10000000L);
		GConnInterface if1 = new GConnInterface(
				device, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
		device.addInterface(if1);
				
		GConnInterface if2 = new GConnInterface(
				cloud, p2p, ViewItemID.getIncrementedViewItemIndex(), "");
		cloud.addInterface(if2);
				
		/* Set link interfaces and view ID */
		p2p.setInterfaces(if1, if2);
				
		ViewLinkID viewLinkID = new ViewLinkID();
		viewLinkID.setId(ViewItemID.getIncrementedViewItemIndex());
		p2p.setViewItemID(viewLinkID);
				
		map.addElement2(p2p);
		// This is called last, once both interfaces are attached and the link is on the map.
		p2p.calcPoints();
		p2p.setAssignedStatus(3, 6);
	}


	private static GDevice createGraphicalCloudObject(GMap map, DRCloudInfo dbCloudItem, boolean addToMap)
	{
		GDevice device = new GBTCloud(dbCloudItem.getDisplayName(), dbCloudItem.getFamily().getName());
		
		// Clouds get a ViewCloudID and no image details, capability flags or assigned status.
		ViewItemID viewItemID = new ViewCloudID();
		viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
		device.setViewItemID(viewItemID);
		device.setDatabaseItemID(dbCloudItem.getId());
		device.setVisible(dbCloudItem.isShownInUi());

		if (addToMap)
			map.addElement2(device);
		
		return device;
	}
	
	private static void setImageDetails(GBTDevice device, DRNodeInfo nodeInfo)
	{
		// default - not found.
		String deviceImage = null;
		String deviceImageText = null;
		int deviceImageTextPosition = 0;
		
		// lookup the deviceType record using the MIB2 sysObjectID.
		DeviceTypeSyncRequester dt = getCurrDT();
		if (dt != null)
		{
			DTDeviceTypeInfo dtInfo = dt.getDeviceType(nodeInfo.getSysObjectID());
			
			if (dtInfo != null)
			{
				// Get the image data from the deviceType record.
				deviceImage = dtInfo.getTemplateIconName();
				deviceImageText = dtInfo.getIconText();
				deviceImageTextPosition = dtInfo.getIconTextPosition();
			}
		}
		
		// If this device has no image assigned, it is an unknown, and will
		//	be an 'unknown' image.
		if (deviceImage != null)
		{
			// Only the template name is stored, so the file extension is added here. The unit
			// icons below get the same suffix.
			deviceImage +=  ".gif";
			
			// If this is successful, we can set the GObject's icon. If not, use a plain box icon with the object type as a label?
			device.setImageDetails(deviceImage, deviceImageText, deviceImageTextPosition);
			
			if (nodeInfo.getFamily() == DTDeviceTypeInfo.XRN)
			{
				// query the nodeInfo again,to get the units.
				DatabaseSyncRequester db = getCurrDB();
				// The node is reloaded from the database to get its units. The reassignment is
				// local, so the caller keeps its own DRNodeInfo.
				nodeInfo = db.getNodeInfo((DRNodeID)nodeInfo.getId());
				
				Vector units = nodeInfo.getUnits();
				if (units != null)
				{
					// The three arrays run in parallel with one slot per unit. An empty unit list
					// yields empty arrays.
					String iconFileNames[] = new String[units.size()];
					String iconTexts[] = new String[units.size()];
					int iconTextPositions[] = new int[units.size()];
					
					for (int i=0; i < units.size(); i++)
					{
						DRUnitInfo thisUnit = (DRUnitInfo)units.get(i);
						int stackUnitType = thisUnit.getStackUnitType();
						
						DTDeviceTypeInfo dtInfo = dt.getDTFromUnitType(stackUnitType);
						if (dtInfo == null)
						{
							// Fall back to the parent device type info.
							dtInfo = dt.getDeviceType(nodeInfo.getSysObjectID());
						}
						// The fallback order for each unit is the unit's stack type, then the
						// parent's sysObjectID, then the "0.1" record.
						if (dtInfo == null)
							dtInfo = dt.getDeviceType("0.1");
						
						iconFileNames[i] =  dtInfo.getTemplateIconName() + ".gif";
						iconTexts[i] = dtInfo.getIconText();
						iconTextPositions[i] = dtInfo.getIconTextPosition();								
					}
					device.setUnitImageDetails(iconFileNames, iconTexts, iconTextPositions);
				}
			}
		}
		else
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "TestClientHandler.createGraphicalDeviceObject(): Unable to find image for node " + device.getName());
			}
			// When no device type record or no icon name is found, the node gets no image details
			// and is marked with specific type 5.
			device.setSpecificType(5);
		}

	}


	static void createGraphicalNodes(DatabaseSyncRequester db, GMap map, DRSubmapID submapID, Hashtable createdNodeList, Hashtable createdSubmapList)
	{
		// The map is tagged with the submap ID even when the submap has no items.
		Vector mapItemIDs = db.getMapItemsOnSubmap(submapID);
		map.setDatabaseItemID(submapID);
		if (mapItemIDs != null)
		{
			for (int i=0; i < mapItemIDs.size(); i++)
			{
				DRMapItemID currItemID = (DRMapItemID)mapItemIDs.elementAt(i);
				DRMapItemInfo currMapItem = db.getMapItem(currItemID);

				if(currMapItem == null)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
						s_logger.log(Level.ERROR, "Could not find map item info for ID="+currItemID.getID()+", type="+currItemID.getType());
				}				
				else if (currMapItem.isShownInUi())
				{
					switch(currItemID.getType())
					{
						// node
						case 1:
							// A ghost node with the VPN feature off is skipped by this break.
							// Every other node falls through and is built by the same code as a
							// cloud.
							if (	(((DRNodeInfo)currMapItem).isGhostNode()) &&
									(isVPNFeatureEnabled() == false))
							{
								/* Ghost devices are only displayed if the VPN feature is enabled. */
								break;
							}
							// falls through: nodes are created like clouds.
						// cloud
						case 5:
							// Create each node in the submap. 
							GDevice gDevObj = null;
							// createdNodeList holds either one GDevice or a Vector of every
							// GDevice made for the same item ID. The first repeat wraps the stored
							// device in a new Vector, so each appearance of the item gets its own
							// graphical object.
							if (createdNodeList.containsKey(currItemID) == false)
							{
								if (currMapItem != null)
								{
									gDevObj = (GDevice)createGraphicalNodeObject(map, currMapItem, true);
									createdNodeList.put(currItemID, gDevObj);
								}
							}
							else
							{
								if (currMapItem != null)
								{
									Vector gObjects = new Vector();
									Object graphObj = createdNodeList.get(currItemID);
									if (graphObj instanceof Vector)
										gObjects = (Vector)graphObj;
									else if (graphObj instanceof GDevice)
										gObjects.addElement(graphObj);
									if ((gObjects != null) && (gObjects.size() > 0)) 
									{
										gDevObj = (GDevice)createGraphicalNodeObject(map, currMapItem, true);
										gObjects.addElement(gDevObj);
										createdNodeList.put(currItemID, gObjects);
									}
								}
							}
							break;
						// submap
						case 3:
								// Create the submap only if it has not been created yet.
								if ((map.getSubmap(currItemID.getID()) == null) && (createdSubmapList.containsKey(currItemID) == false))
								{
									DRSubmapID currSubmapID = (DRSubmapID)currItemID;
									boolean submapisSubnet = isSubnet(db, currSubmapID);
	
									Hashtable nodeHash = new Hashtable();
									Vector linkInfoList = new Vector();
		
									// Create the submap in the parent map
									GSubMap newgSubMap = createGraphicalSubmapObject(db, map, currSubmapID, linkInfoList, nodeHash, submapisSubnet, createdNodeList);
		
									// This is recorded before the recursive call below. A submap
									// reached again from inside its own contents is therefore
									// skipped by the check above rather than rebuilt.
									createdSubmapList.put(currSubmapID, newgSubMap);
		
									GMap submapMap = newgSubMap.getMap();
									
									// Contents are filled in only when the new submap's map is at
									// a lower level than this one. Otherwise no items are added to
									// it here.
									if (map.isHigherLevelThan(submapMap))
									{
										createGraphicalNodes(db, submapMap, currSubmapID, createdNodeList, createdSubmapList);
									}
								}
							break;
						default:
							break;
					}
				}
			}
		}
	}
	
	
	private static boolean isVPNFeatureEnabled()
	{
		BaseApi_FeatureInventoryInterface fi = BaseApi_FeatureInventoryFactory.getInventory();
		// The feature inventory is read on every call, so a change shows on the next build.
		return fi.getFeature(7).isEnabled();
	}

	
	/** Checks if the submap is a subnet, i.e. it has a multinet assigned.
	 */
	private static boolean isSubnet(DatabaseSyncRequester db, DRSubmapID submapID)
	{
		DRSubmapInfo dbSubmapInfo = (DRSubmapInfo)db.getMapItem(submapID);
		return (dbSubmapInfo.getMultinet() != null); // is subnet
	}
	
	/* ** SUBMAP CONSTRUCTION ** */


	private static GSubMap createGraphicalSubmapObject(
		DatabaseSyncRequester db, GMap map, DRSubmapID submapID, Vector linkInfoList, 
		Hashtable nodesOnCurrMapHash, boolean isSubnet, Hashtable createdNodeList)
	{
		GSubMap submap = null;
		
		boolean isDiscovered = true;
		if (isSubnet)
		{
			DRSubmapInfo submapInfo = (DRSubmapInfo)db.getMapItem(submapID);
			DRMultinetID mnid = submapInfo.getMultinet();
			if (mnid != null)
			{
				DRMultinetInfo multinet = db.getMultinet(mnid);
				if (multinet != null)
				{
					// Only subnets whose multinet is discovered are marked as discovered.
					boolean f = multinet.isDiscovered();
					if (f == false){
						isDiscovered = false;

					}
				}

			}
		}

		// Create the new submap using info about previously created graphical objects
		//	or new ones.
		if (linkInfoList.size() == 0)
			submap = createGraphicalUnlinkedSubmapObject(db, map, submapID, isSubnet);
		else
			submap = createGraphicalLinkedSubmapObject(db, map, submapID, linkInfoList, nodesOnCurrMapHash, isSubnet, createdNodeList);

		// isDiscovered starts true and turns false only for a subnet whose multinet record exists
		// and is not discovered. A missing multinet record leaves it true.
		if(isDiscovered == false)
		{
			submap.setDiscovered(false);
		}
		return submap;
	}


	private static GSubMap createGraphicalLinkedSubmapObject(
		DatabaseSyncRequester db, GMap map, DRSubmapID submapID, Vector linkInfoList, 
		Hashtable nodesOnCurrMapHash, boolean isSubnet, Hashtable createdNodeList)
	{
		GSubMap retSubmap = null;
		// If the linkList is not empty, there are links between the nodes.  We need
		//	to create the graphical objects, in order to pass them to createSubMap(),
		// unless they already exist in the supplied hashtable.
		Vector currMapItems = new Vector();
		Vector subMapItems = new Vector();
		Vector linkIDs = new Vector();

		// Create the new submap using info about previously created graphical objects
		//	or new ones.
		for(int i=0; i < linkInfoList.size(); i++)
		{
			SubmapLinkInfo currInfo = (SubmapLinkInfo)linkInfoList.elementAt(i);
			
			DRMapItemInfo submapItemInfo = db.getMapItem(currInfo.m_itemOnSubmapID);
			// Submap-side devices are reused from createdNodeList when present. New ones are built
			// with addToMap false because createSubmap adds them to the parent map.
			GDevice submapDevice = (GDevice)createdNodeList.get(currInfo.m_itemOnSubmapID);
			if (submapDevice == null)
			{
				submapDevice = (GDevice)createGraphicalNodeObject(map, submapItemInfo, false);
				createdNodeList.put(currInfo.m_itemOnSubmapID, submapDevice);
			}
			
			GDevice currMapDevice = (GDevice)nodesOnCurrMapHash.get(currInfo.m_itemOnCurrMapID);
			// The three vectors stay index-aligned, so entry i of each describes one link.
			currMapItems.addElement(currMapDevice);
			subMapItems.addElement(submapDevice);
			linkIDs.addElement(currInfo.m_linkID);
		}
		
		DRMapItemInfo submapInfo = db.getMapItem(submapID);
		retSubmap = createSubmap(db, submapInfo.getDisplayName(), map, currMapItems, subMapItems, linkIDs, isSubnet);
		retSubmap.setDatabaseItemID(submapID);
		retSubmap.setVisible(submapInfo.isShownInUi());
		return retSubmap;
	}
	

	private static GSubMap createGraphicalUnlinkedSubmapObject(
		DatabaseSyncRequester db, GMap map, DRSubmapID submapID, boolean isSubnet)
	{
		GSubMap retSubmap = null;
		// If the linkList is empty, there are no linked nodes in the submap/subnet.  Just 
		//	get the name properties, and store the submap ID.
		Vector currMapItems = new Vector();
		Vector subMapItems = new Vector();
		Vector linkIDs = new Vector();

		DRMapItemInfo submapInfo = db.getMapItem(submapID);
		retSubmap = createSubmap(db, submapInfo.getDisplayName(), map, currMapItems, subMapItems, linkIDs, isSubnet);
		retSubmap.setDatabaseItemID(submapID);
		retSubmap.setVisible(submapInfo.isShownInUi());
		return retSubmap;
	}
	

	/**
	 * This is a core method.  It creates a graphical map object from topologically-
	 * linked devices, and adds that object to the parent map.
	 * 
	 * 	for each device on the main map, link it to its submap device. Create the submap, and
	 * 	keep track of which submap nodes are created.
	 * 
	 * @param parentMap 		The parent map, on which the nodes reside.
	 * @param itemsOnCurrMap 	The list of graphical objects on the parent map to be linked.
	 * @param itemsOnSubMap 	The list of graphical objects on the newly created map to be linked.
	 * @param isSubnet 			True to create a subnet, false to create a submap.
	 */
	private static GSubMap createSubmap(
		DatabaseSyncRequester db, String submapName, GMap parentMap,
		Vector itemsOnCurrMap, Vector itemsOnSubMap, Vector linkIDs, boolean isSubnet
	)
	{


		GSubMap retMap = null;
		// The subMap will contain the nodes and the links to be put on the new map.
		GMap selMap = new GMap(false);

		/* 
		 * Using the IDs, get the GObject equivalent from the previously
		 *   created or new nodes, and add the link to the map.  
		 */

		// Create a list of the devices that have been added to the submap, so a
		// duplicate is not created if processing a new submap.
		Hashtable submapCreatedNodeList = new Hashtable();
		
			// itemsOnCurrMap, itemsOnSubMap and linkIDs must have equal length and matching order.
			// With empty lists no links are made and the submap is created empty.
			for(int i=0; i < itemsOnCurrMap.size(); i++)
			{
				GDevice node1 = (GDevice)itemsOnCurrMap.elementAt(i);
				GDevice node2 = (GDevice)itemsOnSubMap.elementAt(i);
	
				// If the submap object should be an already-existing object,  this hash
				//	will have an object in it for that database item.
				GDevice subNode = (GDevice)submapCreatedNodeList.get(node2.getDatabaseItemID());
				// A submap device linked to several parent devices is added to parentMap and
				// selMap only once, keyed by its database item ID, but it gets one link per entry.
				boolean addSubNodeToMaps = (subNode == null);
				
				// Add the submap node to the parent map if it was not added yet
				if (addSubNodeToMaps)
					parentMap.addElement2(node2);
	
				/*
				 * Get the graphical link object from the link ID, and add each to the map also. 
				 */
				DRLinkInfo newLinkInfo = db.getLink((DRLinkID)linkIDs.elementAt(i));
				GConnLink newGraphConn = GraphicalLinkFactory.createGraphicalLink(db, newLinkInfo, node1, node2);
				
				// Links go on the parent map, never on selMap.
				parentMap.addElement2(newGraphConn);
				newGraphConn.setDatabaseItemID((DRItemID)linkIDs.elementAt(i));
				
				if (addSubNodeToMaps)
					selMap.addElement(node2);
						
				if (addSubNodeToMaps)
					submapCreatedNodeList.put(node2.getDatabaseItemID(), node2);
			}
			
			if (isSubnet)
			{
				// isSubnet picks between a subnet and a plain submap. Both take the same collected
				// selMap.
				retMap = parentMap.createSubnet(submapName, selMap);
			}
			else
			{
				retMap = parentMap.createSubMap(submapName, selMap);
			}
		return retMap;
	}
	

	static Class classForName(final String className)
	{
		try
		{
			// The checked exception becomes an unchecked error that keeps only the message, so
			// callers need no try block.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
