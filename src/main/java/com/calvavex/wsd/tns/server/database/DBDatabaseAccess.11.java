package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Network database class - maintains data about devices added, discovered to
 * the SWL map.
 */

public class DBDatabaseAccess implements DBDatabaseAccessInterface,
		DYSubnetDiscoverySink, TPDataSinkInterface, HealthSinkIfc, Cloneable {
	protected DBItemChangeSinkMux m_itemChangeMux;
	// the mux class which handles calling of the sinks of this interface
	DRVersionInfo m_versionInfo;
	// The version of the data representation used for this database.

	Hashtable m_portToUnitIDHash; // maps port id's to unit id's
	Hashtable m_unitToNodeIDHash; // maps unit id's to node id's
	Hashtable m_nodeHash;
	Hashtable m_subnetHash;
	Hashtable m_linkHash;
	/**
	 * Maps a node's map item id to a Vector of DRSubnetID, as read by getCoreLinksAndNodes.
	 */
	Hashtable m_nodeOnSubnetsHash;
	DRRADIUSInfo m_radius;

	/**
	 * Collect the core nodes on the given subnets and the links between them
	 * and their neighbors. core nodes are the most interesting nodes to
	 * monitor latency. <br>
	 * <ul>
	 * <li/> layer 2 switch/bridges
	 * <li/> Layer 3 routers <li/> RADIUS authentication servers
	 * </ul>
	 * 
	 * @param subnets
	 *            Vector of DRSubnetInfo objects.
	 * @return A vector of DRNodeID objects of the core nodes, followed by
	 *         DRLinkID objects which represent links to and from core nodes.
	 */
	public synchronized Vector getCoreLinksAndNodes(Vector subnets) {
		Hashtable coreHash = new Hashtable();
		for (int i = 0; i < subnets.size(); i++) {
			DRSubnetInfo subnet1 = (DRSubnetInfo) subnets.elementAt(i);
			// because the Ids are equivalent, but not the objects themselves
			// we have to get the subnet from the
			// local database.
			Iterator subnetIter = m_subnetHash.values().iterator();
			while (subnetIter.hasNext()) {
				DRSubnetInfo subnet2 = (DRSubnetInfo) subnetIter.next();
				// A subnet is matched by IP address and mask. The break takes only the first
				// stored match for each given subnet, and coreHash keeps a node found on several
				// subnets only once.
				if (subnet1.getIpAddress().equals(subnet2.getIpAddress())
						&& subnet1.getSubnetMask().equals(
								subnet2.getSubnetMask())) {
					Vector nodes = subnet2.getNodes();
					if (nodes != null) {
						for (int k = 0; k < nodes.size(); k++) {
							DRNodeInfo nodeInfo = (DRNodeInfo) nodes
									.elementAt(k);
							DRNodeID nodeId = (DRNodeID) nodeInfo.getId();
							if (isCoreNode(nodeId)) {
								coreHash.put(nodeId, nodeInfo);
							}
						}
					}
					break;
				}
			}
		}

		// now we have a hashtable of all the core nodes on the given subnets.
		// go through links of map items and find 1 hop neighbors.
		Vector coreIds = new Vector();
		// The result vector holds node ids first and link ids after them. The node order follows
		// Hashtable key order, so it is not stable between calls.
		Enumeration eCoreHash = coreHash.keys();
		while (eCoreHash.hasMoreElements()) {
			coreIds.addElement(eCoreHash.nextElement());
		}

		Hashtable linkHash = new Hashtable();
		if (coreIds.size() > 0) {
			// This map is built once per call and lists every link under both of its ends.
			Hashtable linksOnMapItems = getLinksOnMapItems();
			int numCoreNodes = coreIds.size();
			// first get 1 hop links.
			for (int i = 0; i < numCoreNodes; i++) {
				Vector nodeLinkIds = (Vector) linksOnMapItems.get(coreIds
						.elementAt(i));
				if (nodeLinkIds != null) {
					for (int j = 0; j < nodeLinkIds.size(); j++) {
						DRLinkID linkId = (DRLinkID) nodeLinkIds.elementAt(j);
						// A link reached from two core nodes goes straight into the result and is
						// removed from linkHash. The cloud search below then sees only links with
						// one core end. For example, if core nodes A and B share L1, L1 is added
						// here. If A also has L2 to a type 5 item whose link L3 reaches a subnet
						// node, the result is [A, B, L2, L1] or [B, A, L2, L1].
						if (linkHash.containsKey(linkId)) {
							// we have two nodes on this link,
							// which means that it should be
							// in the list, no use putting it again.
							coreIds.addElement(linkId);
							linkHash.remove(linkId);
						} else {
							linkHash.put(linkId, m_linkHash.get(linkId));
						}
					}
				}
			}

			// now go through each link, and get links
			// from non-core nodes that are connected
			// to core links.
			Enumeration eLinkIds = linkHash.keys();
			// Each remaining link is added at most once: the labelled continue leaves the nested
			// loops on the first match. A link with one core end and no type 5 end is never
			// returned.
			l2: while (eLinkIds.hasMoreElements()) {
				DRLinkID linkId = (DRLinkID) eLinkIds.nextElement();
				DRLinkInfo linkInfo = (DRLinkInfo) linkHash.get(linkId);
				// we need to find a cloud that is
				// attached to this link.
				DRMapItemID mapItemId = linkInfo.getConnection1()
						.getMapItemID();
				if (mapItemId.getType() != 5) {
					mapItemId = linkInfo.getConnection2().getMapItemID();
					if (mapItemId.getType() != 5) {
						mapItemId = null;
					}
				}

				if (mapItemId != null) {
					// get the list of links on this cloud.
					Vector cloudLinkIds = (Vector) linksOnMapItems
							.get(mapItemId);
					if (cloudLinkIds != null) {
						for (int i = 0; i < cloudLinkIds.size(); i++) {
							DRLinkID nextLinkId = (DRLinkID) cloudLinkIds
									.elementAt(i);
							if (nextLinkId.equals(linkId)) {
								continue;
							} else {
								linkInfo = (DRLinkInfo) m_linkHash
										.get(nextLinkId);
								// now we need to find out if the other end
								// is also in the one of the given subnets.
								mapItemId = linkInfo.getConnection1()
										.getMapItemID();
								// Only type 1 ends are followed to m_nodeOnSubnetsHash. Links from
								// the type 5 item to other type 5 items are skipped.
								if (mapItemId.getType() != 1) {
									mapItemId = linkInfo.getConnection2()
											.getMapItemID();
									if (mapItemId.getType() != 1) {
										continue;
									}
								}
								Vector subnetIds = (Vector) m_nodeOnSubnetsHash
										.get(mapItemId);
								if (subnetIds != null) {
									for (int j = 0; j < subnetIds.size(); j++) {
										DRSubnetID subnetId = (DRSubnetID) subnetIds
												.elementAt(j);
										for (int k = 0; k < subnets.size(); k++) {
											DRSubnetInfo subnet = (DRSubnetInfo) subnets
													.elementAt(k);
											// This compares subnet ids rather than DRSubnetInfo
											// objects, because the caller's subnet objects need
											// not be the ones held in m_subnetHash.
											if (subnetId.equals(getSubnetID(subnet))) {
												coreIds.addElement(linkId);
												continue l2;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return coreIds;
	}

	public synchronized Vector getCoreNodes() {
		Vector coreIds = new Vector();
		Iterator subnetIter = m_subnetHash.values().iterator();
		while (subnetIter.hasNext()) {
			DRSubnetInfo subnet = (DRSubnetInfo) subnetIter.next();
			Vector nodes = subnet.getNodes();
			if (nodes != null) {
				for (int k = 0; k < nodes.size(); k++) {
					DRNodeInfo nodeInfo = (DRNodeInfo) nodes.elementAt(k);
					DRNodeID nodeId = (DRNodeID) nodeInfo.getId();
					if (isCoreNode(nodeId)) {
						// A node on several subnets is reported once. The contains check scans the
						// whole vector, so the cost grows with the square of the number of core
						// nodes.
						if (!coreIds.contains(nodeId)){
							coreIds.addElement(nodeId);
						}
					}
				}
			}
		}
		return coreIds;
	}

	/**
	 * Determine whether a node is a core node. core nodes are the most
	 * interesting nodes to monitor latency. core nodes are:
	 * <ul>
	 * <li/> layer 2 switch/bridges
	 * <li/> Layer 3 routers <li/> RADIUS authentication servers
	 * </ul>
	 * 
	 * @param subnets
	 *            Vector of DRSubnetInfo objects.
	 * @return A vector of DRNodeID objects which represent nodes that are core
	 *         nodes in the network.
	 */
	public synchronized Vector getCoreNodes(Vector subnets) {
		Vector coreIds = new Vector();
		Iterator iter = subnets.iterator();
		while (iter.hasNext()) {
			DRSubnetInfo subnet = (DRSubnetInfo) iter.next();
			Iterator subnetIter = m_subnetHash.values().iterator();
			while (subnetIter.hasNext()) {
				DRSubnetInfo subnet2 = (DRSubnetInfo) subnetIter.next();
				if (subnet.getIpAddress().equals(subnet2.getIpAddress())
						&& subnet.getSubnetMask().equals(
								subnet2.getSubnetMask())) {
					Vector nodes = subnet2.getNodes();
					if (nodes != null) {
						Iterator nodeIter = nodes.iterator();
						while (nodeIter.hasNext()) {
							DRNodeInfo nodeInfo = (DRNodeInfo) nodeIter.next();
							DRNodeID nodeID = (DRNodeID) nodeInfo.getId();
							if (isCoreNode(nodeID)) {
								if (!coreIds.contains(nodeID)) {
									coreIds.addElement(nodeID);
								}
							}
						}
					}
				}
			}
		}
		return coreIds;
	}

	/**
	 * Test whether a DRNodeID represents a network node that routes packets.
	 * 
	 * @param nodeId
	 *            A DRNodeID object.
	 * @return boolean, true if the node is a layer 3 routing device.
	 */
	public synchronized boolean isRoutingDevice(DRNodeID nodeId) {
		boolean bRoutingDevice = false;
		// The id must be in m_nodeHash. A missing id makes getCapabilities fail on null.
		DRNodeInfo nodeInfo = (DRNodeInfo) m_nodeHash.get(nodeId);
		if ((nodeInfo.getCapabilities() & 8) == 8) {
			bRoutingDevice = true;
		}
		return bRoutingDevice;
	}

	/**
	 * Determine whether a node is a core node. core nodes are the most
	 * interesting nodes to monitor latency. core nodes are:
	 * <ul>
	 * <li/> layer 2 switch/bridges
	 * <li/> Layer 3 routers <li/> RADIUS authentication servers
	 * </ul>
	 * 
	 * @param nodeId
	 *            A valid node id in the database
	 * @return boolean, true if the node is a core node.
	 */
	public synchronized boolean isCoreNode(DRNodeID nodeId) {
		boolean bCoreNode = false;
		// An id that is not in m_nodeHash gives false rather than an error.
		DRNodeInfo nodeInfo = (DRNodeInfo) m_nodeHash.get(nodeId);
		if (nodeInfo != null) {
			int capabilities = nodeInfo.getCapabilities();
			// core nodes are layer 3 routers
			if ((capabilities & 8) == 8) {
				bCoreNode = true;
			} else {
				// if it is managed and it is not an end device, its a core node
				DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
				if (mgmtInfo != null) {
					int family = nodeInfo.getFamily();
					// Families 6, 7 and 14 are excluded only for managed nodes.
					if ((family != 6)
							&& (family != 7)
							&& (family != 14)) {
						// any manage device not listed above is a core node.
						bCoreNode = true;
					}
				}
				// if not managed it is an end device by default,
				// unless its sysObjectID looks like a switch/bridge type
				// device.
				else {
					String sysObjectID = nodeInfo.getSysObjectID();
					// sysObjectID is only consulted for nodes without DRMgmtInfo. Its first
					// character must not be '0' and its second must be '.'.
					if (sysObjectID != null && sysObjectID.charAt(0) != '0'
							&& sysObjectID.charAt(1) == '.') {
						// the first char must not be 0 and the second a '.'
						bCoreNode = true;
					}
				}
				// finally if test whether it is a radius server
				if (!bCoreNode && nodeInfo.getIpAddressAt(0) != null) {
					bCoreNode = m_radius.isServer(nodeInfo.getIpAddressAt(0)
							.toString());
				}
			}
		}
		return bCoreNode;
	}

	/**
	 * Determine whether a link is a core link. core links are defined as links
	 * from one core node to another, or from a core node to a cloud.
	 * 
	 * @param linkId
	 *            A valid link id in the database
	 * @return boolean, true if the link is a core link.
	 */
	public synchronized boolean isCoreLink(DRLinkID linkId) {
		boolean bCoreLink = false;
		DRLinkInfo linkInfo = (DRLinkInfo) m_linkHash.get(linkId);
		if (linkInfo != null) {
			DRConnectionInfo conn1 = linkInfo.getConnection1();
			DRMapItemID mapItemid1 = conn1.getMapItemID();

			DRConnectionInfo conn2 = linkInfo.getConnection2();
			DRMapItemID mapItemid2 = conn2.getMapItemID();

			boolean bConn1ToCoreNode = false;
			// Only type 1 ends are cast to DRNodeID and tested. A link is core when both ends are
			// core nodes, or when one end is a core node and the other is type 5. Two type 5 ends
			// never make a core link.
			if (mapItemid1.getType() == 1) {
				bConn1ToCoreNode = isCoreNode((DRNodeID) mapItemid1);
			}
			boolean bConn2ToCoreNode = false;
			if (mapItemid2.getType() == 1) {
				bConn2ToCoreNode = isCoreNode((DRNodeID) mapItemid2);
			}
			if (bConn1ToCoreNode) {
				if (bConn2ToCoreNode
						|| mapItemid2.getType() == 5) {
					bCoreLink = true;
				}
			} else if (bConn2ToCoreNode) {
				if (mapItemid1.getType() == 5) {
					bCoreLink = true;
				}
			}
		}
		return bCoreLink;
	}

	/**
	 * This method is not synchronized itself. It is only called from getCoreLinksAndNodes, which
	 * already holds the lock, so m_linkHash cannot change while it is read. A link whose two ends
	 * share one map item id is listed twice under it.
	 */
	private Hashtable getLinksOnMapItems() {
		Hashtable linksOnMapItems = new Hashtable();
		Iterator linkIter = m_linkHash.values().iterator();
		while (linkIter.hasNext()) {
			DRLinkInfo linkInfo = (DRLinkInfo) linkIter.next();
			DRConnectionInfo[] connInfo = new DRConnectionInfo[2];
			connInfo[0] = linkInfo.getConnection1();
			connInfo[1] = linkInfo.getConnection2();
			for (int j = 0; j < connInfo.length; j++) {
				DRMapItemID mapItemId = connInfo[j].getMapItemID();
				Vector linksOnNode = (Vector) linksOnMapItems.get(mapItemId);
				if (linksOnNode == null) {
					linksOnNode = new Vector();
					linksOnMapItems.put(mapItemId, linksOnNode);
				}
				linksOnNode.addElement(linkInfo.getId());
			}
		}
		return linksOnMapItems;
	}

	public synchronized boolean isAttachedToLink(DRPortID portId) {
		boolean bResult = false;
		Iterator linkIter = m_linkHash.values().iterator();
		while (linkIter.hasNext()) {
			DRLinkInfo link = (DRLinkInfo) linkIter.next();
			DRConnectionInfo conn1 = link.getConnection1();
			DRConnectionInfo conn2 = link.getConnection2();
			// Link ends without a port id are skipped, so they never match.
			if (conn1.getPortID() != null && conn1.getPortID().equals(portId)) {
				bResult = true;
				break;
			}
			if (conn2.getPortID() != null && conn2.getPortID().equals(portId)) {
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	/**
	 * This returns the first link in Hashtable iteration order, or null when no end uses the port.
	 */
	public synchronized DRLinkID getLinkOfPort(DRPortID port) {
		DRLinkID linkId = null;
		Iterator linkIter = m_linkHash.values().iterator();
		while (linkIter.hasNext()) {
			DRLinkInfo link = (DRLinkInfo) linkIter.next();
			DRConnectionInfo conn1 = link.getConnection1();
			DRConnectionInfo conn2 = link.getConnection2();
			if ((conn1.getPortID() != null && conn1.getPortID().equals(port))
					|| (conn2.getPortID() != null && conn2.getPortID().equals(
							port))) {
				linkId = (DRLinkID) link.getId();
				break;
			}
		}
		return linkId;
	}

	public synchronized DRNodeInfo getNodeOfPort(DRPortID port) {
		DRNodeInfo ret = null;
		// The lookup goes port to unit, then unit to node. A missing entry at any step gives null.
		DRUnitID unit = (DRUnitID) m_portToUnitIDHash.get(port);
		if (unit != null) {
			Object nodeId = m_unitToNodeIDHash.get(unit);
			if (nodeId != null) {
				ret = (DRNodeInfo) m_nodeHash.get(nodeId);
			}
		}
		return ret;
	}

	public synchronized DRNodeID getNodeOfUnit(DRUnitID unit) {
		DRNodeID nodeId = null;
		if (unit != null) {
			nodeId = (DRNodeID) m_unitToNodeIDHash.get(unit);
		}
		return nodeId;
	}

	public synchronized DRUnitID getUnitOfPort(DRPortID port) {
		DRUnitID unit = null;
		if (port != null) {
			unit = (DRUnitID) m_portToUnitIDHash.get(port);
		}
		return unit;
	}

	public synchronized Vector getPortsInTrunk(DRNodeID nodeId, DRPortID portId) {
		Vector portVect = new Vector();
		DRPortInfo port = getPort(portId);
		// A trunk id of -1 means no aggregation, and only the given port is returned. Otherwise
		// every port on the node with the same trunk id is returned, the given one included. For
		// example, ports with trunk ids 3, 3 and -1 give the two ports with id 3.
		if (port.getTrunkID() == -1) {
			portVect.addElement(portId);
		} else {
			Vector units = getUnitsOnNode(nodeId);
			for (int i = 0; units != null && i < units.size(); i++) {
				Vector ports = getPortsOnUnit((DRUnitID) units.elementAt(i));
				for (int j = 0; ports != null && j < ports.size(); j++) {
					DRPortInfo currPort = getPort((DRPortID) ports.elementAt(j));
					if (currPort.getTrunkID() == port.getTrunkID()) {
						portVect.addElement(currPort.getId());
					}
				}
			}
		}
		return portVect;
	}

	/**
	 * Get the link that is attached to a port on a node.
	 * 
	 * @param nodeId
	 *            A DRNodeID object.
	 * @param ifIndex
	 *            The ifIndex of the port on that node.
	 * @return A DRLinkInfo object, or null if no such link exists.
	 */
	public synchronized DRLinkInfo getLinkToDevice(DRNodeID nodeId, int ifIndex) {
		for (Iterator i = m_linkHash.values().iterator(); i.hasNext();) {
			DRLinkInfo li = (DRLinkInfo) i.next();

			// Only the first matching end is tested. If connection1 is the node, connection2 is
			// not checked for this link.
			if (li.getConnection1().getMapItemID().equals(nodeId)) {
				if (portMatches(li.getConnection1().getPortID(), ifIndex)) {
					return li;
				}
			} else if (li.getConnection2().getMapItemID().equals(nodeId)) {
				if (portMatches(li.getConnection2().getPortID(), ifIndex)) {
					return li;
				}
			}
		}
		return null;
	}

	/**
	 * This returns link ids. getLinksToMapItem returns the DRLinkInfo objects instead.
	 */
	public synchronized Vector getLinksToDevice(DRMapItemID mapItemId) {
		Vector linkVect = new Vector();
		Iterator linkIter = m_linkHash.values().iterator();
		while (linkIter.hasNext()) {
			DRLinkInfo link = (DRLinkInfo) linkIter.next();
			DRConnectionInfo conn1 = link.getConnection1();
			DRConnectionInfo conn2 = link.getConnection2();
			if (conn1.getMapItemID().equals(mapItemId)
					|| conn2.getMapItemID().equals(mapItemId)) {
				linkVect.addElement(link.getId());
			}
		}
		return linkVect;
	}

	/**
	 * For information purposes: get the links attached to a mapitem
	 * 
	 * @param mapItemId
	 *            Id of mapitem
	 * @return A the vector of Link information describing what links are
	 *         attached to a mapitem
	 */

	public synchronized Vector getLinksToMapItem(DRMapItemID mapItemId) {
		Vector links = new Vector();
		// A null link table gives an empty vector, not null.
		if (m_linkHash != null) {
			Iterator linkIterator = m_linkHash.values().iterator();
			while (linkIterator.hasNext()) {
				DRLinkInfo linkInfo = (DRLinkInfo) linkIterator.next();
				DRConnectionInfo conn1 = linkInfo.getConnection1();
				DRConnectionInfo conn2 = linkInfo.getConnection2();
				if (conn1.getMapItemID().equals(mapItemId)
						|| conn2.getMapItemID().equals(mapItemId)) {
					links.addElement(linkInfo);
				}
			}
			return links;
		} else
			return links;
	}

	/**
	 * This does the same two-step lookup as getNodeOfPort but returns the id, and gives null for a
	 * null port.
	 */
	public synchronized DRMapItemID getDeviceOfPort(DRPortID port) {
		DRMapItemID itemID = null;
		if (port != null) {
			DRUnitID unit = (DRUnitID) m_portToUnitIDHash.get(port);
			if (unit != null) {
				itemID = (DRMapItemID) m_unitToNodeIDHash.get(unit);
			}
		}
		return itemID;
	}

	public void updateWirelessClientCount(final DRNodeID nodeID,
			final int wirelessClientCount) {
		// The parameters are final so the anonymous command can capture them. This method takes no
		// lock, and the change is passed to the mux through the command.
		new CMCommand() {
			public void runCommand() {
				m_itemChangeMux.wirelessClientCountChanged(nodeID,
						wirelessClientCount);
			}
		}.execute();
	}

	/**
	 * Get information about the version of data in this database.
	 * 
	 * @return A DRVersionInfo object.
	 */
	public synchronized DRVersionInfo getVersionInfo() {
		return m_versionInfo;
	}

	public synchronized DRPortAggregationInfo getPortAggregationForPort(
			DRPortID portId) {
		// The port must be known and must belong to a node in m_nodeHash, or getPort or
		// getNodeOfPort returns null and the next call fails.
		int portAggIfIndex = getPort(portId).getTrunkID();
		if (portAggIfIndex == -1)
			return null;
		int portAggId = getPort(portId).getTrunkID();
		String portAggNumber = getPort(portId).getTrunkNumber();
		DRPortAggregationInfo portAgg = new DRPortAggregationInfo(portAggId,
				portAggNumber);

		DRNodeInfo node = getNodeOfPort(portId);
		Vector units = node.getUnits();
		if (units != null) {
			for (int i = 0; i < units.size(); i++) {
				Vector ports = ((DRUnitInfo) units.elementAt(i)).getPorts();
				if (ports != null) {
					for (int j = 0; j < ports.size(); j++) {
						DRPortInfo port = (DRPortInfo) ports.elementAt(j);
						if (port.getTrunkID() == portAggIfIndex){	
							portAgg.addPort(port);
							DRLinkID linkId = getLinkOfPort((DRPortID) port.getId());
							if (linkId != null) { 
								// Each member port that has a link replaces the aggregation's
								// link, so the last such port in unit and port order decides it.
								portAgg.setLink(getLink(linkId));
							}
						}
					}
				}
			}
		}
		// An aggregation with no ports is reported as null.
		if(portAgg.getPorts() != null)
			return portAgg;
		else
			return null;
	}

	public synchronized DRPortAggregationInfo[] getPortAggregationsOnNode(
			DRNodeID nodeId) {
		Vector portAggregations = new Vector();
		DRNodeInfo node = getNodeInfo(nodeId);
		// An unknown node gives an empty array rather than null.
		Vector units = node == null ? null : node.getUnits();
		if (units != null) {
			for (int i = 0; i < units.size(); i++) {
				Vector ports = ((DRUnitInfo) units.elementAt(i)).getPorts();
				if (ports != null) {
					for (int j = 0; j < ports.size(); j++) {
						DRPortInfo port = (DRPortInfo) ports.elementAt(j);
						int trunkIfIndex = port.getTrunkID();
						String trunkNumber = port.getTrunkNumber();
						if (trunkIfIndex != -1) {
							boolean foundAgg = false;
							DRPortAggregationInfo portAgg;
							// Aggregations are grouped by trunk id and kept in first-seen order.
							// The link is set from the last member port that has one.
							for (int k = 0; (k < portAggregations.size())
									&& !foundAgg; k++) {
								portAgg = (DRPortAggregationInfo) portAggregations
										.elementAt(k);
								if (portAgg.getTrunkId() == trunkIfIndex) {
									foundAgg = true;
									portAgg.addPort(port);
									DRLinkID linkId = getLinkOfPort((DRPortID) port
											.getId());
									if (linkId != null) { 
										portAgg.setLink(getLink(linkId));
									}
									portAggregations.setElementAt(portAgg, k);
								}
							}
							if (!foundAgg) {
								portAgg = new DRPortAggregationInfo(
										trunkIfIndex, trunkNumber);
								portAgg.addPort(port);
								DRLinkID linkId = getLinkOfPort((DRPortID) port
										.getId());
								if (linkId != null) { 
									portAgg.setLink(getLink(linkId));
								}
								portAggregations.addElement(portAgg);
							}
						}
					}
				}
			}
		}
		return (DRPortAggregationInfo[]) portAggregations
				.toArray(new DRPortAggregationInfo[0]);
	}
}
