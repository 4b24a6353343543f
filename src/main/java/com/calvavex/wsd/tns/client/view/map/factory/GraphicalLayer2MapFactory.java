package com.calvavex.wsd.tns.client.view.map.factory;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.FailedBackgroundImageLoadHandler;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.graph.GUpMap;
import com.calvavex.wsd.tns.server.commands.map.BackgroundImageDBUiInfo;
import com.calvavex.wsd.tns.server.commands.map.NodeDBUiInfo;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Builds the layer2 map by copying devices, clouds and links from the layer3 map.
 * createServerRequesters must be called first, otherwise the requesters used here are null.
 */
public class GraphicalLayer2MapFactory   {
	
	private static DatabaseSyncRequester s_databaseSyncRequester;
	private static DeviceTypeSyncRequester s_deviceTypeRequester;
	
	public static void createServerRequesters(ServerSession server) {
		s_databaseSyncRequester = new DatabaseSyncRequester(server);
		s_deviceTypeRequester = new DeviceTypeSyncRequester(server);
	}
	


	
	/**
	 * Function to Create Layer2 Map from Layer3 Map contents.
	 * If layer2 positioning was altered, or not every database item has
	 * layer2 positional information, the map is radial placed and the
	 * placements are saved; otherwise the node positions are restored
	 * from the database.
	 * @param topLevelLayer3Map
	 * @param layer2Map
	 * @param bgImageHandler
	 */
	public static void createLayer2Map(GMap topLevelLayer3Map, GMap layer2Map, 
			FailedBackgroundImageLoadHandler bgImageHandler) {
		DatabaseSyncRequester db = getCurrDB();
	
		// First, get all map items requested
		Vector itemList = getAllMapItems(db); 
		Vector wirelessNodes = getWirelessNodes(itemList);
		
		// Set up the top level map details, using same db ID so that
		// it can be saved again if necessary
		layer2Map.setParentMap(layer2Map);
		// Reusing the layer3 submap ID means saves of the layer2 map write to the same submap
		// record.
		layer2Map.setDatabaseItemID(topLevelLayer3Map.getDatabaseItemID());
		
		// Reretrieve, from the database, the UI info for this top level map 
		DRSubmapInfo submapInfo = db.getSubmapInfo((DRSubmapID)layer2Map.getDatabaseItemID()); 
		// With no submap info the background image is not restored.
		if(submapInfo != null){
			layer2Map.restoreMapBackgroundImage((BackgroundImageDBUiInfo)submapInfo.getLayer2UiData(), 
					bgImageHandler);
		}
		
		// Create a cross-referance of the database IDs of items being requested
		// to the graphical equivalents. This may not be a one-one correspondance,
		// because of duplicates due to router links.
		
		HashMap graphObjMap = new HashMap();
		HashMap graphicalRouterObjects = new HashMap(); // stores a vector of graphical objects per ID.
		// Must run before copying, because copyNodesAndLinks looks up graphical objects in
		// graphObjMap.
		getGraphicalObjects(topLevelLayer3Map, itemList, graphObjMap, graphicalRouterObjects); // populates above two hashes
		
		// Copy the nodes and links from the layer3 items, only taking the ones we need
		// However, have to copy clouds also, or the  links won't take.
		// Nodes and links are added to the layer 2 map as we go. But first, we
		// create the copy nodes in the hash, so that the links can referance them.
		HashMap copyNodeHash = new HashMap();
		HashMap copyLinkHash = new HashMap();	
		ArrayList copyLinkList = new ArrayList();
		ArrayList copyNodeList = new ArrayList();
		// All copied nodes must be in copyNodeHash before linksNodes runs, because link ends are
		// resolved through that hash.
		copyNodesAndLinks(layer2Map, itemList, graphObjMap, copyNodeHash, copyNodeList, copyLinkHash, copyLinkList);//adds to above hashes and above lists	
		
		// Place the links
		linksNodes(layer2Map, graphicalRouterObjects, copyNodeHash,copyLinkList);	

		// Create any wireless cloud nodes and links that we may need
		createWirelessClouds(layer2Map, wirelessNodes);

		
		// Radial placement is used when positioning was altered or any node lacks stored layer2
		// data. It then saves every placement so the next build can restore from the database.
		boolean doRadialPlace = false;
		// If the layer2 positioning was altered, or no UI information
		// is stored in the database for all possible items on this map,
		// radial place everything.
		// All other times, retrieve the position of nodes from 
		// what is stored in the database.
		
		if(getCurrDB().layer2PositioningAltered() == true){
			doRadialPlace = true;
		}
		else if(allDatabaseItemsHaveLayer2PositionalInformation(getCurrDB()) == false){
			doRadialPlace = true;
		}
		
		if(doRadialPlace == true){
			// prePlace runs before placeRadial.
			layer2Map.prePlace();
			layer2Map.placeRadial();
			
			// save all details of placements back in the database
			saveLayer2MapDetails(layer2Map); // saves nodes and submap details
		}
		else{
			positionFlatViewNodesFromDatabase(layer2Map, db, itemList, copyNodeHash);
		}
    }

