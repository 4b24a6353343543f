package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Class describing all changes for a single VPN.
 */
public class MGVPNPropertyChange extends MGPropertyChange {
	/**
	 * "Nodes swapped" identifier flag.
	 */
	public static final int NODES_SWAPPED                = 1 << 0x00;

	/**
	 * "Configuration discovered" identifier flag.
	 */
	public static final int CONFIG_DISCOVERED            = 1 << 0x01;

	/**
	 * "Configuration removed" identifier flag.
	 */
	public static final int CONFIG_REMOVED               = 1 << 0x02;

	/**
	 * "Name has changed" identifier flag.
	 */
	public static final int CONFIG_NAME                  = 1 << 0x03;

	/**
	 * "Maximum bandwidth has changed" identifier flag.
	 */
	public static final int CONFIG_MAX_BANDWIDTH         = 1 << 0x04;

	/**
	 * "Destination networks have changed" identifier flag.
	 */
	public static final int CONFIG_DESTINATION_NETWORKS  = 1 << 0x05;

	/**
	 * "Security zone name has changed" identifier flag.
	 */
	public static final int CONFIG_SECURITY_ZONE_NAME    = 1 << 0x06;
	
	/**
	 * "Security zone VLAN ID has changed" identifier flag.
	 */
	public static final int CONFIG_SECURITY_ZONE_VLAN_ID = 1 << 0x07;
	
	/**
	 * "Security zone IP address has changed" identifier flag.
	 */
	public static final int CONFIG_SECURITY_ZONE_IP_ADDRESS = 1 << 0x08;
	
	/**
	 * "Routes have changed" identifier flag.
	 */
	public static final int CONFIG_ROUTES = 1 << 0x09;

	/**
	 * Defines the bit shift value to apply to all "_FOR_NODE_1" flags.
	 */
	private static final int NODE1_BIT_SHIFT = 0; 

	/**
	 * Defines the bit shift value to apply to all "_FOR_NODE_2" flags.
	 */
	private static final int NODE2_BIT_SHIFT = 15;

	// Old VPN state
	private DRVPNInfo             m_oldVPNInfo;
	/**
	 * Old-state fields keep the old VPN's own node 1 and node 2 orientation even when the nodes
	 * were swapped. Only checkForChanges realigns them.
	 */
	private DRSecurityZoneInfo    m_oldSecurityZoneForNode1;
	private DRSecurityZoneInfo    m_oldSecurityZoneForNode2;
	private DRIpAddress           m_oldSecurityZoneIpAddrForNode1;
	private DRIpAddress           m_oldSecurityZoneIpAddrForNode2;
	private Collection            m_oldRoutesForNode1;
	private Collection            m_oldRoutesForNode2;
	
	// New VPN state
	private DRVPNInfo             m_newVPNInfo;
	private DRSecurityZoneInfo    m_newSecurityZoneForNode1;
	private DRSecurityZoneInfo    m_newSecurityZoneForNode2;
	private DRIpAddress           m_newSecurityZoneIpAddrForNode1;
	private DRIpAddress           m_newSecurityZoneIpAddrForNode2;
	private Collection            m_newRoutesForNode1;
	private Collection            m_newRoutesForNode2;
	
