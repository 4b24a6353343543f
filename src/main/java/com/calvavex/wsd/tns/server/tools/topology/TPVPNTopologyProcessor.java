/*
 * Builds the VPN topology for the map from the nodes held in the database. processVPNTopology is
 * the only public entry point, and it does work only when the VPN feature is enabled. It walks
 * every node that has the VPN terminator capability, asks that node's model for its configured
 * VPNs, and resolves each VPN's remote end to a known node or a newly created ghost node. The
 * first end processed creates a DRVPNInfo in m_vpnHash. When the other end is processed later, it
 * correlates against that record and fills in the second half. getVPNs returns every VPN created
 * in the last enabled run.
 */
package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TPVPNTopologyProcessor {
	/**
	 * Used only for debug traces, which are guarded by isEnabledFor so that the message strings
	 * are built only when DEBUG is on.
	 */
	private static Logger s_logger = Logger.getLogger(TPVPNTopologyProcessor.class.getName());

	private DBDatabaseAccessInterface	m_database;
	/**
	 * Maps the node ID of a VPN's creating end (node1) to a Vector of its VPNs that are still
	 * waiting for the other end. A correlated VPN is removed from its Vector, so each record
	 * receives at most one VPNInfo2.
	 */
	private Hashtable					m_vpnHash;
	private ResourceHandler				m_resourceHandler;
	/**
	 * Holds every VPN created, whether or not it was correlated later. It is null until
	 * processVPNTopology runs with the feature enabled.
	 */
	private Vector						m_vpns;
	private NMNodeModelFactoryInterface m_modelFactory;

	/**
	 * Package-private, so instances come from within the topology package. The resource handler
	 * supplies the custom names given to ghost devices.
	 */
	TPVPNTopologyProcessor(DBDatabaseAccessInterface database) {
		m_database = database;

		m_resourceHandler = ResourceHandler
				.getResourceHandler("com.calvavex.wsd.tns.server.tools.topology.TopologyDescriptors");
		
		CFComponentFactory componentFactory = CFComponentFactory.getComponentFactory();
		m_modelFactory = (NMNodeModelFactoryInterface) componentFactory.getComponent(
			"com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
	}
	
	/**
	 * Returns null if processVPNTopology has never run with the VPN feature enabled. If the
	 * feature is later found disabled, this keeps returning the list from the previous enabled
	 * run.
	 */
	public Collection getVPNs() {
		return m_vpns;
	}

	public void processVPNTopology() {
		BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
		// feature 7 is the VPN feature
		BaseApi_FeatureInterface vpnFeature = inventory.getFeature(7);

		if (vpnFeature.isEnabled()) {
			// Both collections are replaced on every enabled run, so correlation never matches
			// VPNs left over from an earlier run.
			m_vpnHash = new Hashtable();
			m_vpns = new Vector();
			
			processAllNodes();
		}
	}

	private void processAllNodes() {
		// The order of this Vector decides which end of each VPN creates the record and which end
		// correlates against it.
		Vector allNodes = m_database.getAllNodeInfos();

		Iterator iterator = allNodes.iterator();
		while (iterator.hasNext()) {
			DRNodeInfo node = (DRNodeInfo) iterator.next();

			// only nodes with the VPN terminator capability bit set
			if ((node.getCapabilities() & DRNodeInfo.VPN_TERMINATOR) != 0)
				processVPNTerminator(node);
		}
	}

	private void processVPNTerminator(DRNodeInfo node) {
		// If the factory returns no model, the node is skipped and its VPNs are never recorded.
		NMModel nodeModel = m_modelFactory.getNodeModel(null, null, null, m_database, node, false);
		if (nodeModel != null) {
			NMSizingInterface sizingIfc = (NMSizingInterface) nodeModel.getInterface(
				"com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", null);
			if (sizingIfc.getNumberOfConfiguredVPNs() > 0)
				processVPNs(nodeModel.getNodeInfo(), sizingIfc.getConfiguredVPNs());
		}
	}
	
	private void processVPNs(DRNodeInfo nodeInfo, Collection configuredVPNs) {
		Iterator iterator = configuredVPNs.iterator();
		while (iterator.hasNext()) {
			DRConfiguredVPNInfo configuredVPN = (DRConfiguredVPNInfo) iterator.next();
			
			correlateOrCreateVPN(nodeInfo, configuredVPN);
		}
	}

	/**
	 * A ghost remote end skips correlation and always gets a new VPN record. For other remote
	 * ends, a new record is created only when no pending record from that remote node matches.
	 */
	private void correlateOrCreateVPN(DRNodeInfo nodeInfo, DRConfiguredVPNInfo configuredVPN) {
		DRNodeInfo remoteInfo = getNodeInfoForRemoteEnd(configuredVPN);

		if (remoteInfo.isGhostNode()) {
			createVPN(nodeInfo, remoteInfo, configuredVPN);
			// Only the ghost case adds subnets, because a ghost node has no route data of its own
			// that could describe what lies behind it.
			createSubnetsOnOtherEndOfVPN(nodeInfo, configuredVPN);
		} else if (!correlateVPN(nodeInfo, remoteInfo, configuredVPN)) {
			createVPN(nodeInfo, remoteInfo, configuredVPN);
		}
	}

	private DRNodeInfo getNodeInfoForRemoteEnd(DRConfiguredVPNInfo configuredVPN) {
		// we first check for the ARP proxied address; if there is none, we use the
		// remote address approach.
		DRNodeInfo remoteInfo = getDeviceOrCreateGhost(configuredVPN.getARPProxiedAddress(), false);
		if (remoteInfo == null)
			remoteInfo = getDeviceOrCreateGhost(configuredVPN.getRemoteIPAddress(), true);
		return remoteInfo;
	}

	private DRNodeInfo getDeviceOrCreateGhost(DRIpAddress ipAddress, boolean isVPNTerminator) {
		if (ipAddress == null)
			return null;
		
		DRNodeID nodeID = m_database.getNodeID(ipAddress);

		if (nodeID != null)
			return m_database.getNodeInfo(nodeID);

		// The address is not known to the database, so a placeholder node stands in for the remote
		// end.
		return createGhostDevice(ipAddress, isVPNTerminator);
	}

	private DRNodeInfo createGhostDevice(DRIpAddress ipAddress, boolean isVPNTerminator) {
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, new StringBuffer().append("Creating ghost device for IP address ").append(
				ipAddress).toString());
		DRNodeInfo ghost = new DRNodeInfo();
		DRIpAddressInfo ipAddressInfo = new DRIpAddressInfo();
		ipAddressInfo.setIpAddress(ipAddress);
		ghost.setIpAddress(ipAddressInfo);
		// Ghost nodes are kept off the UI and carry only the one address. A terminator ghost
		// additionally gets the ROUTING capability and family 1, while an ARP-proxied ghost gets
		// family 0 and no capabilities.
		ghost.setGhostNode(true);
		ghost.setShownInUi(false);

		String nameKey;
		int family;
		if (isVPNTerminator) {
			nameKey = "VPN_GhostVPNTerminator";
			family = 1;
			ghost.setCapabilities(DRNodeInfo.ROUTING);
		} else {
			nameKey = "VPN_GhostARPProxiedDevice";
			family = 0;
		}
		ghost.setFamily(family);

		// If the resource key is missing, the custom name is left unset and the ghost is still
		// created.
		try {
			ghost.setCustomName(m_resourceHandler.getString(nameKey));
		} catch (MissingResourceException mrex) {
			// The name will just be null...
		}

		// The database assigns the map item ID, and the ghost's ID is set afterwards, so the
		// caller receives a node whose ID can be used as a VPN endpoint.
		DRMapItemID mapItemID = m_database.createMapItem(ghost);
		ghost.setId(mapItemID);
		return ghost;
	}

	/*
	 * Returns true if correlation took place.
	 */
	private boolean correlateVPN(DRNodeInfo localEnd, DRNodeInfo remoteEnd, DRConfiguredVPNInfo localConfiguredVPN) {
		if (localConfiguredVPN.isManagementVPN())
			return correlateManagementVPN(localEnd, remoteEnd, localConfiguredVPN);

		// Protocols 0 and 1 share one matcher. Any protocol outside 0 to 2 always creates its own
		// unpaired record.
		switch (localConfiguredVPN.getProtocol()) {
		case 0:
		case 1:
			return correlateGREBasedVPN(localEnd, remoteEnd, localConfiguredVPN);

		/*
		 * For IPSEC, we need to make sure that the VPNs are complements.
		 */
		case 2:
			return correlateIPSecBasedVPN(localEnd, remoteEnd, localConfiguredVPN);

		default:
			/*
			 * Other protocols are not correlated.
			 */
			return false;
		}
	}

	private boolean correlateManagementVPN(DRNodeInfo localEnd, DRNodeInfo remoteEnd,
			DRConfiguredVPNInfo localConfiguredVPN) {
		// Looks up records that the remote node created earlier. They are keyed by that node's ID,
		// with the current node expected as node2.
		Vector possibleVPNs = (Vector) m_vpnHash.get(remoteEnd.getId());

		if (possibleVPNs != null) {
			Iterator iterator = possibleVPNs.iterator();
			while (iterator.hasNext()) {
				DRVPNInfo vpn = (DRVPNInfo) iterator.next();

				// Management VPNs pair with the first pending management record between the two
				// nodes, without checking protocol, keying mode or routes.
				if (vpn.getNode2ID().equals(localEnd.getId()) && vpn.getVPNInfo1().isManagementVPN()) {
					vpn.setVPNInfo2(localConfiguredVPN);
					m_database.setVPN(vpn);
					
					if (s_logger.isEnabledFor(Level.DEBUG))
						s_logger.log(Level.DEBUG, new StringBuffer().append("Correlated configured VPN as ").append(vpn).toString());
					// Removal through the iterator keeps the Vector consistent during iteration
					// and stops this record from being paired a second time.
					iterator.remove();

					return true;
				}
			}
		}

		return false;
	}

	private boolean correlateGREBasedVPN(DRNodeInfo localEnd, DRNodeInfo remoteEnd,
			DRConfiguredVPNInfo localConfiguredVPN) {
		Vector possibleVPNs = (Vector) m_vpnHash.get(remoteEnd.getId());

		if (possibleVPNs != null) {
			Iterator iterator = possibleVPNs.iterator();
			while (iterator.hasNext()) {
				DRVPNInfo vpn = (DRVPNInfo) iterator.next();

				// When several VPNs exist between the same two nodes, a candidate that fails the
				// route check is skipped, and later candidates are still tried.
				if (vpn.getNode2ID().equals(localEnd.getId())) {
					DRConfiguredVPNInfo remoteConfiguredVPN = vpn.getVPNInfo1();
					if (!isSameVPNBasedUponHostRoutes(localEnd, remoteEnd, localConfiguredVPN, remoteConfiguredVPN))
						continue;

					vpn.setVPNInfo2(localConfiguredVPN);
					m_database.setVPN(vpn);
					if (s_logger.isEnabledFor(Level.DEBUG))
						s_logger.log(Level.DEBUG, new StringBuffer().append("Correlated configured VPN as ")
								.append(vpn).toString());
					iterator.remove();
					
					return true;
				}
			}
		}

		return false;
	}
	
	private boolean isSameVPNBasedUponHostRoutes(DRNodeInfo localEnd, DRNodeInfo remoteEnd, DRConfiguredVPNInfo localVPN, DRConfiguredVPNInfo remoteVPN) {
		/*
		 * First handle VPN specifics -- management VPN, protocol, keying mode, static. Then
		 * check host routes.
		 */
		if (localVPN.isManagementVPN() == remoteVPN.isManagementVPN() &&
			localVPN.getProtocol() == remoteVPN.getProtocol() &&
			localVPN.getKeyingMode() == remoteVPN.getKeyingMode() &&
			localVPN.isStaticVPN() == remoteVPN.isStaticVPN() &&
			isMatchingHostRoutesBetweenVPNs(localEnd, remoteEnd, localVPN, remoteVPN))
			return true;
			
		return false;
	}
	
	private boolean isMatchingHostRoutesBetweenVPNs(DRNodeInfo localEnd, DRNodeInfo remoteEnd, DRConfiguredVPNInfo localVPN, DRConfiguredVPNInfo remoteVPN) {
		DRSecurityZoneTable localSecurityZones = localEnd.getSecurityZoneTable();
		DRSecurityZoneTable remoteSecurityZones = remoteEnd.getSecurityZoneTable();
		
		// Without a security zone table on both nodes, the ends cannot be matched, and the caller
		// falls back to creating a separate VPN.
		if (localSecurityZones == null || remoteSecurityZones == null)
			return false;
		
		DRSecurityZoneInfo localSecurityZone = localSecurityZones.getSecurityZoneForInterface(localVPN.getSecurityZoneIfIndex());
		DRSecurityZoneInfo remoteSecurityZone = remoteSecurityZones.getSecurityZoneForInterface(remoteVPN.getSecurityZoneIfIndex());
		
		if (localSecurityZone == null || remoteSecurityZone == null)
			return false;

		/*
		 * First check routes from the remote end to the local end.
		 */
		int localInterfaceIfIndex = localSecurityZone.getVirtualInterfaceIfIndex();
		int remoteInterfaceIfIndex = remoteSecurityZone.getVirtualInterfaceIfIndex();
		// Routes must exist in both directions. A one-way host route is not enough to treat two
		// configurations as the same tunnel.
		if (!doesHostRouteExistFromInterface1ToInterface2(remoteEnd, localEnd, remoteInterfaceIfIndex, localInterfaceIfIndex))
			return false;
		
		/*
		 * Now check from our local end to the remote end
		 */
		if (!doesHostRouteExistFromInterface1ToInterface2(localEnd, remoteEnd, localInterfaceIfIndex, remoteInterfaceIfIndex))
			return false;
		
		/*
		 * If we got here, the VPN definitions match across the two ends
		 */
		return true;
	}
	
	private boolean doesHostRouteExistFromInterface1ToInterface2(DRNodeInfo node1, DRNodeInfo node2, int interface1IfIndex, int interface2IfIndex) {
		DRRouteTable routeTable = node1.getRouteTable();
		if (routeTable == null)
			return false;
		
		// The target is the IP address that node2 has on the given ifIndex, and node1's route
		// table must hold a host route to it from interface1IfIndex.
		DRIpAddress interface2IPAddress = node2.getIpAddressForIfIndex(interface2IfIndex);
		if (interface2IPAddress == null)
			return false;
		
		return routeTable.doesInterfaceHaveHostRouteToIPAddress(interface1IfIndex, interface2IPAddress);
	}

	private boolean correlateIPSecBasedVPN(DRNodeInfo localEnd, DRNodeInfo remoteEnd,
			DRConfiguredVPNInfo localConfiguredVPN) {
		Vector possibleVPNs = (Vector) m_vpnHash.get(remoteEnd.getId());

		if (possibleVPNs != null) {
			Iterator iterator = possibleVPNs.iterator();
			while (iterator.hasNext()) {
				DRVPNInfo vpn = (DRVPNInfo) iterator.next();

				if (vpn.getNode2ID().equals(localEnd.getId())) {
					DRConfiguredVPNInfo remoteConfiguredVPN = vpn.getVPNInfo1();
					if (!isSameVPNBasedUponSPIs(localConfiguredVPN, remoteConfiguredVPN))
						continue;

					vpn.setVPNInfo2(localConfiguredVPN);
					m_database.setVPN(vpn);
					if (s_logger.isEnabledFor(Level.DEBUG))
						s_logger.log(Level.DEBUG, new StringBuffer().append("Correlated configured VPN as ")
								.append(vpn).toString());
					iterator.remove();
					
					return true;
				}
			}
		}

		return false;
	}
	
	private boolean isSameVPNBasedUponSPIs(DRConfiguredVPNInfo localConfiguredVPN, DRConfiguredVPNInfo remoteConfiguredVPN) {
		// IPSec ends match when their SPIs mirror each other. For example, local outgoing A with
		// incoming B pairs only with remote outgoing B and incoming A.
		return (localConfiguredVPN.isManagementVPN() == remoteConfiguredVPN.isManagementVPN() &&
			localConfiguredVPN.getProtocol() == remoteConfiguredVPN.getProtocol() &&
			localConfiguredVPN.getKeyingMode() == remoteConfiguredVPN.getKeyingMode() &&
			localConfiguredVPN.isStaticVPN() == remoteConfiguredVPN.isStaticVPN() &&
			localConfiguredVPN.getOutgoingSPI().equals(remoteConfiguredVPN.getIncomingSPI()) &&
			localConfiguredVPN.getIncomingSPI().equals(remoteConfiguredVPN.getOutgoingSPI()));
	}

	/**
	 * The local node becomes node1, and its configuration becomes VPNInfo1. VPNInfo2 stays empty
	 * until the remote end correlates.
	 */
	private void createVPN(DRNodeInfo localEnd, DRNodeInfo remoteEnd, DRConfiguredVPNInfo configuredVPN) {
		DRVPNInfo vpn = new DRVPNInfo();
		
		DRNodeID localID = (DRNodeID) localEnd.getId();
		vpn.setNode1ID(localID);
		vpn.setNode2ID( (DRNodeID) remoteEnd.getId());
		vpn.setVPNInfo1(configuredVPN);
		
		// The record is stored first so that it carries its database ID before it is indexed in
		// m_vpnHash and m_vpns.
		DRVPNID vpnID = m_database.createVPN(vpn);
		vpn.setId(vpnID);

		// Indexed under the local ID because the remote end looks up m_vpnHash by this node's ID
		// when it is processed.
		Vector vpns = (Vector) m_vpnHash.get(localID);
		if (vpns == null) {
			vpns = new Vector();
			m_vpnHash.put(localID, vpns);
		}
		
		vpns.add(vpn);
		m_vpns.add(vpn);			

		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, new StringBuffer().append("Created VPN to hold configured VPN as ").append(
				vpn).toString());
	}

	private void createSubnetsOnOtherEndOfVPN(DRNodeInfo nodeInfo, DRConfiguredVPNInfo configuredVPN) {
		int protocol = configuredVPN.getProtocol();
		// Subnets are added only for protocols 0 and 1, the same protocols that use host-route
		// correlation.
		if (protocol == 1 ||
			protocol == 0) {
			createSubnetsRoutedToOverVPN(nodeInfo, configuredVPN);	
		}
	}
	
	private void createSubnetsRoutedToOverVPN(DRNodeInfo nodeInfo, DRConfiguredVPNInfo configuredVPN) {
		DRSecurityZoneTable securityZoneTable = nodeInfo.getSecurityZoneTable();
		DRRouteTable routeTable = nodeInfo.getRouteTable();
		if (securityZoneTable == null || routeTable == null)
			return;
		
		DRSecurityZoneInfo securityZone = securityZoneTable.getSecurityZoneForInterface(configuredVPN.getSecurityZoneIfIndex());
		if (securityZone == null)
			return;

		// Every route on the zone's virtual interface describes a network reached through the VPN.
		Collection routes = routeTable.getAllRoutesForInterface(securityZone.getVirtualInterfaceIfIndex());
		if (routes == null)
			return;

		createSubnetsForRoutes(routes);
	}
	
	private void createSubnetsForRoutes(Collection routes) {
		// The single DRSubnetInfo and DRMultinetInfo are reused for every route, with only the
		// subnet's address and mask changed. For example, two routes lead to two createSubnet
		// calls made with the same object.
		DRMultinetInfo multinet = new DRMultinetInfo();
		DRSubnetInfo subnet = new DRSubnetInfo();
		subnet.setDiscovered(false);

		Iterator iterator = routes.iterator();
		while (iterator.hasNext()) {
			DRRouteInfo route = (DRRouteInfo) iterator.next();
			subnet.setIpAddress(route.getSubnetAddress());
			subnet.setSubnetMask(route.getSubnetMask());
			
			DRSubnetID subnetID = m_database.createSubnet(subnet);
			// A multinet is created and linked only when createSubnet returns an ID. A route whose
			// subnet is not created adds nothing.
			if (subnetID != null) {
				DRMultinetID multinetID = m_database.createMultinet(multinet);
				m_database.addSubnetToMultinet(subnetID, multinetID);
			}
		}
	}

}
