package com.calvavex.wsd.tns.client.view.map.factory;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.FailedBackgroundImageLoadHandler;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GRadialPlacer;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.identifier.ViewMapID;
import com.calvavex.wsd.tns.server.commands.map.NodeDBUiInfo;
import com.calvavex.wsd.tns.server.commands.map.SubmapDBUiInfo;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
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
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Factory for graphical map creation.
 */
public class GraphicalMapFactory
{
	
	private static Logger s_logger = Logger.getLogger(GraphicalMapFactory.class.getName());
	public static final String DEFAULT_MAPNAME = "Entire Network";

	public static DatabaseSyncRequester s_databaseRequester;

	/**
	 * Creates the server requesters for use in subsequent map map creation operations.
	 * 
	 * @param session
	 *            The ServerSession to create the requesters.
	 */
	public static void createServerRequesters(ServerSession session)
	{
		s_databaseRequester = new DatabaseSyncRequester(session);
	}

	/**
	 * Method that coordinates all sub-methods in producing a graphical map from a database map.
	 * 
	 * <br>
	 * Sets the default name and type of the entry point map.
	 * 
	 * <br>
	 * Associates a new ViewMapID with the graphical map.
	 * 
	 * <br>
	 * Produces the graphical map's objects and positions them properly.
	 * 
	 * @param layer3Map
	 *            the entry point map.
	 * @param view the view to call back
	 * @param bgImageHandler the handler to call back if a background image fails to load
	 */
	public static void createGraphicalMapFromDatabase(GMap layer3Map, GraphicalMapUpgradeInterface view,
			FailedBackgroundImageLoadHandler bgImageHandler)
	{
		DatabaseSyncRequester db = getCurrDB();
		// With no requester, for example before login or after logout, the map is left unchanged.
		if (db == null)
		{ // possibly the result of no login or logout
			return;
		}
		layer3Map.setName(DEFAULT_MAPNAME);
		layer3Map.setType(1);
		layer3Map.setIsSample(false);

		ViewItemID viewItemID = new ViewMapID();
		// Each graphical map gets a fresh view index from the shared counter.
		viewItemID.setId(ViewItemID.getIncrementedViewItemIndex());
		layer3Map.setViewItemID(viewItemID);

		// CREATE THE MAP OBJECT'S BASE PARAMETERS
		// get the definitive map id from the database
		DRSubmapID baseSubmapID = db.getBaseSubmapID();
		// These tables are filled while the nodes are created and shared across the whole map
		// tree. The upgrade and link passes look items up in them by database id.
		Hashtable createdNodeListInSubmap = new Hashtable();
		Hashtable createdSubmapListInLayer3Map = new Hashtable();

		layer3Map.setDatabaseItemID(baseSubmapID);

		// PRODUCE THE GRAPHICAL MAP
		produceGraphicalMap(db, layer3Map, baseSubmapID, createdNodeListInSubmap, createdSubmapListInLayer3Map, view);

		positionGraphicalItems(db, layer3Map, bgImageHandler);
	}

	/**
	 * Saves the positions of the passed map's objects into the database.
	 * 
	 * @param layer3Map
	 *            The map to save items position for.
	 * 
	 * @return True if the save operation was successful.
	 */
	public static boolean saveGraphicalMapPositions(GMap layer3Map)
	{
		DatabaseSyncRequester db = getCurrDB();
		boolean retVal = true;

		// Passing true ensures there is always an object to save into, even when the base submap
		// has no UI data yet.
		SubmapDBUiInfo uiInfo = getSubmapDBUiInfoForSubmap(db, (DRSubmapID) layer3Map.getDatabaseItemID(),
				true);

		uiInfo.setBackgroundImageInfo(layer3Map.constructBackgroundImageInfo());

		// As the helper stands, this result is always true.
		retVal = saveGraphicalMapPositions(db, layer3Map, uiInfo);

		return retVal;
	}

	/**
	 * Retrieves the DatabaseSyncRequester for all need to retrieve layer 3 data.
	 * 
	 * @return the current database sync requester.
	 */
	private static DatabaseSyncRequester getCurrDB()
	{
		return s_databaseRequester;
	}

	/**
	 * Positions graphical items for the given map.
	 * 
	 * @param map
	 *            the map to position.
	 * @param bgImageHandler the handler to call back if a background image load fails.
	 */
	public static void positionGraphicalItems(GMap map, FailedBackgroundImageLoadHandler bgImageHandler)
	{
		positionGraphicalItems(getCurrDB(), map, bgImageHandler);
	}

	/**
	 * Method called to handle the positioning of graphical objects on the given map. Saved positions stored in the
	 * database will be used when possible. Positions are saved for the top map as well as all submaps. This method
	 * operates recursively.
	 * 
	 * @param db
	 *            the database.
	 * @param map
	 *            the current map.
	 * @param bgImageHandler the handler to call back if a background image load fails.
	 */
	private static void positionGraphicalItems(DatabaseSyncRequester db, GMap map,
			FailedBackgroundImageLoadHandler bgImageHandler)
	{

		// Is undiscovered map
		if (isMapUndiscovered(map))
		{
			return;
		}

		boolean isNewMap = newlyCreated(db, map);

		boolean noPrevLinks = noPreviousLinks(db, (DRSubmapID) map.getDatabaseItemID());

		// position the map based off the database's saved information
		if ((isNewMap) || (noPrevLinks) || (!db.layer3PositioningAltered()))
		{
			// Passing false keeps performInitialPlace from recursing. Submaps are reached by the
			// loop below, which repeats this same decision for each submap.
			performInitialPlace(db, map, false, bgImageHandler);
		}
		else
		{
			SubmapDBUiInfo uiInfo = getSubmapDBUiInfoForSubmap(db, (DRSubmapID) map
					.getDatabaseItemID(), false);
			updateFromDBInfo(db, map, uiInfo, bgImageHandler);
		}

		// handle the submaps
		for (int i = 0; i < map.getNumNodes(); i++)
		{
			GNode currNode = map.getNode(i);

			if (currNode instanceof GSubMap)
			{
				GMap submapMap = ((GSubMap) currNode).getMap();

				// prevent recursion on submaps for this type of call - handled by the for loop
				if (map.isHigherLevelThan(submapMap))
				{
					positionGraphicalItems(db, submapMap, bgImageHandler);
				}
			}
		}
	}

