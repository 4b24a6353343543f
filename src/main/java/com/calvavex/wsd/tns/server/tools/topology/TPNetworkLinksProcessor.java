package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * This class processes link information collected from interfaces' ListTables
 * found in the switches of a network, and corrects for link anomalies occurring
 * in layer 3 switches.
 *
 */
class TPNetworkLinksProcessor {
	private static Logger s_logger = Logger.getLogger(TPNetworkLinksProcessor.class.getName());
	private static ResourceHandler s_rh = ResourceHandler.getResourceHandler(
		"com.calvavex.wsd.tns.server.tools.topology.TopologyMetrics");
	
	private static final String TRUE = "true";
    
    private TPMultinetTopology[] m_allMultinets;
	private DBDatabaseAccessInterface m_database;
	
	/**
	 * Maps each item ID to a Vector of the links touching that item, clouds included. deleteLink
	 * keeps these lists in step with the multinet link lists.
	 */
	private HashMap m_nodeIdToLinksMap;

	/** 
	 * Used for comparing links on the same port: two links are equal when
	 * the items at the other end of the port are equal.
	 */
	private static class CompareLink
	{
		DRMapItemID m_itemAtOtherEnd;
		
		CompareLink(DRPortID port, DRLinkInfo link)
		{
			// When connection1 has no port or a different port, the item on connection1 is taken
			// as the other end.
			if( link.getConnection1().getPortID() != null &&
				link.getConnection1().getPortID().equals(port))
			{
				m_itemAtOtherEnd = link.getConnection2().getMapItemID();
			}
			else
			{
				m_itemAtOtherEnd = link.getConnection1().getMapItemID();
			}
		}
		
		public boolean equals(Object obj)
		{
			CompareLink clink = (CompareLink)obj;
			
			if( clink.m_itemAtOtherEnd.equals(m_itemAtOtherEnd))
			{
				return true;
			}
			
			return false;
		}
	}
	
	TPNetworkLinksProcessor(TPMultinetTopology[] allMultinets,
							DBDatabaseAccessInterface database)
	{
		m_allMultinets = allMultinets;
		m_database = database;
	}
	
	/** 
	 *  This algorithm corrects invalid links for layer 3 switches.
	 *  In some switches, it is possible to physically connect multiple
	 *  VLANs through the same port (trunking). Invalid links occur
	 *  when we successfully detect a connection from one separate
	 *  VLAN to one device, and another separate VLAN to the other
	 *  device, but we are fooled into detecting a link between
	 *  the two devices. This set of functions aims to detect all
	 *  links incident on an L3 switch device that are non-existent
	 *  underneath the shadow of VLANs, and to delete these links.
	 */
	void processNetworkLinks()
	{
		// The flag is compared after lower-casing, so "TRUE" and "True" also enable the pass.
		if( s_rh.getString("REMOVE_MULTIPLE_LINKS_FROM_SAME_PORT").toLowerCase().equals(TRUE) )
		{
			removeMultipleLinksFromSamePort();
		}

		// This map must be built after the same-port pass, so it holds only the surviving links.
		// It must exist before the subnet pass, whose deletions read and update it.
		m_nodeIdToLinksMap = getNodeIdToLinksMap();
		
		if( s_rh.getString("REMOVE_MULTIPLE_LINKS_FROM_DEVICE_ON_DIFFERENT_SUBNETS").toLowerCase().equals(TRUE))
		{
			removeMultipleLinksFromDeviceOnDifferentSubnets();
		}
			
		// L3 switches are gathered after the subnet pass, so items deleted there are not
		// considered.
		Vector layer3Switches = getAllLayer3Switches(m_nodeIdToLinksMap);
		
		Iterator l3Switches = layer3Switches.iterator();
		while(l3Switches.hasNext())
		{
			DRNodeID l3Switch = (DRNodeID) l3Switches.next();
			// This is the live list stored in the map, so later deletions made by deleteLink also
			// shrink it.
			Vector linksToL3Switch = (Vector) m_nodeIdToLinksMap.get(l3Switch);
			
			// Create a mapping of ports on the L3 switch to links
			// that are connected to more than one link.
			HashMap portToLinksMap = getPortsConnectedToMoreThanOneLink(l3Switch, linksToL3Switch);
			
			if( s_rh.getString("REMOVE_DUPLICATE_LINKS_FROM_L3_SWITCH").toLowerCase().equals(TRUE))
			{
				removeDuplicateLinks(portToLinksMap);
			}
			
			if( s_rh.getString("REMOVE_FALSE_LINKS_CAUSED_BY_VLANS").toLowerCase().equals(TRUE))
			{
				removeFalseLinksCausedByVLANs(l3Switch, portToLinksMap);	
			}
		}
		
	}