	/**
	 * Creates a new instance of MGVPNPropertyChange.
	 *
	 * @param oldNode1 The old node 1 parent associated with the old VPN information.
	 * @param oldNode2 The old node 2 parent associated with the old VPN information.
	 * @param oldVPNInfo The old VPN information.
	 * @param newNode1 The new node 1 parent associated with the new VPN information.
	 * @param newNode2 The new node 2 parent associated with the new VPN information.
	 * @param newVPNInfo The new VPN information.
	 */
	public MGVPNPropertyChange(DRNodeInfo oldNode1, DRNodeInfo oldNode2, DRVPNInfo oldVPNInfo, 
			DRNodeInfo newNode1, DRNodeInfo newNode2, DRVPNInfo newVPNInfo) {
		// Both VPN infos and all four nodes must be non-null, because the lookups and
		// checkForChanges dereference them. The zone must be resolved before its IP address and
		// routes, which depend on it.
		m_oldVPNInfo                    = oldVPNInfo;
		m_oldSecurityZoneForNode1       = getSecurityZone(oldNode1, oldVPNInfo);
		m_oldSecurityZoneForNode2       = getSecurityZone(oldNode2, oldVPNInfo);
		m_oldSecurityZoneIpAddrForNode1 = getSecurityZoneIpAddr(oldNode1, m_oldSecurityZoneForNode1);
		m_oldSecurityZoneIpAddrForNode2 = getSecurityZoneIpAddr(oldNode2, m_oldSecurityZoneForNode2);
		m_oldRoutesForNode1             = getRoutes(oldNode1, m_oldSecurityZoneForNode1);
		m_oldRoutesForNode2             = getRoutes(oldNode2, m_oldSecurityZoneForNode2);
		
		m_newVPNInfo                    = newVPNInfo;
		m_newSecurityZoneForNode1       = getSecurityZone(newNode1, newVPNInfo);
		m_newSecurityZoneForNode2       = getSecurityZone(newNode2, newVPNInfo);
		m_newSecurityZoneIpAddrForNode1 = getSecurityZoneIpAddr(newNode1, m_newSecurityZoneForNode1);
		m_newSecurityZoneIpAddrForNode2 = getSecurityZoneIpAddr(newNode2, m_newSecurityZoneForNode2);
		m_newRoutesForNode1             = getRoutes(newNode1, m_newSecurityZoneForNode1);
		m_newRoutesForNode2             = getRoutes(newNode2, m_newSecurityZoneForNode2);
		
		// Change flags are computed once here. The getters return stored values and never
		// recompute.
		checkForChanges();
	}

	/**
	 * Returns the security zone for the specified node and VPN information. 
	 * 
	 * @param node Node to obtain security zone from.
	 * @param vpn VPN information used to obtain security zone.
	 * 
	 * @return The security zone for the specified node and VPN information.
	 */
	private DRSecurityZoneInfo getSecurityZone(DRNodeInfo node, DRVPNInfo vpn) {
		// A node gets the side-1 VPN config only when its ID equals the VPN's node 1 ID. Any other
		// node gets the side-2 config.
		DRConfiguredVPNInfo vpnInfo        = (node.getId().equals(vpn.getNode1ID())) ? vpn.getVPNInfo1() : vpn.getVPNInfo2();
		DRSecurityZoneTable zoneTable      = node.getSecurityZoneTable();
		DRSecurityZoneInfo  securityZone   = null;
				
		// Look up the security zone for the specified VPN information on the specified node
		if ((vpnInfo != null) && (zoneTable != null)) {
			// The zone is located by the VPN config's security zone ifIndex, not by the zone's
			// virtual interface.
			securityZone   = zoneTable.getSecurityZoneForInterface(vpnInfo.getSecurityZoneIfIndex());
		}
		return securityZone;
	}

	/**
	 * Returns the IP address associated with the specified security zone and node.
	 * 
	 * @param node The node to which the specified security zone belongs.
	 * @param securityZone The security zone to obtain the IP address from.
	 * 
	 * @return The IP address associated with the specified security zone and node.
	 */
	private DRIpAddress getSecurityZoneIpAddr(DRNodeInfo node, DRSecurityZoneInfo securityZone) {
		DRIpAddress ipAddr = null;
		
		// Look up the IP address associated with the virtual interface for the security zone
		if (securityZone != null) {
			// The address comes from the zone's virtual interface ifIndex. It is null when there
			// is no zone.
			ipAddr         = node.getIpAddressForIfIndex(securityZone.getVirtualInterfaceIfIndex());
		}
		return ipAddr;
	}

	/**
	 * Returns the collection of routes associated with the specified security zone and node.
	 * 
	 * @param node The node to which the specified security zone belongs.
	 * @param securityZone The security zone to obtain routes for.
	 * 
	 * @return The collection of routes associated with the specified security zone and node.
	 */
	private Collection getRoutes(DRNodeInfo node, DRSecurityZoneInfo securityZone) {
		DRRouteTable routeTable = node.getRouteTable();
		Collection   routes     = null;
		
		// Look up the routes for the specified security zone on the specified node 
		if ((routeTable != null) && (securityZone != null)) {
			// Routes stay null when there is no route table or no zone. checkForRouteChanges
			// treats null and an empty collection as different.
			routes              = routeTable.getAllRoutesForInterface(securityZone.getVirtualInterfaceIfIndex());
		}
		return routes;
	}