	/**
	 * Obtains the existing layer3 nodes, so that the layer2 nodes may be 
	 * self arranged around their responsive layer3 values. Populates the
	 * graphObjMap hash so that graphObjMap.get(databaseItem) == graphObject
	 * Note that the router map may contain an entry in the hash that -does
	 * not- exist in the graphObjMap if (depending on the layer2 settings and the
	 * structure of the layer 3) the node only appears as a child router within
	 * the layer3 and not as the main layer 3 item.
	 * */
	private static void getGraphicalObjects(GMap srchMap, 
		Vector itemList, HashMap graphObjMap, HashMap graphicalRouterObjects){
		
		// hash of the database items to search for
		Hashtable itemHash = new Hashtable();
		// Only the keys matter. A Hashtable cannot hold null values, so one shared dummy object is
		// stored.
		Object placebo = new Object();
		for(int i=0; i<itemList.size(); i++){
			itemHash.put(itemList.elementAt(i), placebo);
		}
		
		Vector tempGraphObjList = new Vector();
    	srchMap.findAll(itemHash, tempGraphObjList);

    	for(int i=0; i<tempGraphObjList.size(); i++){
    		GNetObject graphObj = (GNetObject)tempGraphObjList.elementAt(i);
    		DRItemID key = graphObj.getDatabaseItemID();
      		
    		// If several graphical objects share a database ID, the last one found replaces the
    		// earlier ones here. The router vector below keeps all of the top-level ones.
    		graphObjMap.put(key, graphObj);
    		
    		// Only top-level devices and clouds are recorded as router objects, never links.
    		if((graphObj instanceof GBTDevice) || (graphObj instanceof GBTCloud)){
        		// This is a top level node(GBTCloud or GBTDevice) -- not any other type.
        		// Record all top level objects that exist in the graphical representation
        		// for any node.
        		Vector routerObjects = (Vector)graphicalRouterObjects.get(key);
        		if(routerObjects == null){
        			routerObjects = new Vector();
        			graphicalRouterObjects.put(key, routerObjects);
        		}
        		
        		routerObjects.add(graphObj);
        	}
    	} // end for
	}
	