	/**
	 * Several multinet topologies may contain duplicate links, which this
	 * function scans for and removes, including from the nodeIdToLinksMap.
	 * @param portToLinksMap	Mapping from port to a series of links incident on
	 *							the port (which may be related by VLANs).
	 */
	private void removeDuplicateLinks(HashMap portToLinksMap)
	{
		Iterator iPortToLinks = portToLinksMap.keySet().iterator();
		
		while(iPortToLinks.hasNext())
		{
			DRPortID port = (DRPortID) iPortToLinks.next();
			Vector uniqueLinks = new Vector();
			
			Vector linksToPort = (Vector) portToLinksMap.get(port);
			Iterator iLinks = linksToPort.iterator();
			
			while( iLinks.hasNext())
			{
				DRLinkInfo link = (DRLinkInfo) iLinks.next();
				CompareLink clink = new CompareLink(port, link);
				
				// Vector.contains compares through CompareLink.equals, which looks only at the
				// item at the other end. Two links to the same item from this port count as
				// duplicates even when their far ports differ.
				if( !uniqueLinks.contains(clink))
				{
					uniqueLinks.add(clink);
				}
				else
				{
					// -- Duplicate link to device on same port. Remove the
					// duplicate link. The first one in the list is kept.
					iLinks.remove();
					deleteLink(link);
				}
			}
		}
	}

	/** 
	 * Looks for nodes having exactly one link to a node on a different subnet
	 * and exactly one link to a cloud. If the end of the link to the other
	 * subnet has no port, it is given the port of the link to the cloud, and
	 * the link to the cloud is deleted. The cloud itself is deleted when no
	 * links to it remain.
	 */
	private void removeMultipleLinksFromDeviceOnDifferentSubnets() {
		Vector nodeInfos = m_database.getAllNodeInfos();
		if( nodeInfos == null )
			return;

		Iterator iterator = nodeInfos.iterator();

		while( iterator.hasNext() )
		{
			DRNodeInfo nodeInfo = (DRNodeInfo) iterator.next();

			Object [] data = getMultipleLinks(nodeInfo);

			if( data != null )
			{
				DRLinkInfo linkToNodeOnOtherSubnet = (DRLinkInfo) data[1];
				DRLinkInfo linkToCloud = (DRLinkInfo) data[3];

				// Takes the port at this node's end of the cloud link.
				DRPortID portID = (linkToCloud.getConnection1().getMapItemID().equals(nodeInfo.getId())) ? linkToCloud.getConnection1().getPortID() : linkToCloud.getConnection2().getPortID();
				
				// -- if the port is null, then we make sure that the device was converted to an endstation
				// - possibly because of an invalid management IP address.
				if( portID != null || isEndstation((DRMapItemID)nodeInfo.getId()))
				{
					DRConnectionInfo nodelinkEnd = (linkToNodeOnOtherSubnet.getConnection1().getMapItemID().equals(nodeInfo.getId())) ? linkToNodeOnOtherSubnet.getConnection1() : linkToNodeOnOtherSubnet.getConnection2();

					if( nodelinkEnd.getPortID() == null )
					{
						nodelinkEnd.setPortID(portID);
						// The changed port is stored before the cloud link is deleted.
						m_database.setLinkDetails(linkToNodeOnOtherSubnet);

						// -- delete the correct link
						deleteLink(linkToCloud);

						DRCloudInfo cloudInfo = (DRCloudInfo) data[2];
						// This is read after deleteLink, so an empty list means the cloud link
						// just removed was its last one.
						Vector linksToCloud = (Vector)m_nodeIdToLinksMap.get(cloudInfo.getId());
						if( linksToCloud != null && linksToCloud.size() == 0 )
						{
							deleteMapItem(cloudInfo);
						}
					}
				}
			}
		}
	}