	/**
	 * Verifies all VPN information and specifies changes accordingly.
	 */
	private void checkForChanges()
	{
		// The nodes have been swapped if the old node 1 ID has the same ID as the new node 2
		boolean bSwapped = m_oldVPNInfo.getNode1ID().equals(m_newVPNInfo.getNode2ID());
		// A swap is detected only when the old node 1 ID equals the new node 2 ID. The old-side
		// values are then exchanged below so each comparison lines up with the new orientation.
		if (bSwapped) {
			set(NODES_SWAPPED);
		}

		// Check for any VPN info changes
		DRConfiguredVPNInfo oldVPNInfoForNode1 = (!bSwapped) ? m_oldVPNInfo.getVPNInfo1() : m_oldVPNInfo.getVPNInfo2();
		DRConfiguredVPNInfo oldVPNInfoForNode2 = (!bSwapped) ? m_oldVPNInfo.getVPNInfo2() : m_oldVPNInfo.getVPNInfo1();
		// Node 1 flags keep their own bit positions and node 2 flags are shifted up by 15. For
		// example, CONFIG_NAME is 1 << 3 = 8 for node 1 and 8 << 15 = 262144 for node 2. The
		// highest flag bit is 9, so the two sets never overlap.
		checkForVPNChanges(oldVPNInfoForNode1, m_newVPNInfo.getVPNInfo1(), NODE1_BIT_SHIFT);
		checkForVPNChanges(oldVPNInfoForNode2, m_newVPNInfo.getVPNInfo2(), NODE2_BIT_SHIFT);
		
		// Check for any security zone changes
		DRSecurityZoneInfo oldSecurityZoneForNode1       = (!bSwapped) ? m_oldSecurityZoneForNode1       : m_oldSecurityZoneForNode2;
		DRSecurityZoneInfo oldSecurityZoneForNode2       = (!bSwapped) ? m_oldSecurityZoneForNode2       : m_oldSecurityZoneForNode1;
		DRIpAddress        oldSecurityZoneIpAddrForNode1 = (!bSwapped) ? m_oldSecurityZoneIpAddrForNode1 : m_oldSecurityZoneIpAddrForNode2;
		DRIpAddress        oldSecurityZoneIpAddrForNode2 = (!bSwapped) ? m_oldSecurityZoneIpAddrForNode2 : m_oldSecurityZoneIpAddrForNode1;
		checkForSecurityZoneChanges(oldSecurityZoneForNode1, oldSecurityZoneIpAddrForNode1, m_newSecurityZoneForNode1, m_newSecurityZoneIpAddrForNode1, NODE1_BIT_SHIFT);
		checkForSecurityZoneChanges(oldSecurityZoneForNode2, oldSecurityZoneIpAddrForNode2, m_newSecurityZoneForNode2, m_newSecurityZoneIpAddrForNode2, NODE2_BIT_SHIFT);

		// Check for any route changes
		Collection oldRoutesForNode1 = (!bSwapped) ? m_oldRoutesForNode1 : m_oldRoutesForNode2;
		Collection oldRoutesForNode2 = (!bSwapped) ? m_oldRoutesForNode2 : m_oldRoutesForNode1;
		checkForRouteChanges(oldRoutesForNode1, m_newRoutesForNode1, NODE1_BIT_SHIFT);
		checkForRouteChanges(oldRoutesForNode2, m_newRoutesForNode2, NODE2_BIT_SHIFT);
	}

