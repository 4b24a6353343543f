package com.calvavex.wsd.tns.client.device.commands;

import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.Iterator;
import java.util.Vector;

/**
* This class provides a toolkit for the simple device command classes.
 *
 */

public class SDCommandToolkit
{

	/**
	 * Tests the suggested selection via the supplied CheckSelection interface.
	 * 
	 * @param v list of selected view items (map objects in a map view)
	 * @param check CheckSelection instance to verify items
	 * @return boolean true is selection OK and false otherwise
	 */	
	public static boolean isSelectionOK(Vector v, CheckSelection check)
	{
		// A null or empty list is never OK. The first item that check accepts makes the whole list
		// OK, and later items are not looked at. A null item or null item ID before that point
		// fails the list.
		if ( (v != null) && (v.size() != 0) )
		{
			for (int i=0; i<v.size(); i++)
			{
				ViewItem gno = (ViewItem)v.elementAt(i);
				if (gno == null) 
				{
					return false;
				}
				else 
				if ((gno instanceof GBTCloud) || (gno instanceof GBTFollowLink))
				{
					// Clouds and follow links are skipped, so a list that holds only those returns
					// false.
					continue;
				}
				
				DRItemID id = gno.getDatabaseItemID();
				if (id == null) 
				{
					return false;
				}
				
				

				if (check.ok(id))
					return true;
			}
		}
		return false;
	}

	/**
	 * Tests the suggested selection for a minimum of a single element.
	 * 
	 * @param v list of GNetObject instances
	 * @return boolean true is selection OK and false otherwise
	 */	
	public static boolean isSelectionMinSingle(Vector v)
	{
		// True for any non-null list with at least one element. The elements themselves are not
		// checked.
		if ( (v != null) && (v.size() >= 1)  )
			return true;
		return false;
	}
	
	// =====================================================================
	//                     The following methods are called
	// 					   checker methods.
	// =====================================================================
	
	/**
	 * Tests the suggested selection for nodes and links and no other objects.
	 * 
	 * @param v list of GNetObject instances
	 * @return boolean true is selection OK and false otherwise
	 */
	public static boolean isSelectionDeviceOrLink(Vector v)
	{
		return isSelectionDeviceOrLink(v, false);
	}

	/**
	 * This removes non-core nodes from the selection list.
	 * @param itemList List of selected nodes to work with.  The list will
	 * be modified to contain only the core nodes.
	 */
	public static void restrictToCoreNodes(Vector itemList)
	{
		DBDatabaseAccessInterface db = SDToolkit.getDB();
		// Removing through the iterator keeps the iteration valid, where Vector.remove here would
		// throw ConcurrentModificationException. Items that are not DRNodeID are kept.
		for (Iterator iter = itemList.iterator(); iter.hasNext(); )
		{
			Object selectedObject = iter.next();
			if (selectedObject instanceof DRNodeID)
			{
				if (! db.isCoreNode((DRNodeID) selectedObject) )
				{
					iter.remove();
				}
			}
		}
	}

	/**
	 * This removes non-core links from the selection list.
	 * @param itemList List of selected links to work with.  The list will
	 * be modified to contain only the core links.
	 */
	public static void restrictToCoreLinks(Vector itemList)
	{
		DBDatabaseAccessInterface db = SDToolkit.getDB();
		for (Iterator iter = itemList.iterator(); iter.hasNext(); )
		{
			Object selectedObject = iter.next();
			// Items that are not DRLinkID are left in the list.
			if (selectedObject instanceof DRLinkID)
			{
				if (! db.isCoreLink((DRLinkID) selectedObject) )
				{
					iter.remove();
				}
			}
		}
	}

	/**
	 * This removes any routing devices from the selection list.
	 * @param itemList The list to modify.
	 */
	public static void removeRoutingDevices(Vector itemList)
	{
		DBDatabaseAccessInterface db = SDToolkit.getDB();
		for (Iterator iter = itemList.iterator(); iter.hasNext(); )
		{
			Object selectedObject = iter.next();
			if (selectedObject instanceof DRNodeID)
			{
				if (db.isRoutingDevice((DRNodeID) selectedObject))
				{
					iter.remove();
				}
			}
		}
	}

	/**
	 * Restrict the node and link selection to only nodes or link IDs.
	 * @param v The selected items.  Any non-node/link IDs will be removed.
	 */
	public static void restrictToDevicesAndLinks(Vector v)
	{
		for (Iterator iter = v.iterator(); iter.hasNext(); )
		{
			// Every non-null element must be a DRItemID, or this cast throws ClassCastException.
			// Types 1, 2, 4 and 9 are kept; null and all other types are removed.
			DRItemID id = (DRItemID) iter.next();
			if (id != null)
			{
				switch (id.getType())
				{
					case 1:
					case 2:
					case 4:
					case 9:
						continue;

					default:
						iter.remove();
						break;
				}
			}
			else
			{
				iter.remove();
			}
		}
	}

