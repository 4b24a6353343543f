/*
 * Builds a rooted tree of network devices from per-node port connection lists and then turns that
 * tree into map links. buildTree makes a TPTreeDev for each node and loops until a pass changes
 * nothing. Each pass orients the devices that are not yet oriented and walks the tree to create
 * children. addResolvedESs and addUnresolvedESs then hang endstations under ports, and createLinks
 * walks the tree recursively to emit DRLinkInfo objects, clouds and spanning-tree links. buildTree
 * must run before the endstation and link methods, which read m_rootDev and m_devList; the
 * constructor only logs nodes seen on several ports.
 */
package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreePortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.columns.DeviceSeenOnMultiplePorts;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TPNetworkTree implements TPNbxTopologyConfigurations
{


	private static Logger s_logger = 
		Logger.getLogger(TPNetworkTree.class.getName());

	/**
	 * Maps each DRNodeID to its TPPortConnList; the constructor, buildTree and the endstation
	 * methods all look nodes up here, so every node in m_nodeArray needs an entry.
	 */
	private Hashtable		m_devToPortConnList;
	private DRNodeID[]	m_nodeArray;
	private TPMultinetTopology m_mt;

	private TPDeviceSet	m_rootSet;
	private TPTreeDev		m_rootDev;
	private DRSortedList	m_devList;
	/**
	 * Starts as a copy of the non-root devices and shrinks as each one orients; the root is never
	 * in it.
	 */
	private DRSortedList	m_unorientatedDevs;

	private Vector		m_links;
	/**
	 * Port ID to the most recent link created on that port; a later link on the same port replaces
	 * the earlier entry, and the spanning-tree code reads it to find existing links.
	 */
	private Hashtable	m_portToLinkMapping;
	
	/**
	 * Stays null unless buildTree is given a non-empty vector, which disables the fallback
	 * orientation pass.
	 */
	private Vector m_useESs;

	/**
	 * The multi-port check runs here, so the connection map must already be filled and mt must not
	 * be null.
	 */
	TPNetworkTree(Hashtable	devToPortConnList,
					  DRNodeID[]	nodeArray,
					  TPMultinetTopology mt)
	{
		m_devToPortConnList = devToPortConnList;
		m_nodeArray = nodeArray;
		m_mt = mt;

		logAnyInstancesWhereOneDeviceHasBeenSeenOnMultiplePorts();
	}

	void buildTree(DRNodeID rootNode, Vector useESs)
	{
		// An empty vector is treated like null.
		if (useESs != null && useESs.size() > 0)
			m_useESs = useESs;
		
		m_rootSet = new TPDeviceSet(null, null, null, 0);
		m_devList = new DRSortedList();

		//create a device for each node in the tree
		for (int i = 0; i < m_nodeArray.length; i++)
		{
			// The root is skipped here and built separately below with the root flag set, so it is
			// not among the orientation candidates.
			if (m_nodeArray[i] != rootNode)
			{
				TPTreeDev treeDev = new TPTreeDev((TPPortConnList)m_devToPortConnList.get(m_nodeArray[i]), m_rootSet, false);
				m_devList.addElement(treeDev);
			}
		}
		// The clone is taken before the root is appended to m_devList, so attemptOrientation never
		// sees the root.
		m_unorientatedDevs = (DRSortedList)m_devList.clone();

		//now create the root device
		m_rootDev = new TPTreeDev((TPPortConnList)m_devToPortConnList.get(rootNode), m_rootSet, true);
		m_rootSet.setRootDev(m_rootDev);
		m_rootSet.addDevices(m_devList);

		m_devList.addElement(m_rootDev);

		// Runs to a fixed point: a pass that neither orients a device, nor creates a child, nor
		// succeeds with the fallback endstations ends the loop.
		boolean bChanged = true;
		while (bChanged)
		{
			//step 1: resolve connections
			bChanged = attemptOrientation(null);

			//step 2: creating children
			TPTreeDev currDev = m_rootDev;
			while (currDev != null)
			{
				if (createChildren(currDev))
					bChanged = true;

				currDev = nextDevice(currDev);
			}
			// The supplied endstations are tried only after a normal pass stalls; if they orient
			// anything, normal passes resume.
			if (!bChanged && m_useESs != null)
			{
				// no progress has been made, so try again using the given endstations
				bChanged = attemptOrientation(m_useESs);
			}
		}
	}

	/**
	 * For an oriented device, gathers every other device in its containing set and in the
	 * containing set of each ancestor up to the root, and lets checkForChildDevs decide which
	 * become children. An unoriented device always yields false.
	 */
	private boolean createChildren(TPTreeDev device)
	{
		boolean bChanged = false;
		if (device.getIsOrientated())
		{
			DRSortedList childList = new DRSortedList();

			TPTreeDev nextDev = device;
			while (nextDev != null)
			{
				TPDeviceSet set = nextDev.getContainingSet();
				TPTreeDev possChild = set.getNextDevice(null);

				while (possChild != null)
				{
					// Leaves out the device or ancestor whose set is being scanned, so a device is
					// never offered as its own child.
					if (possChild != nextDev)
						childList.addElement(possChild);
					possChild = set.getNextDevice(possChild);
				}
				nextDev = nextDev.getParentDev();
			}
	
			if (childList.size() != 0)
			{
				bChanged = device.checkForChildDevs(childList);
			}
		}
		return bChanged;
	}

	/**
	 * Returns the device after currDev in a depth-first, pre-order walk. It tries the first device
	 * of currDev's first child set, then currDev's next sibling, then climbs to the parent to try
	 * the child set after the one just left. It gives null once the climb passes the root.
	 * Example: from a leaf with a later sibling it returns that sibling; from the last leaf of a
	 * parent's last child set it climbs further.
	 */
	private TPTreeDev nextDevice(TPTreeDev currDev)
	{
		TPTreeDev nextDev = null;

		TPDeviceSet childSet = currDev.getNextChildSet(null);
		if (childSet != null)
			nextDev = childSet.getNextDevice(null);

		if (nextDev == null)
		{
			//the next device is in a new set somewhere
			while (nextDev == null && currDev != null)
			{
				TPDeviceSet set = currDev.getContainingSet();
				nextDev = set.getNextDevice(currDev);
				if (nextDev == null)
				{
					currDev = currDev.getParentDev();
					if (currDev != null)
					{
						childSet = currDev.getNextChildSet(set);
						if (childSet != null)
							nextDev = childSet.getNextDevice(null);
					}
				}
			}
		}
		return nextDev;
	}

	/**
	 * Gives each unoriented device one try per call and reports whether any of them oriented.
	 */
	private boolean attemptOrientation(Vector ESs)
	{
		boolean bRet = false;
		for (int i = 0; i < m_unorientatedDevs.size(); i++)
		{
			TPTreeDev treeDev = (TPTreeDev)m_unorientatedDevs.elementAt(i);
			if (treeDev.attemptOrientation(ESs))
			{
				m_unorientatedDevs.removeElement(treeDev);
				// Stepping back keeps the index on the element that slid into the removed slot.
				// Example: with three devices, if element 0 orients, i becomes -1 then 0, so the
				// former element 1 is checked next.
				i--;
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Attaches, under each device including the root, every endstation that its connection list
	 * has already resolved to a specific port.
	 */
	void addResolvedESs()
	{
		for (int i = 0; i < m_devList.size(); i++)
		{
			TPTreeDev treeDev = (TPTreeDev)m_devList.elementAt(i);
			TPPortConnList connList = (TPPortConnList)m_devToPortConnList.get(treeDev.getNodeID());
			DRSortedList resolvedESPorts = connList.getResolvedESPorts();
			for (int j = 0; j < resolvedESPorts.size(); j++)
			{
				TPPortConnInfo connInfo = connList.getConnInfo((DRPortID)resolvedESPorts.elementAt(j));
				DRNodeID esID = connInfo.getConnectedES();
				treeDev.addChildES(esID, connInfo.getPortID(),null);
			}
		}
	}

	/**
	 * Places each endstation from the multinet ES list that still needs a position. Among oriented
	 * devices that saw it, the deepest non-root port wins; if there is none, the shallowest root
	 * port wins; if it was seen nowhere, a user log entry is written instead. Example: seen on
	 * non-root ports at depths 1 and 3 and on a root port at depth 2, it goes under the depth-3
	 * device.
	 */
	void addUnresolvedESs()
	{
		Enumeration enumeration = m_mt.getESList().keys();
		while (enumeration.hasMoreElements())
		{
			DRNodeID esID = (DRNodeID)enumeration.nextElement(); 
			DRPortID highestRootPort = null;
			TPTreeDev highestRootDev = null;
			int highestRootPos = -1;
			DRPortID lowestNonRootPort = null;
			TPTreeDev lowestNonRootDev = null;
			int lowestNonRootPos = -1;

			//find the ports on the various network devices where this endstation was seen
			for (int i = 0; i < m_devList.size(); i++)
			{
				TPTreeDev treeDev = (TPTreeDev)m_devList.elementAt(i);
				if (treeDev.getIsOrientated())
				{
					TPPortConnList connList = (TPPortConnList)m_devToPortConnList.get(treeDev.getNodeID());
					TPPortConnInfo connInfo = connList.getPortSeenNode(esID);
					//if this endstation was not seen on this device, ignore the device
					if (connInfo != null)
					{
						// Identity comparison: the port counts as the root port only if it is the
						// same connection-info object the device holds as its root port.
						if (connInfo == treeDev.getRootPort())
						{
							int level = treeDev.getDepth();
							// The strict comparisons keep the first device in m_devList order when
							// depths tie.
							if (highestRootPos == -1 || level < highestRootPos)
							{
								highestRootPos = level;
								highestRootPort = connInfo.getPortID();
								highestRootDev = treeDev;
							}
						}
						else
						{
							int level = treeDev.getDepth();
							if (lowestNonRootPos == -1 || level > lowestNonRootPos)
							{
								lowestNonRootPos = level;
								lowestNonRootPort = connInfo.getPortID();
								lowestNonRootDev = treeDev;
							}
						}
					}
				}
			}

			//if the endstation isn't on a leaf port anywhere, then add it to the highest root port,
			//otherwise add it to the lowest leaf
			if (lowestNonRootPort != null)
			{
				lowestNonRootDev.addChildES(esID, lowestNonRootPort, null); // endstations have no partner reference
			}
			else if (highestRootPort != null)
			{
				highestRootDev.addChildES(esID, highestRootPort, null); // endstations have no partner reference
			}
			else
			{
				//this endstation is not on any port anywhere, so it must be a spoofer or out of topology domain. ignore this endstation
				m_mt.userLog(ULUserLogInterface.ID_ES_PLACE_FAIL,
								 m_mt.getNodeInfo(esID));
			}
		}
	}

	/**
	 * For each blocking port, the forwarding port is found by the designated bridge-and-port key
	 * and the two are linked as blocking. With no match, the blocking port is linked to a new
	 * cloud and a user log entry is written. Existing links on forwarding ports are then marked
	 * enabled and non-blocking.
	 */
	private void addSpanningTreeLinks()
	{
		NMSpanningTreePortInfo[] blockingPorts = m_mt.getSpanningTreeBlockingPorts();
		Hashtable forwardingPortLookup = m_mt.getSpanningTreeForwardingPortLookup();
		if (blockingPorts != null)
		{
			for (int i = 0; i < blockingPorts.length; i++)
			{
				String key = blockingPorts[i].getDesignatedBridgeAndPortKey();
				NMSpanningTreePortInfo forwardingPort = (NMSpanningTreePortInfo)forwardingPortLookup.get(key);
				if (forwardingPort != null)
				{
					connectSpanningTreePorts(blockingPorts[i], forwardingPort);
				}
				else
				{
					DRMapItemID cloudID = createCloud();
					DRLinkInfo linkToCloud = createLink(blockingPorts[i].getNode(), (DRPortID)blockingPorts[i].getPort().getId(), cloudID,null);
					if (linkToCloud != null)
					{
						linkToCloud.setSpanningTreeEnabled(true);
						linkToCloud.setSpanningTreeBlocking(true);
					}
					m_mt.userLog(ULUserLogInterface.ID_COULD_NOT_LINK_SPANNING_TREE_BLOCKED_PORT,
									 m_mt.getNodeInfo(blockingPorts[i].getNode()));
				}
			}
		}
		// The forwarding pass runs even when there are no blocking ports.
		NMSpanningTreePortInfo[] forwardingPorts = m_mt.getSpanningTreeForwardingPorts();
		if (forwardingPorts == null)
			return;

		for (int i = 0; i < forwardingPorts.length; i++)
		{
			DRLinkInfo link = null;
			NMSpanningTreePortInfo portInfo = forwardingPorts[i];
			link = (DRLinkInfo)m_portToLinkMapping.get(portInfo.getPort().getId());
			// Links already marked spanning-tree enabled are left alone, so a link just marked
			// blocking stays blocking.
			if (link != null && !link.isSpanningTreeEnabled())
			{
				link.setSpanningTreeEnabled(true);
				link.setSpanningTreeBlocking(false);
			}
		}
		
	}

	/**
	 * If the forwarding port already carries a link, the blocked link goes to that link's far end
	 * (a device or a cloud) with no port. Otherwise it joins the two ports directly. Either way
	 * the new link is marked enabled and blocking.
	 */
	private void connectSpanningTreePorts(NMSpanningTreePortInfo blockingPort, NMSpanningTreePortInfo forwardingPort)
	{
		DRLinkInfo blockedLink = null;
		DRLinkInfo link = (DRLinkInfo)m_portToLinkMapping.get(forwardingPort.getPort().getId());
		if (link != null)
		{
			DRMapItemID otherEndOfLink = null;
			// Whichever connection is not the forwarding port's node becomes the target.
			if (link.getConnection1().getMapItemID().equals(forwardingPort.getNode()))
				otherEndOfLink = link.getConnection2().getMapItemID();
			else
				otherEndOfLink = link.getConnection1().getMapItemID();
			blockedLink = createLink(blockingPort.getNode(),(DRPortID)blockingPort.getPort().getId(), otherEndOfLink,null);
		}
		else
			blockedLink = createLink(blockingPort.getNode(),(DRPortID)blockingPort.getPort().getId(), forwardingPort.getNode(),(DRPortID)forwardingPort.getPort().getId());
		blockedLink.setSpanningTreeEnabled(true);
		blockedLink.setSpanningTreeBlocking(true);
	}

	/**
	 * Resets the link list and port map on every call, so links are rebuilt from scratch. The tree
	 * links are created first so that addSpanningTreeLinks can find them in m_portToLinkMapping.
	 */
	Vector createLinks()
	{
		m_links = new Vector();
		m_portToLinkMapping = new Hashtable();
		connectDevice(m_rootDev);
		addSpanningTreeLinks();
		return m_links;
	}

	/**
	 * @return true IFF the given nodes are exactly one NCP and one ALC
	 */
	private boolean isNcpAndAlcCase(DRNodeInfo node1, DRNodeInfo node2)
	{
		boolean isFirstNodeNcp = (node1.getFamily() == 12);
		boolean isSecondNodeNcp = (node2.getFamily() == 12);
		boolean isFirstNodeAlc = "0.25".equals(node1.getSysObjectID());
		boolean isSecondNodeAlc = "0.25".equals(node2.getSysObjectID());
		
		// XOR returns false when both pairings hold at once. Example: two nodes that each have
		// family 12 and the tested sysObjectID give true XOR true, which is false.
		return (isFirstNodeNcp && isSecondNodeAlc) ^ (isSecondNodeNcp && isFirstNodeAlc);
	}

	/**
	 * @return true IFF the given nodes are exactly one Phone and some other
	 * non-Phone or linecard.
	 */
	private boolean isPhoneCase(DRNodeInfo node1, DRNodeInfo node2)
	{
		boolean isFirstNodePhone = (node1.getFamily() == 10);
		boolean isSecondNodePhone = (node2.getFamily() == 10);
		boolean isFirstNodeLinecardOrPhone = (node1.getFamily() == 10 ||
												node1.getFamily() == 14);
		boolean isSecondNodeLinecardOrPhone = (node2.getFamily() == 10 ||
													node2.getFamily() == 14);
		
		// Two family-10 nodes give false on both sides, and so does a family-10 node paired with a
		// family-14 node.
		return (isFirstNodePhone && !isSecondNodeLinecardOrPhone) ^
				(isSecondNodePhone && !isFirstNodeLinecardOrPhone);
	}


	/**
	 * Gets the special NBX-related Topology case for the given nodes, if any.
	 * Two cases are supported: NCP/ALC and Phone/X.
	 * @param node1, node2 Possible members of the NCP/ALC combination or the Phone/X combination. 
	 * @return 2 for the NCP/ALC case, 1 for the Phone/X case,
	 * or 0 if there is no special NBX Topology case for the two arguments.
	 */
	private int getNbxTopologyCase(DRNodeInfo node1,  DRNodeInfo node2)
	{
		// The NCP/ALC test runs first, so a pair that passes both tests is treated as case 2.
		if (isNcpAndAlcCase(node1, node2))
		{
			return 2;
		}
		if (isPhoneCase(node1, node2))
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Recursively emits links for each child set of the device. A set with one node links straight
	 * from the owner port. A set of two device-free endstations that match an NBX case is chained.
	 * Any other set with more than one node goes behind a new cloud. Child devices are linked to
	 * their root ports and then recursed into.
	 */
	private void connectDevice(TPTreeDev device)
	{
		DRNodeID es;

		TPDeviceSet childSet = device.getNextChildSet(null);
		while (childSet != null)
		{
			DRPortID port1 = childSet.getOwnerPort().getPortID();
			DRMapItemID item1 = device.getNodeID();

			boolean bResolveTopo = false;
			int numChildNodes = childSet.getTotalNumNodes();
			if (numChildNodes > 1)
			{  
				/* A set of exactly two endstations may be a known NBX configuration
					(Phone + end-station, or NCP + ALC). In that case the two are chained
					behind the owner port instead of being put behind a cloud. */
					
				if (numChildNodes == 2)
				{
					DRNodeID esID1 = null;
					DRNodeInfo es1 = null;
					DRNodeID esID2 = null;
					DRNodeInfo es2 = null;

					// Only a two-node set with no child devices qualifies, so both nodes are
					// endstations.
					if (childSet.getNextDevice(null) == null)
					{
						// so, 2 ESes + no devices ==> the potential for a special case here...
						esID1 = childSet.getNextEndstation(null);
						es1 = m_mt.getNodeInfo(esID1);
						esID2 = childSet.getNextEndstation(esID1);
						es2 = m_mt.getNodeInfo(esID2);
						DRNodeID middleNode = null;
						DRNodeID endNode = null;
						int nbxTopologyCase = getNbxTopologyCase(es1, es2);
						switch (nbxTopologyCase) {
						case 1:
							bResolveTopo = true;
							if (s_logger.isEnabledFor(Level.DEBUG)) {
								s_logger.log(Level.DEBUG, new StringBuffer("Recognized NBX topology case: ").
											 append("Phone and end-station for:\n").
											 append("- ").append(es1.getDisplayName()).append("\n").
											 append("- ").append(es2.getDisplayName()).append("\n").toString());
							}
							// The family-10 node becomes the middle of the chain and the other
							// node the end.
							if (es1.getFamily() == 10)
							{
								middleNode = esID1;
								endNode = esID2;
							}
							else
							{
								middleNode = esID2;
								endNode = esID1;
							}
							break;
							
						case 2:
							bResolveTopo = true;
							if (s_logger.isEnabledFor(Level.DEBUG)) {
								s_logger.log(Level.DEBUG, new StringBuffer("Recognized NBX topology case: ").
											 append("NCP and ALC for:\n").
											 append("- ").append(es1.getDisplayName()).append("\n").
											 append("- ").append(es2.getDisplayName()).append("\n").toString());
							}
							if (es1.getFamily() == 12)
							{
								middleNode = esID1;
								endNode = esID2;
							}
							else
							{
								middleNode = esID2;
								endNode = esID1;
							}
							break;

						default:
							bResolveTopo = false;
							break;
						}

						if (bResolveTopo)
						{
							// Owner port, then the middle node with no port, then the end node.
							// Because bResolveTopo is now true, the child loops below are skipped,
							// so these two endstations get no other links.
							createLink(item1, port1, middleNode, null);
							createLink(middleNode, null, endNode,  null);
						}
					}
				}
				
				if (!bResolveTopo)
				{
					DRMapItemID cloudID = createCloud();
					createLink(item1, port1, cloudID, null);
					// From here every child link starts at the cloud with no port instead of at
					// the owner port.
					item1 = cloudID;
					port1 = null;
				}
			}
			if (!bResolveTopo) {
				
				TPTreeDev childDev = childSet.getNextDevice(null);
				while (childDev != null)
				{
					TPPortConnInfo rootPort = childDev.getRootPort();
					DRPortID port2 = null;
					// A child with no root port gets a link with no port on its side.
					if (rootPort!=null) {
						port2 = rootPort.getPortID();
					}
					createLink(item1, port1, childDev.getNodeID(), port2);
					connectDevice(childDev);
					childDev = childSet.getNextDevice(childDev);
				}

				es = childSet.getNextEndstation(null);
				while (es != null)
				{
					NMModel	routerModel;
					DRPortID  port2 = null;
					
					// multinet interface hack
					// a node may be multihomed (if so, we can't resolve multinet alone)
					
					if ((routerModel = m_mt.getNonTopModel(es)) != null)
					{
						DRNodeInfo	nodeInfo = routerModel.getNodeInfo();
						NMSizingInterface sizingIf = (NMSizingInterface)routerModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", null);
						DRPortInfo[] ports;
						int				ifIndex = -1;

						ports = sizingIf.getAllPortsInfo();
						if (ports != null && ports.length > 1)
						{
							// we have a multihomed machine - which topology interface does it connect us across?
							for (int i = 0; i < nodeInfo.getNumIpAddrs(); i++)
							{
								DRIpAddressInfo ipInfo = nodeInfo.getIpInfoAt(i);
								if (m_mt.isOnMultinet(ipInfo.getIpAddress()))
								{
									ifIndex = ipInfo.getIf();
									if (ifIndex != -1)
										break;
								}
							}
						}
						if (ifIndex != -1)
						{
							for (int i = 0; i < ports.length; i++)
							{
								if (ports[i].getIfIndex() == ifIndex)
								{
									port2 = (DRPortID)ports[i].getId();
								}
							}
						}
						else
						{
							// no multihome info... assume single-connected
							if(ports != null && ports.length == 1)
							{
								port2 = (DRPortID)ports[0].getId();
							}
						}
					}
					
					createLink(item1, port1, es, port2);
					es = childSet.getNextEndstation(es);
				}
			}
			childSet = device.getNextChildSet(childSet);
		}

	}

	/**
	 * Creates an empty cloud on the database's base submap and returns its map item ID for use as
	 * a link endpoint.
	 */
	private DRMapItemID createCloud()
	{
		DRCloudInfo cloud = new DRCloudInfo();
		return m_mt.getDB().createCloudWithInitialSubmap(cloud, m_mt.getDB().getBaseSubmapID());
	}

	/**
	 * Each link is appended to m_links, and each non-null port is recorded in m_portToLinkMapping.
	 * createLinks must have set up both collections first.
	 */
	private DRLinkInfo createLink(DRMapItemID item1, DRPortID port1, DRMapItemID item2, DRPortID port2)
	{
		DRConnectionInfo conn1 = new DRConnectionInfo();
		conn1.setMapItemID(item1);
		conn1.setPortID(port1);

		DRConnectionInfo conn2 = new DRConnectionInfo();
		conn2.setMapItemID(item2);
		conn2.setPortID(port2);

		DRLinkInfo link = new DRLinkInfo();
		link.setConnection1(conn1);
		link.setConnection2(conn2);

		m_links.addElement(link);

		if (port1 != null)
			m_portToLinkMapping.put(port1, link);
		if (port2 != null)
			m_portToLinkMapping.put(port2, link);
		
		return link;
	}

	void outputTree()
	{
		ULUserLog.debugLog(1,"\r\nNetwork Tree:");
		outputDevice(m_rootSet.getRootDev(), 0);
	}

	/**
	 * Prints the device name with a trailing asterisk if it is unoriented, or with its root port
	 * name if it has one. Then, for each child set, it prints the owner port name and recurses
	 * into the child devices one tab deeper; endstations are not printed.
	 */
	private void outputDevice(TPTreeDev device, int indent)
	{
		String tabs = new String();
		for (int i = 0; i < indent; i++)
			tabs += "\t";

		String output = new String(tabs + m_mt.getDebugName(device.getNodeID()));

		if (!device.getIsOrientated())
			output += "*";
		else if (device.getRootPort() != null)
			output += " " + m_mt.getPortName(device.getRootPort().getPortID());

		ULUserLog.debugLog(1,output);

		TPDeviceSet childSet = device.getNextChildSet(null);
		while (childSet != null)
		{
			DRPortID portID = childSet.getOwnerPort().getPortID();
			output = new String(tabs + m_mt.getPortName(portID));
			ULUserLog.debugLog(1,output);

			TPTreeDev childDev = childSet.getNextDevice(null);
			while (childDev != null)
			{
				outputDevice(childDev, indent + 1);
				childDev = childSet.getNextDevice(childDev);
			}

			childSet = device.getNextChildSet(childSet);
		}
	}

	/**
	 * Visits devices in the same pre-order as buildTree, starting at the root.
	 */
	void debugOrientation()
	{
		TPTreeDev currDev = m_rootDev;
		while (currDev != null)
		{
			currDev.debugOrientation(m_mt,m_useESs);
			currDev = nextDevice(currDev);
		}
	}
	
	/**
	 * For each device's connection list, builds a map from every node seen on a port, device or
	 * endstation, to the ports it was seen on. Any node listed under more than one port is
	 * reported. Example: a node seen on ports 3 and 7 of one device produces one log entry listing
	 * both ports.
	 */
	private void logAnyInstancesWhereOneDeviceHasBeenSeenOnMultiplePorts() {
		Iterator iDevices = m_devToPortConnList.values().iterator();
		while (iDevices.hasNext()) {
			TPPortConnList portConnList = (TPPortConnList)iDevices.next();
			DRPortID[] ports = portConnList.getPortsForWhichThereIsConnectionInfo();
			// A null port array counts as no ports, so that device produces no entries.
			int length = (ports != null) ? ports.length : 0;
			// Keys: the NodeIDs
			// Values: the Vectors of PortIDs that it was seen on - could be only one
			HashMap nodeIDToPortsMap = new HashMap();
			for (int i = 0; i < length; i++) {
				TPPortConnInfo portInfo = portConnList.getConnInfo(ports[i]);
				// Note - could both be devices and ESes, since we 'll be seeing routers + multibooted endstations
				DRSortedList seenDevs = portInfo.getSeenDevs();
				Vector portsSeenOn;
				for (int dev = 0; dev < seenDevs.size(); dev++) {
					DRNodeID coreDevice = (DRNodeID)seenDevs.elementAt(dev);
					portsSeenOn = (Vector)nodeIDToPortsMap.get(coreDevice);
					if (portsSeenOn == null) {
						portsSeenOn = new Vector();
						nodeIDToPortsMap.put(coreDevice, portsSeenOn);
					}
					portsSeenOn.add(ports[i]);
				}
				DRSortedList seenEndstations = portInfo.getSeenESs();
				for (int es = 0; es < seenEndstations.size(); es++) {
					DRNodeID endstation = (DRNodeID)seenEndstations.elementAt(es);
					portsSeenOn = (Vector)nodeIDToPortsMap.get(endstation);
					if (portsSeenOn == null) {
						portsSeenOn = new Vector();
						nodeIDToPortsMap.put(endstation, portsSeenOn);
					}
					portsSeenOn.add(ports[i]);
				}
			}
			Iterator nodesSeen = nodeIDToPortsMap.keySet().iterator();
			while (nodesSeen.hasNext()) {
				DRNodeID deviceSeen = (DRNodeID)nodesSeen.next();
				Vector portsSeenOn = (Vector)nodeIDToPortsMap.get(deviceSeen);
				if (portsSeenOn.size() > 1) {
					logInstanceWhereOneDeviceHasBeenSeenOnMultiplePorts(portConnList.getNodeID(), deviceSeen, (DRPortID[])portsSeenOn.toArray(new DRPortID[0]));
				}
			}
		}
	}
	
	/**
	 * Looks up the observing node, the seen node and each port in the database, wraps them in a
	 * DeviceSeenOnMultiplePorts row, and writes it as a one-element user log entry.
	 */
	private void logInstanceWhereOneDeviceHasBeenSeenOnMultiplePorts(DRNodeID nodeID, DRNodeID seenDeviceID, DRPortID[] portsSeenOn) {
		DRNodeInfo nodeInfo = m_mt.getDB().getNodeInfo(nodeID);
		DRNodeInfo seenDeviceInfo = m_mt.getDB().getNodeInfo(seenDeviceID);
		DRPortInfo[] ports = new DRPortInfo[portsSeenOn.length];
		for (int i = 0; i < portsSeenOn.length; i++) {
			ports[i] = m_mt.getDB().getPort(portsSeenOn[i]);
		}
		DeviceSeenOnMultiplePorts problemInfo = new DeviceSeenOnMultiplePorts(nodeInfo, seenDeviceInfo, ports);
		Vector devList = new Vector();
		devList.addElement(problemInfo);
		ULUserLog.userLog(ULUserLogInterface.ID_DEVICE_SEEN_ON_MULTIPLE_PORTS, devList);
	}
}