	private static void copyNodesAndLinks(GMap map, Vector itemList, 
		HashMap graphObjMap, HashMap copyNodeHash, ArrayList copyNodeList,
		HashMap copyLinkHash, ArrayList copyLinkList){
		
		// IDs of the real links already copied from connMaps, so that
		// each is only copied once
		HashMap connMapLinkIDs = new HashMap();
		Object placeboObj = new Object();
		
		for(int i=0; i<itemList.size(); i++) {
	   		// Items with no graphical object on the layer3 map are not copied.
	   		GNetObject graphObj = (GNetObject)graphObjMap.get(itemList.elementAt(i));
	   		if(graphObj == null){
	   			continue;
	   		}
	          
			if (graphObj instanceof GBTDevice){
				GNetObject copyNodeObj = new GBTDevice((GBTDevice)graphObj, true);
				addNodeToMapAndHash(copyNodeObj, graphObj.isVisible(), map, copyNodeHash);
	        }
			else if (graphObj instanceof GBTCloud){
		        GNetObject copyNodeObj = new GBTCloud((GBTCloud)graphObj);
		        addNodeToMapAndHash(copyNodeObj, graphObj.isVisible(), map, copyNodeHash);
	        }
			else if(graphObj instanceof GBTConnP2P){
	        	GConnP2P copyLinkObj = (GBTConnP2P)(graphObj.copy());
	        	copyLinkHash.put(copyLinkObj.getDatabaseItemID(), copyLinkObj);
	         }
			else if(graphObj instanceof GConnMap){
				// copy the actual link behind the connMap
				GBTConnP2P realLink = (GBTConnP2P)((GConnMap)graphObj).getActualLink();
				// Several connMaps can wrap the same real link, so the real link is copied only
				// once per database ID.
				if((connMapLinkIDs.containsKey(realLink.getDatabaseItemID()) == false)){
					GConnP2P copyLinkObj = (GBTConnP2P)(realLink.copy());
					
					// point the copied link's interfaces at the copied link
					GConnInterface if1 = copyLinkObj.getIf1();
					GConnInterface if2 = copyLinkObj.getIf2();
					// The copied interfaces still refer to the original link, so they are pointed
					// at the copy before it is stored.
					if1.setConnLink(copyLinkObj);
					if2.setConnLink(copyLinkObj);
					
					connMapLinkIDs.put(realLink.getDatabaseItemID(), placeboObj);
					copyLinkHash.put(copyLinkObj.getDatabaseItemID(), copyLinkObj);
				}
			}
	     }
	  
		Object currUserData = null;
		Object nodeObj, linkObj;
		copyNodeList.ensureCapacity(copyNodeHash.size());
		copyLinkList.ensureCapacity(copyLinkHash.size());
		// The lists follow itemList order, not hash order. An ID found in both hashes is taken as
		// a node only.
		for(int l=0; l<itemList.size(); l++){
			currUserData = itemList.elementAt(l);
			nodeObj = copyNodeHash.get(currUserData);
			if(nodeObj != null){
				copyNodeList.add(nodeObj);
			}
			else{
				// if it's not a node, it may be a link
				linkObj = copyLinkHash.get(currUserData);
				if(linkObj != null){
					copyLinkList.add(linkObj);
				}
			} // end else
		} // end for
	} // end function
	
	private static void addNodeToMapAndHash(GNetObject nodeToAdd, boolean isVisible,
			GMap mapToAddTo, HashMap hashToAddTo){
		
		nodeToAdd.setVisible(isVisible);
		mapToAddTo.addElement2(nodeToAdd);
		hashToAddTo.put(nodeToAdd.getDatabaseItemID(), nodeToAdd);		
	}
	