	/**
	 * Queries the first NodeDBUiInfo object within the database and attempts to determine if the data format requires
	 * an upgrade or not.
	 * 
	 * @param db
	 *            the database to check.
	 * 
	 * @return true if an upgrade is required.
	 */
	private static boolean isDBUpgradeRequired(DatabaseSyncRequester db)
	{
		boolean upgrade = false;

		// get a node info object
		Vector nodes = db.getAllNodeInfos();
		DRNodeInfo node = null;
		// Stops at the first non-null element. Only that one node decides the format for the whole
		// database, and an empty list means no upgrade.
		for (int i = 0; (node == null) && (i < nodes.size()); i++)
		{
			node = (DRNodeInfo) nodes.elementAt(i);
		}

		// get the NodeDBUiInfo object
		if (node != null)
		{
			DRCloneable coord = node.getUiData();
			if (coord instanceof NodeDBUiInfo)
			{
				// check for the deprecated data member
				if (((NodeDBUiInfo) coord).m_boundRectHash == null)
				{
					if (s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "Coordinates use the old format. Map upgrade required.");
					}
					upgrade = true;
				}
				else
				{
					if (s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "Coordinates use the new format. No upgrade required.");
					}
				}
			}
		}
		return upgrade;
	}

	/**
	 * Determine if a given map has been newly created.
	 * 
	 * @param db
	 *            the current database handle.
	 * @param map
	 *            the map to check.
	 * 
	 * @return true if the map has no saved location/position information.
	 */
	private static boolean newlyCreated(DatabaseSyncRequester db, GMap map)
	{
		boolean newlyCreated = true;

		for (int i = 0; i < map.getNumNodes(); i++)
		{
			GNode testNode = map.getNode(i);

			if (testNode.getDatabaseItemID() != null)
			{
				DRMapItemInfo mapItemObj = db.getMapItem((DRMapItemID) testNode
						.getDatabaseItemID());

				// Starts true. A node whose database item is missing, or whose UI data is not a
				// NodeDBUiInfo, counts as positioned, and one such node is enough to mark the map
				// as not new. A map with no nodes is new.
				boolean hasPositionalInformation = true;

				if (mapItemObj != null)
				{
					if (mapItemObj.getUiData() == null)
					{
						hasPositionalInformation = false;
					}
					else if (mapItemObj.getUiData() instanceof NodeDBUiInfo)
					{
						NodeDBUiInfo nodeDBUiInfo = (NodeDBUiInfo) mapItemObj.getUiData();

						if (nodeDBUiInfo.getBoundRect((DRSubmapID) map.getDatabaseItemID()) == null)
						{
							hasPositionalInformation = false;
						}
					}
				}

				if (hasPositionalInformation)
				{
					newlyCreated = false;
					break;
				}
			}
		}

		return newlyCreated;
	}

	/**
	 * Determine if a given map is part of an undiscovered multinet.
	 * 
	 * @param map
	 *            the map to check.
	 * 
	 * @return true if the map is on an undiscovered multinet.
	 */
	public static boolean isMapUndiscovered(GMap map)
	{
		boolean isOnUndiscovered = false;

		DatabaseSyncRequester db = getCurrDB();

		DRSubmapID submapId = (DRSubmapID) map.getDatabaseItemID();
		DRSubmapInfo submap = (DRSubmapInfo) db.getMapItem(submapId);

		DRMultinetID multinetID = submap.getMultinet();
		if (multinetID != null)
		{
			DRMultinetInfo multinetInfo = db.getMultinet(multinetID);

			if (multinetInfo != null)
			{
				// A submap with no multinet, or whose multinet is not found, counts as discovered.
				isOnUndiscovered = !multinetInfo.isDiscovered();
			}
		}

		return isOnUndiscovered;
	}

	/**
	 * Method used to place the objects of a particular map. This is used when the graphical map is first created to
	 * place new objects. Recursive, so subsequent submaps will be placed as well.
	 * 
	 * @param db
	 *            the database.
	 * @param map
	 *            the map to place.
	 * @param searchSubmaps
	 *            false to stop recursion on submaps.
	 * @param bgImageHandler the handler to call back if a background image load fails.
	 */
	private static void performInitialPlace(DatabaseSyncRequester db, GMap map, boolean searchSubmaps,
			FailedBackgroundImageLoadHandler bgImageHandler)
	{
		SubmapDBUiInfo uiInfo = getSubmapDBUiInfoForSubmap(db, (DRSubmapID) map.getDatabaseItemID(), false);
		if (uiInfo != null)
		{
			// The background is restored before the empty check, so a map with no nodes still gets
			// its background image.
			map.restoreMapBackgroundImage(uiInfo.getBackgroundImageInfo(), bgImageHandler);
		}

		// if there are no items on the map then there is no need to position them
		if (map.getNumNodes() == 0)
		{
			return;
		}

		// map placement algorithm
		map.placeRadial();

		// handle the submaps
		if (searchSubmaps)
		{
			for (int i = 0; i < map.getNumNodes(); i++)
			{
				GNode currNode = map.getNode(i);

				if (currNode instanceof GSubMap)
				{
					GMap submapMap = ((GSubMap) currNode).getMap();

					// prevent recursion on submaps for this type of call - handled by the for loop
					if (map.isHigherLevelThan(submapMap))
					{
						performInitialPlace(db, submapMap, searchSubmaps, bgImageHandler);
					}
				}
			}
		}
	}

	/**
	 * Method called to handle the saving of graphical objects on the given map.
	 * 
	 * @param db
	 *            the database.
	 * @param layer3Map
	 *            the map to save.
	 * @param submapUiInfo
	 *            the submap UI info object to save to.
	 * @return boolean - true for successful save - false otherwise
	 */
	private static boolean saveGraphicalMapPositions(DatabaseSyncRequester db, GMap layer3Map,
			SubmapDBUiInfo submapUiInfo)
	{
		// save the map objects
		saveLayer3MapPositions(submapUiInfo, layer3Map, db);

		return true;
	}

	/**
	 * Saves the positions of the map's objects into the database.
	 * 
	 * @param submapUiInfo
	 *            the submap UI info object to save too.
	 * @param layer3Map
	 *            The map to save items position for.
	 * @param db
	 *            the current database handle.
	 */
	private static void saveLayer3MapPositions(SubmapDBUiInfo submapUiInfo, GMap layer3Map,
			DatabaseSyncRequester db)
	{
		// if the map does not exist, there is nothing further to save
		if (layer3Map == null)
		{
			return;
		}

		if (submapUiInfo != null)
		{
			// The up-map rectangles are rebuilt from scratch, so follow-links that are gone or
			// unplaced lose their saved entries.
			submapUiInfo.clearUpMapRectList();
		}

		// for each node, save its coordinates
		for (int i = 0; i < layer3Map.getNumNodes(); i++)
		{
			GNode currNode = layer3Map.getNode(i);

			if (currNode instanceof GBTFollowLink)
			{
				if (submapUiInfo != null)
				{
					if (currNode.getPlaced())
					{
						// Keyed by the real node's database id. updateFromDBInfo reads it back
						// with the same key and falls back to getOldUpMapRect when no entry is
						// found.
						submapUiInfo.addUpMapRect(((GBTFollowLink) currNode).getRealNode()
								.getDatabaseItemID(), currNode.getBoundRect());
					}
				}
			}
			else
			{
				saveLayer3MapNodePosition(currNode, db, layer3Map);
			}
		}

		// The submap's UI info is written once, after every node has been handled, including when
		// it is null.
		db.setMapItemUiData((DRMapItemID) layer3Map.getDatabaseItemID(), submapUiInfo);
	}

	/**
	 * Saves the positions of the given node into the database.
	 * 
	 * @param node
	 *            the node to save.
	 */
	public static void saveLayer3MapNodePosition(GNode node)
	{
		saveLayer3MapNodePosition(node, getCurrDB(), node.getParentMap());
	}

	/**
	 * Saves the positions of the given node into the database.
	 * 
	 * @param node
	 *            the node to save.
	 * @param db
	 *            the database.
	 * @param layer3Map
	 *            the map that this node resides on.
	 */
	private static void saveLayer3MapNodePosition(GNode node, DatabaseSyncRequester db,
			GMap layer3Map)
	{
		if (node instanceof GSubMap)
		{
			SubmapDBUiInfo uiInfo = getSubmapDBUiInfoForSubmap(db, (DRSubmapID) node
					.getDatabaseItemID(), true);
			if (node.getPlaced())
			{
				// A submap's own rectangle is stored in its SubmapDBUiInfo, keyed by the map it
				// sits on. It is stored only when the submap has been placed.
				uiInfo.setBoundRect((DRMapItemID) layer3Map.getDatabaseItemID(), node.getBoundRect());
				db.setMapItemUiData((DRMapItemID) node.getDatabaseItemID(), uiInfo);
			}
			// submaps
			GMap submapMap = ((GSubMap) node).getMap();
			// The background image info is set whether or not the submap is placed.
			uiInfo.setBackgroundImageInfo(submapMap.constructBackgroundImageInfo());
			if (layer3Map.isHigherLevelThan(submapMap))
			{
				// determine previous item links and up-links data
				setPreviousLinksPresentInfo(submapMap, uiInfo);

				// Only discovered submaps have their contents saved. The loop in
				// saveLayer3MapPositions calls back into this method for each submap node, which
				// recurses down the tree.
				if (((GSubMap) node).getDiscovered())
				{
					// do the save
					saveGraphicalMapPositions(db, submapMap, uiInfo);
				}
			}
		}
		else if (node.getPlaced())
		{
			if (node.getDatabaseItemID() != null)
			{
				DRMapItemInfo mapItemInfo = db.getMapItem((DRMapItemID) node.getDatabaseItemID());

				if (mapItemInfo != null)
				{
					NodeDBUiInfo uiInfo = (NodeDBUiInfo) mapItemInfo.getUiData();

					// A node with no saved UI data gets a new NodeDBUiInfo, which becomes stored
					// by the setMapItemUiData call below.
					if (uiInfo == null)
					{
						uiInfo = new NodeDBUiInfo();
					}

					if (s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, layer3Map.getName() + ": saving position of "
								+ node.getName() + " = " + node.getBoundRect().toString());
					}

					uiInfo.setBoundRect((DRMapItemID) layer3Map.getDatabaseItemID(), node
							.getBoundRect());

					db.setMapItemUiData((DRMapItemID) node.getDatabaseItemID(), uiInfo);
				}
			}
			else if (node instanceof GBTCloud && (((GBTCloud) node).isWirelessClientsCloud()))
			{
				saveWirelessCloudPosition(node, db);
			}
		}
	}

	private static SubmapDBUiInfo getSubmapDBUiInfoForSubmap(DatabaseSyncRequester db,
			DRSubmapID submapID, boolean createIfMissing)
	{
		DRSubmapInfo submapInfo = db.getSubmapInfo(submapID);

		SubmapDBUiInfo uiInfo = null;

		if (submapInfo != null)
		{
			uiInfo = (SubmapDBUiInfo) submapInfo.getUiData();
		}

		// A newly created object is not stored here. The caller must write it back with
		// setMapItemUiData for it to persist.
		if ((uiInfo == null) && createIfMissing)
		{
			uiInfo = new SubmapDBUiInfo();
		}

		return uiInfo;
	}

	private static void saveWirelessCloudPosition(GNode currNode, DatabaseSyncRequester db)
	{
		// The cloud's first link is taken as the link to its access point. The cloud rectangle is
		// saved in that device's layer 3 slot, and the device is flagged as having a cloud.
		GConnLink linkFromCloudToWap = currNode.getLink(0);

		GNode wapNode = null;

		if (linkFromCloudToWap != null)
		{
			wapNode = linkFromCloudToWap.getOtherNode(currNode);

			if (wapNode != null)
			{
				DRMapItemInfo wapNodeMapItemInfo = db.getMapItem((DRMapItemID) wapNode
						.getDatabaseItemID());

				if (wapNodeMapItemInfo != null)
				{
					NodeDBUiInfo wapNodeUiInfo = (NodeDBUiInfo) wapNodeMapItemInfo.getUiData();
					if (wapNodeUiInfo == null)
					{
						wapNodeUiInfo = new NodeDBUiInfo();
					}

					wapNodeUiInfo.setAttachedWirelessCloud(true);
					wapNodeUiInfo.setWirelessCloudLayer3BoundRect(currNode.getBoundRect());

					db.setMapItemUiData((DRMapItemID) wapNode.getDatabaseItemID(), wapNodeUiInfo);
				}
			}
		}
	}

	/**
	 * Positions nodes on a map baed off its world coordinates.
	 * 
	 * @param db
	 *            the database.
	 * @param map
	 *            the map to update to.
	 * @param submapUiInfo
	 *            the submap to use as a base.
	 * @param bgImageHandler the handler to call back if a background image load fails.
	 * 
	 * @return true if the update was successful.
	 */
	private static boolean updateFromDBInfo(DatabaseSyncRequester db, GMap map,
			SubmapDBUiInfo submapUiInfo, FailedBackgroundImageLoadHandler bgImageHandler)
	{
		map.setPlaced(true);

		if (submapUiInfo != null)
		{
			map.restoreMapBackgroundImage(submapUiInfo.getBackgroundImageInfo(), bgImageHandler);
		}

		// set the correct device coordinates
		for (int i = 0; i < map.getNumNodes(); i++)
		{
			GNode currNode = map.getNode(i);

			// Cleared first so that a node with no saved rectangle, or no database item, is left
			// unplaced.
			currNode.setPlaced(false);

			BoundRect dbRect = null;

			DRMapItemInfo mapItemObj = null;

			if (currNode instanceof GBTFollowLink)
			{
				if (submapUiInfo != null)
				{
					dbRect = submapUiInfo.getUpMapRect(((GBTFollowLink) currNode).getRealNode()
							.getDatabaseItemID());
					// check for no positional data
					if (dbRect == null)
					{
						dbRect = submapUiInfo.getOldUpMapRect();
					}
				}
				else
				{
					// Without submap UI info, a follow-link keeps its current rectangle and is
					// marked placed.
					dbRect = currNode.getBoundRect();
				}
			}
			else
			{
				if (currNode.getDatabaseItemID() == null)
				{
					if (s_logger.isDebugEnabled())
					{
						s_logger.debug("No database item for " + currNode);
					}
					// Skipping here also skips the submap recursion below for this node.
					continue;
				}

				// get the route info object for this node
				mapItemObj = db.getMapItem((DRMapItemID) currNode.getDatabaseItemID());

				if (mapItemObj != null)
				{
					NodeDBUiInfo nodeUiInfo = (NodeDBUiInfo) mapItemObj.getUiData();
					if (nodeUiInfo != null)
					{
						// get the proper coordinate hashtable from the database node info
						dbRect = nodeUiInfo.getBoundRect((DRMapItemID) map.getDatabaseItemID());

						// Update wirelessCloudRect
						if (nodeUiInfo.m_hasWirelessCloud)
						{
							boolean inLayer2View = false;

							GNode attachedWirelessCloud = null;

							for (int k = 0; k < currNode.getNumNodes(); k++)
							{
								// The first wireless client cloud among the node's neighbours
								// receives the saved cloud position.
								GNode connectedNode = currNode.getNode(k);

								if (connectedNode instanceof GBTCloud
										&& ((GBTCloud) connectedNode).isWirelessClientsCloud())
								{
									attachedWirelessCloud = connectedNode;
									break;
								}
							}

							if (inLayer2View)
							{
								if (attachedWirelessCloud != null)
								{
									// set the boundrect of cloud to the layer2
									// it can be null if router was added in layer2
									BoundRect wirelessBrLayer2 = nodeUiInfo
											.getWirelessCloudLayer2BoundRect();

									if (wirelessBrLayer2 != null)
									{
										Point2D cloudL2Centre = new Point2D();
										cloudL2Centre.x = wirelessBrLayer2.min.x
												+ (wirelessBrLayer2.width() / 2.0F);
										cloudL2Centre.y = wirelessBrLayer2.min.y
												+ (wirelessBrLayer2.height() / 2.0F);

										attachedWirelessCloud.placeCenter(cloudL2Centre.x,
												cloudL2Centre.y);
										attachedWirelessCloud.setPlaced(true);
									}
								}
							}
							else
							{
								if (attachedWirelessCloud != null)
								{
									BoundRect wirelessBr = nodeUiInfo
											.getWirelessCloudLayer3BoundRect();
									if (wirelessBr != null)
									{
										Point2D cloudCentre = new Point2D();
										cloudCentre.x = wirelessBr.min.x + (wirelessBr.width() / 2.0F);
										cloudCentre.y = wirelessBr.min.y + (wirelessBr.height() / 2.0F);

										attachedWirelessCloud.placeCenter(cloudCentre.x,
												cloudCentre.y);

										attachedWirelessCloud.setPlaced(true);
									}
								}
							}
						}
					}
				}
			}

			if (dbRect != null)
			{
				// calculate the position where the node will be centered
				Point2D dbCentrePt = new Point2D();
				dbCentrePt.x = dbRect.min.x + (dbRect.width() / 2.0F);
				dbCentrePt.y = dbRect.min.y + (dbRect.height() / 2.0F);

				currNode.placeCenter(dbCentrePt.x, dbCentrePt.y);
				currNode.setPlaced(true);
				// Link geometry depends on both end positions, so each link is recalculated after
				// its node moves.
				for (int j = 0; j < currNode.getNumLinks(); j++)
				{
					GConnLink currLink = currNode.getLink(j);
					currLink.calcPoints();
				}
			}

			if (currNode instanceof GSubMap)
			{
				SubmapDBUiInfo nodeUiInfo = (mapItemObj != null) ? (SubmapDBUiInfo) mapItemObj.getUiData() : null;
				GMap submapMap = ((GSubMap) currNode).getMap();

				// prevent recursion on submaps for this type of call - handled by the for loop
				if (map.isHigherLevelThan(submapMap))
				{
					// Uses the UI info of this submap node's own database item, so each submap
					// restores from its own saved data.
					updateFromDBInfo(db, submapMap, nodeUiInfo, bgImageHandler);
				}
			}
		}
		return true;
	}

	/**
	 * Creates a new submap in the database.
	 * 
	 * @param submapName
	 *            the name for the new submap.
	 * 
	 * @return the new submaps id.
	 */
	public static DRSubmapID createSubmap(String submapName)
	{
		DatabaseSyncRequester db = getCurrDB();
		if (db == null)
		{ // possibly the result of no login or logout
			return null;
		}
		DRSubmapInfo newDBSubmap = new DRSubmapInfo();
		// A new submap starts with no UI data and empty item lists. This makes newlyCreated true
		// for it, so its first placement is radial.
		newDBSubmap.setUiData(null);
		newDBSubmap.setUiMapItems(new Vector());
		newDBSubmap.setMapItems(new Vector());
		DRSubmapID newDBSubmapID = null;

		newDBSubmap.setName(submapName);
		newDBSubmap.setCustomName(submapName);
		newDBSubmapID = (DRSubmapID) db.createMapItem(newDBSubmap);
		// The id returned by the database is also set on the local info object.
		newDBSubmap.setId(newDBSubmapID);

		return newDBSubmapID;
	}

	/**
	 * Complete the submap creation process in the current database. Links the new submap to its parent, and links its
	 * contents to it.
	 * 
	 * @param submapID
	 *            the map id of the new submap.
	 * @param parentSubmapID
	 *            the id of the parent map.
	 * @param submapItemIDList
	 *            a vector of the ids of the items to move into the submap.
	 */
	public static void completeSubmapCreation(DRSubmapID submapID, DRSubmapID parentSubmapID,
			Vector submapItemIDList)
	{
		DatabaseSyncRequester db = getCurrDB();
		if (db == null)
		{ // possibly the result of no login or logout
			return;
		}
		for (int i = 0; i < submapItemIDList.size(); i++)
		{
			Object currItem = submapItemIDList.elementAt(i);

			// Elements that are not map item ids are ignored. Each item is removed from the parent
			// before being added to the new submap, and the return values are not checked.
			if (currItem instanceof DRMapItemID)
			{
				DRMapItemID currItemID = (DRMapItemID) currItem;

				// link this map item to the new submap
				db.removeMapItemFromSubmap(currItemID, parentSubmapID);
				db.addMapItemToSubmap(currItemID, submapID);
			}
		}

		// link the new submap to its parent
		db.addMapItemToSubmap(submapID, parentSubmapID);
	}

	/**
	 * Tries to remove the passed submap from the database.
	 * 
	 * @param submapID
	 *            the ID of the map to remove.
	 * @param parentSubmapID
	 *            the parent of this map.
	 * 
	 * @return true if the operation is successful.
	 */
	public static boolean removeSubmapGrouping(DRSubmapID submapID, DRSubmapID parentSubmapID)
	{
		boolean retVal = false;

		DatabaseSyncRequester db = getCurrDB();
		if (db == null)
		{ // possibly the result of no login or logout
			return false;
		}

		// get the submap items
		Vector submapItemIDs = db.getMapItemsOnSubmap(submapID);

		if (submapItemIDs != null)
		{
			retVal = true;
			// link all the submap's items to the parent map
			for (int i = 0; i < submapItemIDs.size(); i++)
			{
				DRMapItemID currItemID = (DRMapItemID) submapItemIDs.elementAt(i);

				// relink to the parent
				if (!((db.removeMapItemFromSubmap(currItemID, submapID))
						&& (db.addMapItemToSubmap(currItemID, parentSubmapID))))
				{
					// False once any single item fails to move. Later successes do not set it again.
					retVal = false;
				}
			}
		}

		// handle the submap node itself
		if (retVal)
		{
			retVal = db.deleteItem(submapID);
		}

		return retVal;
	}

	/**
	 * Produces graphical objects for the passed entry point(top level) map. Also creates subnetworks for submaps, layer
	 * 2 devices as well as the links between them.
	 * 
	 * @param db
	 *            the current database sync requester.
	 * @param map
	 *            the current map to create objects for.
	 * @param submapID
	 *            the current map id.
	 * @param createdNodeList
	 *            a hashtable of all created nodes.
	 * @param createdSubmapList
	 *            a hashtable of all created submaps.
	 * @param view the view to call back
	 */
	private static void produceGraphicalMap(DatabaseSyncRequester db, GMap map,
			DRSubmapID submapID, Hashtable createdNodeList, Hashtable createdSubmapList,
			GraphicalMapUpgradeInterface view)
	{
		// CREATE GRAPHICAL NODES
		GraphicalNodeFactory
				.createGraphicalNodes(db, map, submapID, createdNodeList, createdSubmapList);
		// CHECK TO SEE IF A DATABASE UPGRADE IS REQUIRED
		if (isDBUpgradeRequired(db))
		{
			// The database is upgraded from the base submap before the graphical upgrade, which
			// reads the per-map rectangles. The view callbacks bracket only the graphical step.
			upgradeDB(db, db.getBaseSubmapID());
			// call the preMapUpgrade method
			if (view != null)
			{
				view.preMapUpgrade();
			}

			upgradeMap(db, map, createdNodeList);

			// call the postMapUpgrade method
			if (view != null)
			{
				view.postMapUpgrade();
			}
		}

		// CREATE GRAPHICAL LINKS
		GraphicalLinkFactory.createGraphicalLinks(db, createdNodeList);

		// check for possible connmap aggregation
		checkAggregateConnmaps(createdSubmapList);
	}

	/**
	 * Moves old-format map coordinates into the per-map format, recursively for each submap.
	 * 
	 * @param db
	 *            the current database handle.
	 * @param mapId
	 *            the current map id.
	 */
	private static void upgradeDB(DatabaseSyncRequester db, DRSubmapID mapId)
	{
		Vector mapItems = db.getMapItemsOnSubmap(mapId);
		if (mapItems != null)
		{
			for (int i = 0; i < mapItems.size(); i++)
			{
				DRMapItemID itemId = (DRMapItemID) mapItems.elementAt(i);

				DRMapItemInfo itemInfo = db.getMapItem(itemId);

				if (itemInfo != null)
				{
					NodeDBUiInfo nodeUiInfo = (NodeDBUiInfo) itemInfo.getUiData();

					if (nodeUiInfo != null)
					{
						if (nodeUiInfo.m_boundRect != null)
						{
							// Copies the old single rectangle into the slot keyed by this map. An
							// item found on several submaps gets a slot for each, and the UI data
							// is written back even when there was nothing to copy.
							nodeUiInfo.setBoundRect(mapId, nodeUiInfo.m_boundRect);
						}

						db.setMapItemUiData(itemId, nodeUiInfo);
					}
				}

				// type 3 is a submap
				if (itemId.getType() == 3)
				{
					upgradeDB(db, (DRSubmapID) itemId);
				}
			}
		}
	}

	/**
	 * Upgrades a maps's submap devices after the graphical map upgrade.
	 * 
	 * @param db
	 *            the database to read/write data.
	 * @param createdNodeList
	 *            a hashtable of the existing nodes on the map.
	 */
	private static void upgradeSubmapLinks(DatabaseSyncRequester db, Hashtable createdNodeList)
	{
		// correct any wappers that were not added to subnetworks due to being
		// layer 2 devices in the first place
		List linkIDs = db.getAllLinkIDs();

		for (int j = 0; j < linkIDs.size(); j++)
		{
			DRLinkID currLinkID = (DRLinkID) linkIDs.get(j);

			DRLinkInfo currLink = db.getLink(currLinkID);

			DRMapItemID connItem1ID = currLink.getConnection1().getMapItemID();
			DRMapItemID connItem2ID = currLink.getConnection2().getMapItemID();

			// skip links to submaps (type 3)
			if ((connItem1ID.getType() == 3)
					|| (connItem2ID.getType() == 3))
			{
				continue;
			}

			// get the nodes
			GNode node1 = null;
			GNode node2 = null;
			boolean isNode1Router = false;
			boolean isNode2Router = false;

			Object obj1 = createdNodeList.get(connItem1ID);
			if (obj1 instanceof GNode)
			{
				node1 = (GNode) obj1;
			}
			else if (obj1 instanceof Vector)
			{
				// A Vector entry holds every graphical instance of one database item. Element 0 is
				// the first instance and is used as the link end, while lastElement is the
				// instance most recently appended by updateGraphicalRouter.
				node1 = (GNode) ((Vector) obj1).elementAt(0);
				isNode1Router = true;
			}

			Object obj2 = createdNodeList.get(connItem2ID);
			if (obj2 instanceof GNode)
			{
				node2 = (GNode) obj2;
			}
			else if (obj2 instanceof Vector)
			{
				node2 = (GNode) ((Vector) obj2).elementAt(0);
				isNode2Router = true;
			}

			GMap parentMap1 = node1.getParentMap();
			GMap parentMap2 = node2.getParentMap();

			if (!isNode1Router)
			{
				// A node on a map that is its own parent counts as a router here, as well as one
				// whose entry is a Vector. This is the same test used for top-level maps in
				// upgradeRouterLinks.
				isNode1Router = parentMap1.equals(parentMap1.getParentMap());
			}
			if (!isNode2Router)
			{
				isNode2Router = parentMap2.equals(parentMap2.getParentMap());
			}

			if (!(node1.getParentMap().getDatabaseItemID().equals(node2.getParentMap()
					.getDatabaseItemID())))
			{
				if (isNode1Router)
				{
					DRMapItemInfo currMapItem = db.getMapItem(connItem1ID);

					GMap parentMap = node2.getParentMap();

					Object graphObj = createdNodeList.get(connItem1ID);

					// update the graphical router
					DRSubmapID parentMapId = (DRSubmapID) parentMap.getDatabaseItemID();

					Vector itemsOnSubmap = db.getMapItemsOnSubmap(parentMapId);
					// Membership is re-read from the database on every link. The
					// addMapItemToSubmap below therefore stops a router linked to several devices
					// on the same submap from getting a second instance there.
					if ((itemsOnSubmap == null) || (!itemsOnSubmap.contains(connItem1ID)))
					{
						// The new instance is appended to the router's Vector. The placeNode call
						// below passes the existing neighbour first and this new instance second.
						graphObj = updateGraphicalRouter(graphObj, parentMap, currMapItem);
						if (graphObj != null)
						{
							// store the object
							createdNodeList.put(connItem1ID, graphObj);
							// place the node
							GRadialPlacer.placeNode(node2, (GDevice) ((Vector) graphObj)
									.lastElement(), parentMap);
						}
						// The database link is added even when no graphical object was made, so
						// later links see the router as already on this submap.
						db.addMapItemToSubmap(connItem1ID, parentMapId);
					}
				}
				if (isNode2Router)
				{
					DRMapItemInfo currMapItem = db.getMapItem(connItem2ID);

					GMap parentMap = node1.getParentMap();

					Object graphObj = createdNodeList.get(connItem2ID);

					// update the graphical router
					DRSubmapID parentMapId = (DRSubmapID) parentMap.getDatabaseItemID();

					Vector itemsOnSubmap = db.getMapItemsOnSubmap(parentMapId);
					if ((itemsOnSubmap == null) || (!itemsOnSubmap.contains(connItem2ID)))
					{
						graphObj = updateGraphicalRouter(graphObj, parentMap, currMapItem);
						if (graphObj != null)
						{
							// store the object
							createdNodeList.put(connItem2ID, graphObj);
							// place the node
							GRadialPlacer.placeNode(node1, (GDevice) ((Vector) graphObj)
									.lastElement(), parentMap);
						}
						db.addMapItemToSubmap(connItem2ID, parentMapId);
					}
				}
			}
		}
	}

	/**
	 * Upgrades a maps's submap devices after the graphical map upgrade.
	 * 
	 * @param db
	 *            the database to read/write data.
	 * @param map
	 *            the map to be upgraded.
	 * @param createdNodeList
	 *            a hashtable of the existing nodes on the map.
	 */
	private static void upgradeRouterLinks(DatabaseSyncRequester db, GMap map, Hashtable createdNodeList)
	{
		// correct any wappers that were not added to subnetworks due to being
		// layer 2 devices in the first place
		List linkIDs = db.getAllLinkIDs();

		for (int j = 0; j < linkIDs.size(); j++)
		{
			DRLinkID currLinkID = (DRLinkID) linkIDs.get(j);

			DRLinkInfo currLink = db.getLink(currLinkID);

			DRMapItemID connItem1ID = currLink.getConnection1().getMapItemID();
			DRMapItemID connItem2ID = currLink.getConnection2().getMapItemID();

			// skip links to submaps (type 3)
			if ((connItem1ID.getType() == 3)
					|| (connItem2ID.getType() == 3))
			{
				continue;
			}

			// get the nodes
			GNode node1 = null;
			GNode node2 = null;
			boolean isNode1Router = false;
			boolean isNode2Router = false;

			Object obj1 = createdNodeList.get(connItem1ID);
			if (obj1 instanceof GNode)
			{
				node1 = (GNode) obj1;
			}
			else if (obj1 instanceof Vector)
			{
				node1 = (GNode) ((Vector) obj1).elementAt(0);
				isNode1Router = true;
			}

			Object obj2 = createdNodeList.get(connItem2ID);
			if (obj2 instanceof GNode)
			{
				node2 = (GNode) obj2;
			}
			else if (obj2 instanceof Vector)
			{
				node2 = (GNode) ((Vector) obj2).elementAt(0);
				isNode2Router = true;
			}

			GMap parentMap1 = node1.getParentMap();
			GMap parentMap2 = node2.getParentMap();

			if (!isNode1Router)
			{
				isNode1Router = parentMap1.equals(parentMap1.getParentMap());
			}
			if (!isNode2Router)
			{
				isNode2Router = parentMap2.equals(parentMap2.getParentMap());
			}

			// both ends are nodes (type 1) on a top-level map
			if ((parentMap1.equals(parentMap1.getParentMap()))
					&& (parentMap2.equals(parentMap2.getParentMap()))
					&& (connItem1ID.getType() == 1)
					&& (connItem2ID.getType() == 1))
			{

				Vector subnets1 = db.getSubnetMembership((DRNodeID) connItem1ID);
				Vector subnets2 = db.getSubnetMembership((DRNodeID) connItem2ID);
				// find a subnet in common
				for (int i = 0; i < subnets1.size(); i++)
				{
					// Every subnet the two nodes share is visited, not just the first. The
					// membership checks below keep one instance per target submap.
					if (subnets2.contains(subnets1.elementAt(i)))
					{
						DRSubnetID subnet = (DRSubnetID) subnets1.elementAt(i);
						DRMultinetID multinet = db.getMultinetMembership(subnet);

						// find the node's corresponding subnetwork
						for (int k = 0; k < map.getNumNodes(); k++)
						{
							GNode node = map.getNode(k);
							if (node instanceof GBTSubnet)
							{
								GMap targetMap = ((GSubMap) node).getMap();
								DRSubmapID targetMapid = (DRSubmapID) node.getDatabaseItemID();
								DRSubmapInfo mapInfo = (DRSubmapInfo) db.getMapItem(targetMapid);
								// The target is the subnetwork submap whose multinet matches the
								// shared subnet's multinet.
								if (mapInfo.getMultinet().equals(multinet))
								{
									DRMapItemInfo currMapItem1 = db.getMapItem(connItem1ID);
									DRMapItemInfo currMapItem2 = db.getMapItem(connItem2ID);

									Object graphObj1 = createdNodeList.get(connItem1ID);
									Object graphObj2 = createdNodeList.get(connItem2ID);

									DRSubmapID targetMapId = (DRSubmapID) mapInfo.getId();

									Vector itemsOnSubmap = db.getMapItemsOnSubmap(targetMapId);

									// Cleared when item 1 is already on the target submap. If item
									// 2 is new, it is still placed beside item 1's latest
									// instance. If both were already present, nothing is placed.
									boolean needPlacing = true;

									if ((itemsOnSubmap == null)
											|| (!itemsOnSubmap.contains(connItem1ID)))
									{
										graphObj1 = updateGraphicalRouter(graphObj1, targetMap,
												currMapItem1);
										if (graphObj1 != null)
										{
											// store the object
											createdNodeList.put(connItem1ID, graphObj1);
										}

										db.addMapItemToSubmap(connItem1ID, targetMapId);
									}
									else
									{
										needPlacing = false;
									}

									if ((itemsOnSubmap == null)
											|| (!itemsOnSubmap.contains(connItem2ID)))
									{
										graphObj2 = updateGraphicalRouter(graphObj2, targetMap,
												currMapItem2);
										if (graphObj2 != null)
										{
											// store the object
											createdNodeList.put(connItem2ID, graphObj2);
											// place the node
											GRadialPlacer
													.placeNode(
															(GDevice) ((Vector) graphObj1)
																	.lastElement(),
															(GDevice) ((Vector) graphObj2)
																	.lastElement(), targetMap);
										}
										db.addMapItemToSubmap(connItem2ID, targetMapId);
									}
									else if (needPlacing)
									{
										// place the node
										GRadialPlacer.placeNode((GDevice) ((Vector) graphObj2)
												.lastElement(), (GDevice) ((Vector) graphObj1)
												.lastElement(), targetMap);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Method called on an existing map to repair the wapper node associations and perform a graphical map upgrade.
	 * 
	 * @param db
	 *            the detabase.
	 * @param map
	 *            the map to upgrade.
	 * @param createdNodeList
	 *            the hashtable of nodes on the map.
	 */
	private static void upgradeMap(DatabaseSyncRequester db, GMap map, Hashtable createdNodeList)
	{
		upgradeSubmapLinks(db, createdNodeList);

		upgradeRouterLinks(db, map, createdNodeList);
	}

	/**
	 * Updates the provided graphics router's nodes with a new instance created from the passed router item info data.
	 * Intended to be used on routers added to subnetworks and sub-submaps.
	 * 
	 * @param graphObj
	 *            the node array to modify.
	 * @param map
	 *            the parent map for this router.
	 * @param itemInfo
	 *            the router info to create a node for.
	 * 
	 * @return the new map item.
	 */
	private static Vector updateGraphicalRouter(Object graphObj, GMap map,
			DRMapItemInfo itemInfo)
	{
		Vector gObjects = new Vector();
		if (graphObj instanceof Vector)
		{
			gObjects = (Vector) graphObj;
		}
		else if (graphObj instanceof GDevice)
		{
			gObjects.addElement(graphObj);
		}
		if (gObjects == null)
		{
			gObjects = new Vector();
		}

		// The new instance is created on the given map and always appended last. Callers rely on
		// this when they use lastElement.
		GDevice gDevObj = (GDevice) GraphicalNodeFactory.createGraphicalNodeObject(map, itemInfo, true);
		gObjects.addElement(gDevObj);

		return gObjects;
	}

	/**
	 * For each submap in the passed hashtable, looks for any outgoing links from the submap which are redundant (i.e.
	 * going to the same place) and marks them as representing aggregated state.
	 * 
	 * @param createdSubmapList
	 *            a hashtable of map id keys and GSubMap.
	 */
	private static void checkAggregateConnmaps(Hashtable createdSubmapList)
	{
		GSubMap currSubmap = null;

		Enumeration e = createdSubmapList.elements();

		while (e.hasMoreElements())
		{
			currSubmap = (GSubMap) e.nextElement();

			// A submap with one link or none cannot have redundant links. Every link here is cast
			// to GConnMap.
			if (currSubmap.getNumLinks() > 1)
			{
				// create a vector of all the outside connmaps from this submap
				Vector submapConnmaps = new Vector();

				for (int i = 0; i < currSubmap.getNumLinks(); i++)
				{
					submapConnmaps.addElement(currSubmap.getLink(i));
				}

				GConnMap currConnMap = null;

				for (int j = 0; j < submapConnmaps.size(); j++)
				{
					currConnMap = (GConnMap) submapConnmaps.elementAt(j);
					// Each link is given the full list of the submap's links to compare itself
					// against.
					currConnMap.setIsAggregateConnMap(currSubmap, submapConnmaps);
				}
			}
		}
	}

	/**
	 * Records in the submap UI information whether the given map has no links.
	 * 
	 * @param map
	 *            the map to analyze.
	 * @param submapUiInfo
	 *            the UI information associated with submap.
	 */
	private static void setPreviousLinksPresentInfo(GMap map, SubmapDBUiInfo submapUiInfo)
	{
		int numLinks = map.getNumLinks();

		// Recorded when saving and read back by noPreviousLinks on the next positioning pass.
		submapUiInfo.setNoPreviousLinks(numLinks == 0);
	}

	/**
	 * Retrieves a flag specifying whether or not there were links present to other maps or submaps before the discovery
	 * process removed all previous links.
	 * 
	 * @param db
	 *            The current database handle.
	 * @param submapID
	 *            The ID of the submap to check.
	 * 
	 * @return True if no previous links were present.
	 */
	private static boolean noPreviousLinks(DatabaseSyncRequester db, DRSubmapID submapID)
	{
		boolean retVal = false;
		DRMapItemInfo submapItemObj = db.getMapItem(submapID);
		if (submapItemObj != null)
		{
			SubmapDBUiInfo submapUiInfo = (SubmapDBUiInfo) submapItemObj.getUiData();
			if (submapUiInfo != null)
			{
				// False when the submap item or its UI data is missing, so saved positions are
				// used if they exist.
				retVal = submapUiInfo.noPreviousLinks();
			}
		}
		return retVal;
	}
}