	/** 
	 * Delete properly (information from database and member hashtables.
	 * NOTE: does not check for orphaned items (careful to delete all links
	 * or items connected to the object!) 
	 * @param itemInfo - item to delete
	 */
	private void deleteMapItem(DRMapItemInfo itemInfo) {
		DRItemID itemId = itemInfo.getId();

		// -- delete from database
		m_database.deleteItem(itemId);

		// -- delete from our table
		m_nodeIdToLinksMap.remove(itemId);
	}

	/** 
	 * Check if the given node has multiple links, one of which
	 * is from a different subnet, and one of which is through a cloud.
	 * This is done to detect cases where two different links exist
	 * on different subnets, but both go through the cloud, but only
	 * one of the links has port information included.
	 * @return object array containing:
	 * 			[0] - the DRNodeInfo of another node on another subnet
	 * 			[1] - the DRLinkInfo of link to another node on another subnet
	 * 			[2]	- a DRCloudInfo of the cloud we are linked to
	 * 			[3]	- the DRLinkInfo of link to the cloud described by [2]
	 * 		null if the above conditions are not met.
	 * 		This method also returns null if more than one of [0] or more than one
	 * 		of [2] exists.
	 * @param nodeInfo node to inspect
	 */
	private Object[] getMultipleLinks(DRNodeInfo nodeInfo) {
		Vector links = (Vector)m_nodeIdToLinksMap.get(nodeInfo.getId());
		// Fewer than two links cannot supply both a different-subnet link and a cloud link.
		if( links != null && links.size() >= 2 )
		{
			Object [] returnArray = new Object[4];

			Iterator iterator = links.iterator();
			while( iterator.hasNext() )
			{
				DRLinkInfo linkInfo = (DRLinkInfo) iterator.next();
				DRMapItemID otherEnd = getOtherEndOfLink(linkInfo, (DRMapItemID) nodeInfo.getId());
				DRMapItemInfo itemInfo = m_database.getMapItem(otherEnd);
				if( itemInfo instanceof DRNodeInfo )
				{
					// -- is the other endpoint on a different subnet?
					DRNodeInfo otherEndInfo = (DRNodeInfo) itemInfo;
					if( !onSameSubnet(nodeInfo, otherEndInfo ))
					{
						// -- this is a link to another devices fulfilling the first part of the condition.
						if( returnArray[0] == null )
						{
							returnArray[0] = otherEndInfo;
							returnArray[1] = linkInfo;
						}
						else
						{
							// A second different-subnet link ends the search at once, before any
							// cloud is checked.
							return null;	// -- too many such links to be able to guess the
											// cause of the problem.
						}
					}
				}

				if( itemInfo instanceof DRCloudInfo )
				{
					// -- this is a link to a cloud that fulfills the second part of the condition.
					if( returnArray[2] == null )
					{
						returnArray[2] = itemInfo;
						returnArray[3] = linkInfo;
					}
					else
					{
						return null;	// - have more than one link to a cloud - not considered.
					}
				}
			}

			// All four slots must be set: exactly one different-subnet node and exactly one cloud.
			// Other links of the node are ignored.
			for( int i = 0; i < returnArray.length; i++ )
			{
				if( returnArray[i] == null )
					return null;
			}

			return returnArray;
		}

		return null;
	}