	/**
	 * Verifies all VPN info changes for the specified VPN and node and specifies changes accordingly.
	 * 
	 * @param oldVPNInfoForNode Old VPN information to look for changes in.
	 * @param newVPNInfoForNode New VPN information to verify any changes in.
	 * @param nodeBitShift The node bit shift value to apply to any flag that is marked.
	 */
	private void checkForVPNChanges(DRConfiguredVPNInfo oldVPNInfoForNode, DRConfiguredVPNInfo newVPNInfoForNode, int nodeBitShift) {
		// If both configs are null, nothing is flagged. If only one exists, the whole config
		// counts as discovered or removed rather than comparing fields.
		if ((oldVPNInfoForNode != null) && (newVPNInfoForNode != null)) {
			// Check for name changes
			if (!(oldVPNInfoForNode.getName().equals(newVPNInfoForNode.getName()))) {
				set(CONFIG_NAME << nodeBitShift);
			}
			
			// Check for maximum bandwidth changes
			if (oldVPNInfoForNode.getMaximumEgressBandwidth() != newVPNInfoForNode.getMaximumEgressBandwidth()) {
				set(CONFIG_MAX_BANDWIDTH << nodeBitShift);
			}
			
			// Check for destination network changes
			if (oldVPNInfoForNode.hasDestinationNetworks() && newVPNInfoForNode.hasDestinationNetworks()) {
				// Make a mutable list containing the old destination networks
				ArrayList oldDestNets  = new ArrayList();
				// The old networks are copied into a list so that removals below do not touch the
				// VPN's own data. Each removal drops one occurrence, so duplicates are counted.
				// For example, old [A, A, B] against new [A, B] leaves A behind and is flagged.
				for (Iterator it = oldVPNInfoForNode.getDestinationNetworksIterator(); it.hasNext(); ) {
					oldDestNets.add(it.next());
				}

				// Remove all of the networks in the new set from the old set. If a removal
				// fails, the new set contains a network the old set does not.
				boolean bNotRemoved = false;
				// The loop stops at the first new network that cannot be removed, because the flag
				// is already certain at that point.
				for (Iterator it = newVPNInfoForNode.getDestinationNetworksIterator(); it.hasNext() && !bNotRemoved; ) {
					Object destNet = it.next();
					bNotRemoved    = !oldDestNets.remove(destNet);
				}
				if (bNotRemoved) {
					// New destination networks were not found in the old list
					set(CONFIG_DESTINATION_NETWORKS << nodeBitShift);
				} else if (oldDestNets.size() > 0) {
					// Left over old destination networks were not found in the new list
					set(CONFIG_DESTINATION_NETWORKS << nodeBitShift);
				}
			} else if (oldVPNInfoForNode.hasDestinationNetworks() != newVPNInfoForNode.hasDestinationNetworks()) {
				set(CONFIG_DESTINATION_NETWORKS << nodeBitShift);
			}
		} else if ((oldVPNInfoForNode == null) && (newVPNInfoForNode != null)) {
			set(CONFIG_DISCOVERED << nodeBitShift);
		} else if ((oldVPNInfoForNode != null) && (newVPNInfoForNode == null)) {
			set(CONFIG_REMOVED << nodeBitShift);
		}
	}

	/**
	 * Verifies all security zone changes for the specified VPN and node and specifies changes accordingly.
	 * 
	 * @param oldSecurityZoneForNode Old security zone to look for changes in.
	 * @param oldSecurityZoneIpAddrForNode Old IP address associated with the old security zone.
	 * @param newSecurityZoneForNode Security zone to verify any changes in.
	 * @param newSecurityZoneIpAddrForNode New IP address associated with the new security zone.
	 * @param nodeBitShift The node bit shift value to apply to any flag that is marked.
	 */
	private void checkForSecurityZoneChanges(DRSecurityZoneInfo oldSecurityZoneForNode, DRIpAddress oldSecurityZoneIpAddrForNode, DRSecurityZoneInfo newSecurityZoneForNode, DRIpAddress newSecurityZoneIpAddrForNode, int nodeBitShift)
	{
		// Name, VLAN ID and IP address each use null-aware equality. Both null counts as
		// unchanged, and exactly one null counts as changed.
		if ((oldSecurityZoneForNode != null) && (newSecurityZoneForNode != null))
		{
			// Verify the name did not change
			if ((oldSecurityZoneForNode.getName() != null) && (newSecurityZoneForNode.getName() != null))
			{
				if (!oldSecurityZoneForNode.getName().equals(newSecurityZoneForNode.getName())) {
					set(CONFIG_SECURITY_ZONE_NAME << nodeBitShift);
				}
			} else if ((oldSecurityZoneForNode.getName() != null) || (newSecurityZoneForNode.getName() != null)) {
				set(CONFIG_SECURITY_ZONE_NAME << nodeBitShift);
			}
			
			// Verify the VLAN ID did not change
			if ((oldSecurityZoneForNode.getVlanID() != null) && (newSecurityZoneForNode.getVlanID() != null))
			{
				if (!oldSecurityZoneForNode.getVlanID().equals(newSecurityZoneForNode.getVlanID())) {
					set(CONFIG_SECURITY_ZONE_VLAN_ID << nodeBitShift);
				}
			} else if ((oldSecurityZoneForNode.getVlanID() != null) || (newSecurityZoneForNode.getVlanID() != null)) {
				set(CONFIG_SECURITY_ZONE_VLAN_ID << nodeBitShift);
			}

			// Verify the IP address did not change
			if ((oldSecurityZoneIpAddrForNode != null) && (newSecurityZoneIpAddrForNode != null))
			{
				if (!oldSecurityZoneIpAddrForNode.equals(newSecurityZoneIpAddrForNode)) {
					set(CONFIG_SECURITY_ZONE_IP_ADDRESS << nodeBitShift);
				}
			} else if ((oldSecurityZoneIpAddrForNode != null) || (newSecurityZoneIpAddrForNode != null)) {
				set(CONFIG_SECURITY_ZONE_IP_ADDRESS << nodeBitShift);
			}
		} else if ((oldSecurityZoneForNode != null) || (newSecurityZoneForNode != null)) {
			// The old or new security zone does not exist and therefore everything has changed
			set(CONFIG_SECURITY_ZONE_NAME       << nodeBitShift);
			set(CONFIG_SECURITY_ZONE_VLAN_ID    << nodeBitShift);
			set(CONFIG_SECURITY_ZONE_IP_ADDRESS << nodeBitShift);
		}
	}