	/**
	 * Restrict the node selection only nodes IDs.
	 * @param v The selected items.  Any non node IDs will be removed.
	 */
	public static void restrictToDevices(Vector v)
	{
		for (Iterator iter = v.iterator(); iter.hasNext(); )
		{
			// Only types 1 and 4 are kept. Null and every other type are removed.
			DRItemID id = (DRItemID) iter.next();
			if (id != null)
			{
				switch (id.getType())
				{
					case 1:
					case 4:
						continue;

					default:
						iter.remove();
						break;
				}
			}
			else
			{
				iter.remove();
			}
		}
	}

	/**
	 * Tests the suggested selection for nodes and links and no other objects.
	 * 
	 * @param v list of selected view items (map objects in a map view)
	 * @param acceptSubMaps true if submaps are acceptable
	 * @return boolean true is selection OK and false otherwise
	 */
	public static boolean isSelectionDeviceOrLink(Vector v, boolean acceptSubMaps)
	{
		// Unlike isSelectionOK, every item must pass here. One null item, null ID or rejected type
		// fails the whole list. Only GBTFollowLink is skipped, so a GBTCloud must carry an
		// accepted ID.
		if ( (v != null) && (v.size() != 0) )
		{
			for (int i=0; i<v.size(); i++)
			{
				ViewItem gno = (ViewItem)v.elementAt(i);
				if (gno == null) 
				{
					return false;
				}
				else if (gno instanceof GBTFollowLink)
				{
					continue;
				}
				
				DRItemID id = gno.getDatabaseItemID();
				if (id == null) 
				{
					return false;
				}
				else
				{
					switch( id.getType() )
					{
						case 1:
						case 2:
						case 4:
						case 5:
							break;
							
						// Types 3 and 6 pass only when acceptSubMaps is true. Any type outside 1
						// to 6 always fails.
						case 3:
						case 6:
							if (!acceptSubMaps)
								return false;
							break;
							
						default:
							return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * This removes non-IP devices from the selection list.
	 * @param v The selected items.  Null IDs and nodes without an IP address
	 * will be removed.
	 */
	public static void removeNonIPDevices(Vector v)
	{
		// IDs that are not DRNodeID are kept. A node is removed when the database has no info for
		// it or when its first IP address is null; later addresses are not consulted.
		DBDatabaseAccessInterface db = SDToolkit.getDB();
		for (Iterator iter = v.iterator(); iter.hasNext(); )
		{
			DRItemID id = (DRItemID) iter.next();
			if (id != null)
			{
				if (id instanceof DRNodeID)
				{
					DRNodeInfo nodeInfo = db.getNodeInfo((DRNodeID) id);
					if (nodeInfo != null)
					{
						if (nodeInfo.getIpAddressAt(0) == null)
							iter.remove();
					}
					else
					{
						iter.remove();
					}
				}
			}
			else
			{
				iter.remove();
			}
		}
	}

	/**
	 * This removes non-IP 3Com devices from the selection list.
	 * @param v The selected items.  Any non-3Com devices, nodes or non IP 
	 * devices will be removed.
	 */
	public static void restrictTo3ComIPDevices(Vector v)
	{
		DBDatabaseAccessInterface db = SDToolkit.getDB();
		for (Iterator iter = v.iterator(); iter.hasNext(); )
		{
			// Null IDs, IDs that are not DRNodeID, nodes without database info and nodes whose
			// first IP address is null are all removed.
			DRItemID id = (DRItemID) iter.next();
			if (id != null)
			{
				if (id instanceof DRNodeID)
				{
					DRNodeInfo nodeInfo = db.getNodeInfo((DRNodeID) id);
					if (nodeInfo != null)
					{
						if (nodeInfo.getIpAddressAt(0) != null)
						{
							// IP device.  Now check for 3Com
							DTDeviceTypeInfo typeInfo =
								SDToolkit.getDeviceTypeInfo(
									nodeInfo.getSysObjectID() );
						
							if (typeInfo.getIs3ComDevice() != 0)
								iter.remove();
						}
						else 
						{
							iter.remove();
						}
					}
					else
					{
						iter.remove();
					}
				}
				else
				{
					iter.remove();
				}
			}
			else
			{
				iter.remove();
			}
		}
	}

// ********************************************************************
//                         IMPLEMENTATION
// ********************************************************************

	/**
	 * The interface to be implemented for selection testing.
 	 *
	 */
	public interface CheckSelection
	{
		/**
		 * Returns true if OK on item.
		 * @param item DRItemID instance to check
		 * @return boolean true for OK on item and false otherwise
		 */
		public boolean ok(DRItemID item);
	}
}