	/** Assumes that the two nodes each have one valid IP address and
	 * 	the first in the getIpInfoAt(0) list is the desired one for
	 *  comparison. If a check cannot be done, returns true (to prevent us from
	 *  messing with LinkInfos from L2 switches and the like).
	 */
	private boolean onSameSubnet(DRNodeInfo nodeInfo, DRNodeInfo otherEndInfo)
	{
		// Defaults to true, so a missing IP info or network address never makes a node count as on
		// another subnet.
		boolean onSameSubnet = true;

		DRIpAddressInfo ipInfo1 = nodeInfo.getIpInfoAt(0);
		DRIpAddressInfo ipInfo2 = otherEndInfo.getIpInfoAt(0);
		if( ipInfo1 != null && ipInfo2 != null )
		{
			DRIpAddress networkAddress1 = ipInfo1.getNetworkAddress();
			DRIpAddress networkAddress2 = ipInfo2.getNetworkAddress();

			if( networkAddress1 != null && networkAddress2 != null )
			{
				onSameSubnet = networkAddress1.equals(networkAddress2);
			}
		}

		return onSameSubnet;
	}

	/** 
	 * Return a map of node IDs to links
	 * @return one HashMap for whole network
	 */
	private HashMap getNodeIdToLinksMap() {
		HashMap nodeIdToLinksMap = new HashMap();

		for (int i = 0; i < m_allMultinets.length; i++)
		{
			Vector links = m_allMultinets[i].getLinks();
			if (links != null)
			{
				Iterator iLinks = links.iterator();
				while (iLinks.hasNext())
				{
					DRLinkInfo link = (DRLinkInfo) iLinks.next();

					DRMapItemID end1 = link.getConnection1().getMapItemID();
					Vector linksToNode = (Vector) nodeIdToLinksMap.get(end1);
					if (linksToNode == null)
					{
						linksToNode = new Vector();
						nodeIdToLinksMap.put(end1, linksToNode);
					}
					// Each link is listed under both of its ends. A link found in several
					// multinets is listed once per multinet.
					linksToNode.add(link);

					DRMapItemID end2 = link.getConnection2().getMapItemID();
					linksToNode = (Vector) nodeIdToLinksMap.get(end2);
					if (linksToNode == null)
					{
						linksToNode = new Vector();
						nodeIdToLinksMap.put(end2, linksToNode);
					}
					linksToNode.add(link);
				}
			}
		}

		return nodeIdToLinksMap;
	}

	/**
	 * Returns the IDs of all items in the map that are Layer 3 switches.
	 * @param nodeIdToLinksMap map whose keys are the item IDs to check
	 * @return vector of Layer 3 switch IDs
	 */
	private Vector getAllLayer3Switches(HashMap nodeIdToLinksMap)
	{
		Vector l3switches = new Vector();

		Iterator nodes = nodeIdToLinksMap.keySet().iterator();
		while (nodes.hasNext())
		{
			DRMapItemID node = (DRMapItemID) nodes.next();
			if (isLayer3Switch(node))
			{
				l3switches.add(node);
			}
		}

		return l3switches;
	}

	/**
	 * Determine whether the given item is a Layer 3 switch.
	 * @param itemID
	 * @return true if the item is a node with both capability bits 0x8 and 0x10 set
	 */
	private boolean isLayer3Switch(DRMapItemID itemID)
	{
		boolean isL3Switch = false;

		// A capabilities value of 0x18 qualifies, while 0x08 or 0x10 alone does not.
		if (itemID.getType() == 1)
		{
			DRMapItemInfo itemInfo = m_database.getMapItem(itemID);
			if (itemInfo instanceof DRNodeInfo)
			{
				DRNodeInfo node = (DRNodeInfo) itemInfo;
				if ((node.getCapabilities() & DRNodeInfo.ROUTING) != 0)
				{
					if ((node.getCapabilities() & DRNodeInfo.SWITCHING) != 0)
					{
						isL3Switch = true;
					}
				}
			}
		}

		return isL3Switch;
	}