	/**
	 * Verifies all route changes for the specified VPN and node and specifies changes accordingly.
	 * 
	 * @param oldRoutesForNode Old route collection to look for changes in.
	 * @param newRoutesForNode Route collection to verify any changes in.
	 * @param nodeBitShift The node bit shift value to apply to any flag that is marked.
	 */
	private void checkForRouteChanges(Collection oldRoutesForNode, Collection newRoutesForNode, int nodeBitShift)
	{
		// A null route set on one side only means the zone or route table was missing, and that is
		// flagged even if the other side is empty.
		if ((oldRoutesForNode != null) && (newRoutesForNode != null))
		{
			// Mark the change if the old routes do not contain all of the new
			// routes or the two route sets differ in size.
			if (!oldRoutesForNode.containsAll(newRoutesForNode) || (newRoutesForNode.size() != oldRoutesForNode.size()))
			{
				set(CONFIG_ROUTES << nodeBitShift);
			}
		} else if ((oldRoutesForNode != null) || (newRoutesForNode != null)) {
			// The old or new route set does not exist and therefore routing has changed
			set(CONFIG_ROUTES << nodeBitShift);
		}
	}

	/**
	 * Returns the old VPN information for this VPN configuration change.
	 * 
	 * @return The old VPN information for this VPN configuration change.
	 */
	public DRVPNInfo getOldVPNInfo() {
		return m_oldVPNInfo;
	}
	
	/**
	 * Returns the old security zone for node 1 for this VPN configuration change.
	 * 
	 * @return The old security zone for node 1 for this VPN configuration change.
	 */
	public DRSecurityZoneInfo getOldSecurityZoneForNode1() {
		return m_oldSecurityZoneForNode1;
	}

	/**
	 * Returns the old security zone for node 2 for this VPN configuration change.
	 * 
	 * @return The old security zone for node 2 for this VPN configuration change.
	 */
	public DRSecurityZoneInfo getOldSecurityZoneForNode2() {
		return m_oldSecurityZoneForNode2;
	}

	/**
	 * Returns the old IP address for node 1 for this VPN configuration change. 
	 * This IP address is associated with the old security zone for node 1.
	 * 
	 * @return The old IP address for node 1 for this VPN configuration change. 
	 * This IP address is associated with the old security zone for node 1.
	 */
	public DRIpAddress getOldSecurityZoneIpAddrForNode1() {
		return m_oldSecurityZoneIpAddrForNode1;
	}
	
	/**
	 * Returns the old IP address for node 2 for this VPN configuration change.
	 * This IP address is associated with the old security zone for node 2.
	 * 
	 * @return The old IP address for node 2 for this VPN configuration change.
	 * This IP address is associated with the old security zone for node 2.
	 */
	public DRIpAddress getOldSecurityZoneIpAddrForNode2() {
		return m_oldSecurityZoneIpAddrForNode2;
	}

	/**
	 * Returns the old routes for node 1 for this VPN configuration change.
	 * 
	 * @return The old routes for node 1 for this VPN configuration change.
	 */
	public Collection getOldRoutesForNode1() {
		return m_oldRoutesForNode1;
	}