	private static void linksNodes(GMap map, HashMap graphicalRouterObjects, 
		HashMap nodeHash, ArrayList linkList){
		
		for(int k=0; k<linkList.size(); k++){
			
			GDevice dev1 = null;
			GDevice dev2 = null;
			GConnP2P linkObj = (GConnP2P)linkList.get(k);
			GDevice startNode = linkObj.getDevice1();
         	GDevice endNode = linkObj.getDevice2();
         	
         	// A link with a missing end is skipped. The second end is looked up only if the first
         	// one resolved.
         	if((startNode != null) && (endNode != null)){
         		dev1 = getNodeForLinkEnd(startNode, nodeHash, graphicalRouterObjects);
         	}
         	else{
         		continue;
         	} 
         	
         	if(dev1 != null){
         		dev2 = getNodeForLinkEnd(endNode, nodeHash, graphicalRouterObjects);
         	}
         	
         	if(dev2 != null){
         		// The link is attached only when both ends resolve to copied devices.
         		linkObj.updateDevicesAtEachEnd(dev1, dev2, map);
         	}
		} // end for
	}
	
/**
 * Finds the device in the map that needs to be used to provide the link end.
 * Returns the copied node with the same database ID, or null if it does not
 * match any of the graphical router objects recorded for that ID.
 * @param nodeToFind
 * @param nodeHash
 * @param graphicalRouterObjects
 * @return
 */
	private static GDevice getNodeForLinkEnd(GDevice nodeToFind, 
		HashMap nodeHash, HashMap graphicalRouterObjects){
		
		DRItemID nodeID = nodeToFind.getDatabaseItemID();
      	GDevice matchDevice = (GDevice)nodeHash.get(nodeID);
      	
      	// if there's a match on the device, but it's not the device obj
      	// we're looking for, it may be a link that connects to a node
      	// via it's router
      	if((matchDevice != null) && (matchDevice.getViewItemID().getId() != nodeToFind.getViewItemID().getId())){
      		Vector graphicalObjectsWithThisNodeInfo = (Vector)graphicalRouterObjects.get(nodeID);
      		if(graphicalObjectsWithThisNodeInfo != null){
      			for(int i=0; i<graphicalObjectsWithThisNodeInfo.size(); i++){
      				GDevice thisDevice = (GDevice)graphicalObjectsWithThisNodeInfo.get(i);
      				if(thisDevice.getViewItemID().getId() == matchDevice.getViewItemID().getId()){
      					return matchDevice;
      				}
      			}
      			
      			// if we get here, we didn't find it.
      			return null;
      		}
      		else{
      			return null;
      		}
      	}
      	else{
      		return matchDevice;
      	}
	}
			
	
	private static void positionFlatViewNodesFromDatabase(GMap layer2Map,
			DatabaseSyncRequester db, Vector itemList, HashMap nodeHash) {
		
		Object userDataForNode;
		Object thisNode;
		
        // place all the nodes
        for (int n = 0; n < itemList.size(); n++) {
            userDataForNode = itemList.elementAt(n);
            thisNode = nodeHash.get(userDataForNode);
            
          if(thisNode == null){
        	  // not yet in graph
        	  continue;
        	  }
          ((GNode)thisNode).setPlaced(false);
         
          // only item types 1 and 5 carry node positions
          if ((((DRItemID)userDataForNode).getType() == 1) || 
        	  (((DRItemID)userDataForNode).getType() == 5)) {
          
        	  NodeDBUiInfo posInfo = null;
        	  DRMapItemInfo mapItemInfo = db.getMapItem((DRMapItemID)userDataForNode);
        	  if(mapItemInfo != null){
        		  posInfo = (NodeDBUiInfo)mapItemInfo.getLayer2UiData();
        	  }
        	  
        	  if((posInfo != null) && (posInfo.hasAttachedWirelessCloud() == true)){
        		  GNode attachedWirelessCloud = null;
        		  // Search for the attached wireless cloud
        		  for(int j=0; j< ((GNode)thisNode).getNumNodes(); j++){
        			  GNode connectedNode = ((GNode)thisNode).getNode(j);
        			  if((connectedNode instanceof GBTCloud) && (((GBTCloud)connectedNode).isWirelessClientsCloud() == true)){
        				  attachedWirelessCloud = connectedNode;
        				  break;
        			  }
        		  } // end for
        		        		  
	              if(attachedWirelessCloud != null){
	            	  Point2D wirelessCloudCentre = new Point2D();
	      			  BoundRect cloudRect = posInfo.getWirelessCloudLayer2BoundRect();
	      			  if(cloudRect != null){
	      				  // The centre comes from the rect. For example, min (10,20) with width 40
	      				  // and height 30 gives a centre of (30,35).
	      				  wirelessCloudCentre.x = cloudRect.min.x + (cloudRect.width()/2.0f);
	      				  wirelessCloudCentre.y = cloudRect.min.y + (cloudRect.height()/2.0f);
	      		      
	      				  attachedWirelessCloud.placeCenter(wirelessCloudCentre.x, wirelessCloudCentre.y);
	      				  attachedWirelessCloud.setPlaced(true);
	      				  
	      				  // A wireless cloud's only link, index 0, joins it to its device, and it
	      				  // is recalculated after the cloud moves.
	      				  GConnLink singleWapLink = attachedWirelessCloud.getLink(0);
	      				  if(singleWapLink != null){
	      					  singleWapLink.calcPoints();
	      				  }
	      			  }       			  
	              }           		  
        	  } // end wireless cloud node case
        	  
              // it's possible we don't have any positioning information on this
              // item. in this case, we're unable to access database for the rect
        	  BoundRect dbRect = null;
        	  // A node may have no stored UI info, and then it keeps its current position.
        	  if(posInfo != null){
        		  dbRect = posInfo.getLayer2BoundRect();
        	  }
        	  
        	  if(dbRect != null){
	              Point2D dbCentrePt = new Point2D();
		      
		      	  dbCentrePt.x = dbRect.min.x + (dbRect.width()/2.0f);
		      	  dbCentrePt.y = dbRect.min.y + (dbRect.height()/2.0f);
		      
                  ((GNode)thisNode).placeCenter(dbCentrePt.x, dbCentrePt.y);
                  ((GNode)thisNode).setPlaced(true);
              
                  // Links are recalculated after the node is moved, so their end points follow the
                  // new centre.
                  for (int p = 0; p < ((GNode)thisNode).getNumLinks(); p++) {
                	  GConnLink thisLink = ((GNode)thisNode).getLink(p);
                	  thisLink.calcPoints();
                  } 
        	  } // end if db rect != null
                
          } // end node case
        } // end node loop
        
        // Remove any extra node that *shouldn't* be on the map,
        // i.e. a node that has a database ID but was not copied onto the
        // layer2 map.
        for(int l2MapNodes=0; l2MapNodes < layer2Map.getNumNodes(); l2MapNodes++){
        	GNode l2MapNode = layer2Map.getNode(l2MapNodes);
        	if((l2MapNode.getDatabaseItemID() != null) && (nodeHash.get(l2MapNode.getDatabaseItemID()) == null)){
        		// extra node on layer2 map
        		layer2Map.removeElement(l2MapNode);
        		l2MapNodes--;
        	}
        }
	} // end function
	
	
	/**
	 * Items come back in order: map items, then links, then VPNs. A null link or VPN list adds
	 * nothing.
	 */
	private static Vector getAllMapItems(DatabaseSyncRequester db){
		// returns a list of all possible map items (nodes, links and vpns) in the db
        Vector mapItemList = db.getAllMapItemIDs();
        // add all the links
        List links = db.getAllLinkIDs();
        if (links != null) {
        	mapItemList.addAll(links);
        }
        // And all the VPNs
        Collection vpns = db.getAllVPNInfos();
        if (vpns != null) {
        	mapItemList.addAll(vpns);
        }
        
        return mapItemList;
	}
	