	/**
	 * This method returns the ports of the specified Layer 3 switch
	 * that connected to more than one link by the network topology.
	 * @param l3Switch
	 * @param linksToL3Switch
	 * @return mapping from each such port to the links on it
	 */
	private HashMap getPortsConnectedToMoreThanOneLink(DRNodeID l3Switch, Vector linksToL3Switch)
	{
		HashMap portsToLinksMap = new HashMap();

		Iterator iLinks = linksToL3Switch.iterator();
		while (iLinks.hasNext())
		{
			DRLinkInfo link = (DRLinkInfo) iLinks.next();

			DRPortID port = null;
			if (link.getConnection1().getMapItemID().equals(l3Switch))
			{
				port = link.getConnection1().getPortID();
			}
			else
			{
				port = link.getConnection2().getPortID();
			}

			// A link with no port at the switch end is never grouped, so neither duplicate nor
			// VLAN removal sees it.
			if (port != null)
			{
				Vector linksToPort = (Vector) portsToLinksMap.get(port);
				if (linksToPort == null)
				{
					linksToPort = new Vector();
					portsToLinksMap.put(port, linksToPort);
				}
				linksToPort.add(link);
			}
		}

		Iterator iter = portsToLinksMap.values().iterator();
		while (iter.hasNext())
		{
			Vector linksToPort = (Vector) iter.next();
			// Removing through the values iterator also drops the port's key from the map.
			if (linksToPort.size() < 2)
			{
				iter.remove();
			}
		}
		
		return portsToLinksMap;
	}


	private void deleteLink(DRLinkInfo link)
	{
		// Logging runs before the lists change, and it reads both ends from the database even when
		// debug output is off.
		printDebug(link);

		DRMapItemID end1 = link.getConnection1().getMapItemID();
        Vector linksToEnd1 = (Vector) m_nodeIdToLinksMap.get(end1);
        // Vector.remove drops only the first occurrence of the link in each list.
        linksToEnd1.remove(link);
        
        DRMapItemID end2 = link.getConnection2().getMapItemID();
        Vector linksToEnd2 = (Vector) m_nodeIdToLinksMap.get(end2);
        linksToEnd2.remove(link);
        
        // -- now search through all multinet topologies for links
        // and delete it!
        for (int i = 0; i < m_allMultinets.length; i++)
        {
            Vector links =  m_allMultinets[i].getLinks();
            links.remove(link);
        }
	}

	/**
	 * This method contains the main algorithm for removing false links
	 * from hypothetical trunked Layer 3 switch ports.
	 * @param l3Switch
	 * @param portToLinksMap
	 */
	private void removeFalseLinksCausedByVLANs(DRNodeID l3Switch, HashMap portToLinksMap)
	{
		Iterator iPortToLinks = portToLinksMap.keySet().iterator();
		
		while(iPortToLinks.hasNext())
		{
			DRPortID port = (DRPortID) iPortToLinks.next();
			Vector linksToL3Port = (Vector) portToLinksMap.get(port);

			Iterator iLinksToL3Port = linksToL3Port.iterator();
			// linksToL3Port belongs to portToLinksMap, not to m_nodeIdToLinksMap, and deleteLink
			// never touches it. Iterating it while deleting links is therefore allowed, but
			// deleted links are still visited.
			while (iLinksToL3Port.hasNext())
			{
				DRLinkInfo linkToL3Switch = (DRLinkInfo) iLinksToL3Port.next();
				DRMapItemID otherEndOfLink = getOtherEndOfLink(linkToL3Switch, l3Switch);
				if (isCloud(otherEndOfLink))
				{
					DRMapItemID cloud = otherEndOfLink;
                    Vector vLinksToCloud = (Vector)m_nodeIdToLinksMap.get(otherEndOfLink);
					// deleteLink shrinks the cloud's list in m_nodeIdToLinksMap, so the loop walks
					// a copy. Without the clone the iterator would fail on the first deletion.
					Iterator iLinksToCloud = ((Vector)vLinksToCloud.clone()).iterator();
					while (iLinksToCloud.hasNext())
					{
						DRLinkInfo linkToCloud = (DRLinkInfo) iLinksToCloud.next();
						if (!linkToCloud.equals(linkToL3Switch))
						{
							DRMapItemID itemLinkedToCloud = getOtherEndOfLink(linkToCloud, cloud);
							if (isEndstation(itemLinkedToCloud))
							{
								Vector linksToEndstation = (Vector) m_nodeIdToLinksMap.get(itemLinkedToCloud);
								// An endstation loses this link only when it has at least one
								// other link, so it is never left unlinked. Counts drop as links
								// are deleted, so the order of the links decides which one
								// survives.
								if (linksToEndstation.size() > 1)
								{
									deleteLink(linkToCloud);
								}
							}
						}
					}
					
					// delete dead clouds 
					if (vLinksToCloud.size() == 1)
					{						
						deleteLink(linkToL3Switch);
						removeCloud(cloud);
					}
				}
				else if (isEndstation(otherEndOfLink))
				{
					DRMapItemID endstation = otherEndOfLink;
					Vector linksToEndstation = (Vector) m_nodeIdToLinksMap.get(endstation);
					if (linksToEndstation.size() > 1)
					{
						deleteLink(linkToL3Switch);
					}
				}
			}
		}
	}