	/**
	 * Returns the old routes for node 2 for this VPN configuration change.
	 * 
	 * @return The old routes for node 2 for this VPN configuration change.
	 */
	public Collection getOldRoutesForNode2() {
		return m_oldRoutesForNode2;
	}
	
	/**
	 * Returns the new VPN information for this VPN configuration change.
	 * 
	 * @return The new VPN information for this VPN configuration change.
	 */
	public DRVPNInfo getNewVPNInfo() {
		return m_newVPNInfo;
	}

	/**
	 * Returns the new security zone for node 1 for this VPN configuration change.
	 * 
	 * @return The new security zone for node 1 for this VPN configuration change.
	 */
	public DRSecurityZoneInfo getNewSecurityZoneForNode1() {
		return m_newSecurityZoneForNode1;
	}

	/**
	 * Returns the new security zone for node 2 for this VPN configuration change.
	 * 
	 * @return The new security zone for node 2 for this VPN configuration change.
	 */
	public DRSecurityZoneInfo getNewSecurityZoneForNode2() {
		return m_newSecurityZoneForNode2;
	}

	/**
	 * Returns the new IP address for node 1 for this VPN configuration change.
	 * This IP address is associated with the new security zone for node 1.
	 * 
	 * @return The new IP address for node 1 for this VPN configuration change.
	 * This IP address is associated with the new security zone for node 1.
	 */
	public DRIpAddress getNewSecurityZoneIpAddrForNode1() {
		return m_newSecurityZoneIpAddrForNode1;
	}

	/**
	 * Returns the new IP address for node 2 for this VPN configuration change.
	 * This IP address is associated with the new security zone for node 2.
	 * 
	 * @return The new IP address for node 2 for this VPN configuration change.
	 * This IP address is associated with the new security zone for node 2.
	 */
	public DRIpAddress getNewSecurityZoneIpAddrForNode2() {
		return m_newSecurityZoneIpAddrForNode2;
	}

	/**
	 * Returns the new routes for node 1 for this VPN configuration change.
	 * 
	 * @return The new routes for node 1 for this VPN configuration change.
	 */
	public Collection getNewRoutesForNode1() {
		return m_newRoutesForNode1;
	}

	/**
	 * Returns the new routes for node 2 for this VPN configuration change.
	 * 
	 * @return The new routes for node 2 for this VPN configuration change.
	 */
	public Collection getNewRoutesForNode2() {
		return m_newRoutesForNode2;
	}

	/**
	 * Returns whether or not the specified configuration change flags are 
	 * marked for node 1.
	 * 
	 * @param field The configuration change flags.
	 * 
	 * @return True if the specified configuration change flags are marked 
	 * for node 1.
	 */
	public boolean hasChangedForNode1(int field)
	{
		// The shift is 0, so bit 0 here is the same bit as NODES_SWAPPED.
		return super.hasChanged(field << NODE1_BIT_SHIFT);
	}

	/**
	 * Returns whether or not the specified configuration change flags are 
	 * marked for node 2.
	 * 
	 * @param field The configuration change flags.
	 * 
	 * @return True if the specified configuration change flags are marked 
	 * for node 2.
	 */
	public boolean hasChangedForNode2(int field)
	{
		// Callers pass the unshifted flag. For example, CONFIG_ROUTES (512) is tested as 512 << 15
		// = 1 << 24.
		return super.hasChanged(field << NODE2_BIT_SHIFT);
	}

	/**
	 * Returns whether or not the specified configuration change flags are 
	 * marked. Only NODES_SWAPPED is answered here; all other flags return false.
	 * 
	 * @param field The configuration change flags.
	 * 
	 * @return True if the specified configuration change flags are marked.
	 */
	public boolean hasChanged(int field)
	{
		// Only an exact NODES_SWAPPED query is answered, so a combined mask such as NODES_SWAPPED
		// | CONFIG_NAME returns false. Per-node flags must be queried through hasChangedForNode1
		// or hasChangedForNode2.
		if (field == NODES_SWAPPED) {
			return super.hasChanged(field);
		} else {
			return false;
		}
	}

	/**
	 * Returns a string representation of this object's value.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(m_oldVPNInfo.toString());

		buffer.append(" => ");
		buffer.append(m_newVPNInfo.toString());

		return buffer.toString();
	}
}