	private static Vector getWirelessNodes(Vector allMapItems){
		Vector wirelessNodes = new Vector();
		
		// chuck all the node IDs that we can into a Vector
		Vector nodeIDs = new Vector();
		
		int i;
		for(i=0; i < allMapItems.size(); i++){
			Object o = allMapItems.elementAt(i);
			if(o instanceof DRNodeID){
				nodeIDs.add(o);
			}
		}
		
		Vector dtInfos = getCurrDT().getTypesForNodeID(nodeIDs);
		// Device types are matched to node IDs by index. If the counts differ or no types come
		// back, no node is treated as wireless and the vector is empty.
		if((dtInfos != null) && (dtInfos.size() == nodeIDs.size())){
			for(i=0; i < dtInfos.size(); i++){
				DTDeviceTypeInfo dtInfo = (DTDeviceTypeInfo)dtInfos.elementAt(i);
				// nodes whose device type reports wireless client MIB support 0
				if(dtInfo.getWirelessClientMibSupport() == 0){
					wirelessNodes.add(nodeIDs.elementAt(i));
				}
			}
			
			return wirelessNodes;
		}
		else{
			return wirelessNodes;
		}
	}
	
	private static void createWirelessClouds(GMap map, Vector wirelessNodes){
		for(int i=0; i<wirelessNodes.size(); i++){ 
			DRNodeID nodeID = (DRNodeID)wirelessNodes.elementAt(i);
			// Only device nodes get a wireless cloud. This runs after links are placed, so the
			// cloud is added to the finished map.
			GNetObject gno = map.find(nodeID);
			if(gno instanceof GBTDevice){
				GBTDevice device = (GBTDevice)gno;
				GraphicalNodeFactory.createWirelessConnectedClientCloud(device, map);
			}
		}
	}
	
	private static DatabaseSyncRequester getCurrDB(){
    	return s_databaseSyncRequester;
    }
	
	private static DeviceTypeSyncRequester getCurrDT(){
    	return s_deviceTypeRequester;
    }
	
	private static boolean allDatabaseItemsHaveLayer2PositionalInformation(DatabaseSyncRequester db) {
		boolean allItemsHavePositionalInformation = true;
		
		// A null database, missing node infos or a node with no map item all count as having
		// positions, so none of them forces radial placement.
		if(db != null){
			Vector nodes = db.getAllNodeInfos();
			if(nodes != null){
				Iterator iNodes = nodes.iterator();
				while(iNodes.hasNext()){
					DRNodeInfo node = (DRNodeInfo)iNodes.next();
					if(node != null){
						DRMapItemInfo itemInfo = db.getMapItem((DRMapItemID)node.getId());
						if(itemInfo != null){
							if(itemInfo.getLayer2UiData() == null){
								allItemsHavePositionalInformation = false;
								break;
							}
						}
					}
				}
			}
		}
		
		return allItemsHavePositionalInformation;	
	}