	/**
	 * Given the link L1 and the item ID X, this method
	 * returns the item at the other end of the link L1. For
	 * example, getOtherEndOfLink( (A <-> B), B) returns A.
	 * @param link
	 * @param itemID
	 * @return the item at the other end of the link
	 */
	private DRMapItemID getOtherEndOfLink(DRLinkInfo link, DRMapItemID itemID)
	{
        DRMapItemID otherEndOfLink = null;
        
        if (link.getConnection1().getMapItemID().equals(itemID))
        {
        	otherEndOfLink = link.getConnection2().getMapItemID();
		}
        else
        {
			otherEndOfLink = link.getConnection1().getMapItemID();
		}
        
		return otherEndOfLink;
	}

	/**
	 * We define a cloud as a Map Item ID having type 5.
	 * @param itemID
	 * @return true if the item is a cloud
	 */
	private boolean isCloud(DRMapItemID itemID)
	{
		return itemID.getType() == 5;
	}

	/**
	 * We define an endstation as a node having no management information.
	 * @param itemID
	 * @return true if the item is an endstation
	 */
	private boolean isEndstation(DRMapItemID itemID)
	{
		boolean isEndstation = false;

		DRMapItemInfo itemInfo = m_database.getMapItem(itemID);
		if (itemInfo instanceof DRNodeInfo)
		{
			DRNodeInfo nodeInfo = (DRNodeInfo) itemInfo;
			isEndstation = (nodeInfo.getMgmtInfo() == null);
		}

		return isEndstation;
	}
	
	private void removeCloud(DRMapItemID cloud)
	{	
		// send delete cloud request to the database.
		m_database.deleteItem(cloud);
	}
	
	
	