	public static void saveLayer2MapDetails(GMap layer2Map) {
		saveLayer2MapPositions(layer2Map, getCurrDB());	
	}
  
	/**
	 * Saves the background image info and the node positions of the
	 * layer2 map into the database all at once.
	 * */
	public static void saveLayer2MapPositions(GMap layer2Map, DatabaseSyncRequester db){
		// A null map saves nothing.
		if(layer2Map == null){
			return;
		}
		
		// The background image info is saved under the map's own submap ID before the nodes are
		// saved.
		db.setMapItemLayer2UiData((DRSubmapID)layer2Map.getDatabaseItemID(), 
				layer2Map.constructBackgroundImageInfo());
		
		// save each node
		for (int i = 0; i < layer2Map.getNumNodes(); i++) {
			GNode layer2Node = layer2Map.getNode(i);
			saveLayer2MapNodePosition(layer2Node, db);
        } // end for i
	}
	
	public static void saveLayer2MapNodePosition(GNode layer2Node) {
		saveLayer2MapNodePosition(layer2Node, getCurrDB());
	}

/**Saves the layer2 position that a node is currently in into the database.
 * Unplaced nodes and up/down map arrows are not saved.
 * */
	private static void saveLayer2MapNodePosition(GNode layer2Node, DatabaseSyncRequester db) {
		// Unplaced nodes are skipped, so restored maps do not store positions they never received.
		if(layer2Node.getPlaced() != true){
			return;
		}
		
		if((layer2Node instanceof GUpMap) == true || 
		   (layer2Node instanceof GSubMap) == true) {
			return; // up/down arrows don't need saving
		}
		else {
			// Nodes without a database ID are only saved if they are
			// wireless client clouds.
			
			DRMapItemInfo layer2MapItemInfo = null;
			if(layer2Node.getDatabaseItemID() != null){
				layer2MapItemInfo = db.getMapItem((DRMapItemID)layer2Node.getDatabaseItemID());
				// Nodes whose map item is not found in the database are not saved.
				if(layer2MapItemInfo != null){
					NodeDBUiInfo layer2UiInfo = (NodeDBUiInfo)layer2MapItemInfo.getLayer2UiData();
					if(layer2UiInfo == null) {
						// When no layer2 data is stored yet, a new record is created so that the
						// first save succeeds.
						layer2UiInfo = new NodeDBUiInfo();
					}
					
					layer2UiInfo.setLayer2BoundRect(layer2Node.getBoundRect());
					
					db.setMapItemLayer2UiData((DRMapItemID)layer2Node.getDatabaseItemID(), 
							layer2UiInfo);
				}
			}
			else if((layer2Node instanceof GBTCloud) && (((GBTCloud)layer2Node).isWirelessClientsCloud())){
				// No database ID associated with it
				saveWirelessCloudPosition(layer2Node, db);
			}
		}
	}
	
	private static void saveWirelessCloudPosition(GNode layer2Node, DatabaseSyncRequester db){
	// It's dealt with by saving on it's always-assumed 1st link -- 
	// the one joining it to the device it is attached to.
	// This info is then saved onto that node.
		
		GConnLink wapToCloudLink = layer2Node.getLink(0);
		if(wapToCloudLink != null){
			GNode wapNode = wapToCloudLink.getOtherNode(layer2Node);
			if(wapNode != null){
				DRMapItemInfo wapNodeMapItemInfo = db.getMapItem((DRMapItemID)wapNode.getDatabaseItemID());
				
				if(wapNodeMapItemInfo != null){
					NodeDBUiInfo wapNodeUiInfo = (NodeDBUiInfo)wapNodeMapItemInfo.getLayer2UiData();
					if(wapNodeUiInfo == null) {
						wapNodeUiInfo = new NodeDBUiInfo();
					}
					
					// The cloud has no database ID, so its rect is stored on the device's record.
					// The flag tells positionFlatViewNodesFromDatabase to restore it there.
					wapNodeUiInfo.setWirelessCloudLayer2BoundRect(layer2Node.getBoundRect());
					wapNodeUiInfo.setAttachedWirelessCloud(true);
										
					db.setMapItemLayer2UiData((DRMapItemID)wapNodeMapItemInfo.getId(), 
							wapNodeUiInfo);
				}
			}
		}
	}
}