	/**
	 * Removes links of a multinet that share a port with another link,
	 * keeping the link that has more port information.
	 */
	private void removeMultipleLinksFromSamePort()
	{
		// This map is shared by all multinets, so a link in a later multinet can displace one in
		// an earlier multinet. Each value holds the owning link list, so the removal below hits
		// the right multinet.
		HashMap portIDToLinkData = new HashMap();
		Vector removedLinks = null;
		
		// --- go through each port on source and find an equivalent port in the target
		for( int i = 0; i < m_allMultinets.length; i++ )
		{
			TPMultinetTopology mt = m_allMultinets[i];
			Vector links = null;
			
			if( mt != null )
			{
				links = mt.getLinks();
			}
			
			removedLinks = new Vector();
			DRLinkInfo oldLinkInfo = null;
			DRLinkInfo newLinkInfo = null;
			Object[] oldLinkData = null;
			Object[] newLinkData = null;
			DRPortID portID = null;
			
			// -- this is the current number of port IDs we have between the current
			// and (possibly) old link info (used as a measure of what we should throw
			// away (in terms of multiple links connected to this specific port)).
			int linkInfoCount = 0;
			// A score counts the non-null port IDs of a link, from 0 to 2. Old port on one end
			// only (1) against new with both (2): the new link wins. A tie keeps the old link.
			int oldLinkInfoCount = 0;
			
			for( int j = 0; links != null && j < links.size(); j++ )
			{
				// -- get the LinkInfo
				newLinkInfo = (DRLinkInfo)links.elementAt(j);

				// -- map the link data as a cookie to each port
				newLinkData = new Object[2];
				newLinkData[0] = links;
				newLinkData[1] = newLinkInfo;
				
				for( int k = 0; k < 2; k++ )
				{
					if( k == 0 )
					{
						portID = newLinkInfo.getConnection1().getPortID();
					}
					else
					{
						portID = newLinkInfo.getConnection2().getPortID();
					}
					
					oldLinkData = null;
					if( portID != null )
					{
						oldLinkData = (Object[])portIDToLinkData.get(portID);
					}
					
					linkInfoCount = 0;
					oldLinkInfoCount = 0;
					if( oldLinkData != null )
					{
						oldLinkInfo = (DRLinkInfo)oldLinkData[1];
						
						if( oldLinkInfo.getConnection1().getPortID() != null )
						{ ++oldLinkInfoCount; }
						if( oldLinkInfo.getConnection2().getPortID() != null )
						{ ++oldLinkInfoCount; }
						
						if( newLinkInfo.getConnection1().getPortID() != null )
						{ ++linkInfoCount; }
						if( newLinkInfo.getConnection2().getPortID() != null )
						{ ++linkInfoCount; }
						
						// put the new mapping in
						 if( linkInfoCount > oldLinkInfoCount )
					 	 {
							// replace the old info with the new since the new one has more port info
							portIDToLinkData.put(portID, newLinkData);
							
							// remove the offending old link 
							removedLinks.add(oldLinkData);
					 	}
						else
						{
							// remove the offending new link - the old one is considered the best
							removedLinks.add(newLinkData);
							break;
						}
					}
					else
					{
						// A link end without a port is never entered in the map, so links that
						// lack ports cannot collide.
						if( newLinkInfo != null && portID != null )
						{
							// put the new mapping into the new mapping table
							portIDToLinkData.put(portID, newLinkData);
						}
					}
				}
			}
			
			// -- now delete the corrupt links from the list of links that we have
			Object[] removedLinkData = null;
			Vector removeList = null;
			DRLinkInfo removedLink = null;
			
			// Removals wait until the scan of this multinet is done. Removing inside the index
			// loop would shift the elements and skip the link after each removed one.
			for( int j = 0; j < removedLinks.size(); j++ )
			{
				removedLinkData = (Object[])removedLinks.elementAt(j);
				removeList = (Vector)removedLinkData[0];
				removedLink = (DRLinkInfo)removedLinkData[1];
				
				removeList.remove(removedLink);
			}
		}
	}

	/**
	 * Logs the link being deleted for debugging purposes.
	 * @param linkToL3Switch
	 */
	private void printDebug(DRLinkInfo linkToL3Switch)
	{
		DRMapItemInfo end1 = m_database.getMapItem(linkToL3Switch.getConnection1().getMapItemID());
		DRMapItemInfo end2 = m_database.getMapItem(linkToL3Switch.getConnection2().getMapItemID());

		DRPortInfo port1 = null;
		if (linkToL3Switch.getConnection1().getPortID() != null)
		{
			port1 = m_database.getPort(linkToL3Switch.getConnection1().getPortID());
		}

		DRPortInfo port2 = null;
		if (linkToL3Switch.getConnection2().getPortID() != null)
		{
			port2 = m_database.getPort(linkToL3Switch.getConnection2().getPortID());
		}
		
		String port1Text = port1 != null ? port1.getIndex() : "N/A";
		String port2Text = port2 != null ? port2.getIndex() : "N/A";

		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "TPNetworkLinksProcessor deleting invalid links:");
			s_logger.log(Level.DEBUG, end1.getName() + ", port " + port1Text +
					" <-----> " + end2.getName() + ", port " + port2Text);
		}
	}
}
