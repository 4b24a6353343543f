package com.calvavex.wsd.tns.server.tools.vlan;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRInferredVLANMember;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;

import java.util.Iterator;
import java.util.Vector;

/**
 * Updates the port/link/VLAN topology data when the VLANs on a switch port
 * change.
 * 
 */
public class DynamicVLANHandler {

	// The one and only instance of this class
	private static DynamicVLANHandler s_instance = new DynamicVLANHandler();

	// The database API
	private DBDatabaseAccessInterface m_db;

	/**
	 * Getter for the one and only instance of this class.
	 * 
	 * @return The instance.
	 */
	public static DynamicVLANHandler getInstance() {
		// The instance is built when the class loads, so the database component is looked up at
		// that point.
		return s_instance;
	}

	/**
	 * These arrays are ordered the same way, so the nth entry in each
	 * corresponds to the same VLAN
	 * 
	 * @param nodeID
	 *            The switch
	 * @param portID
	 *            The port.
	 * @param vlansOnPort
	 *            The VLAN IDs to which the interface belongs.
	 * @param portTaggedOnVlans
	 *            Indicates on which VLANs the interface is tagged; where it
	 *            is not, the port is added as an untagged member.
	 */
	public void vlansOnPortChanged(DRNodeID nodeID, DRPortID portID,
			int[] vlansOnPort, boolean[] portTaggedOnVlans) {

		// Preconditions: portTaggedOnVlans must be at least as long as vlansOnPort. Node changes
		// stay in memory until setMapItem at the end.
		DRNodeInfo node = m_db.getNodeInfo(nodeID);

		// Get the VLANs configured on the node
		Vector configuredVLANs = node.getConfiguredVLANs();
		// With no configured VLANs, nothing changes and nothing is saved.
		if (configuredVLANs == null) {
			return;
		}

		// Remove the port from all configuredVLANs
		removePortFromAllVLANs(node, portID);

		// ... and add it back in as appropriate.
		for (Iterator iVlans = configuredVLANs.iterator(); iVlans.hasNext();) {
			DRVLANConfiguration vlan = (DRVLANConfiguration) iVlans.next();
			// An ID in vlansOnPort that matches no configured VLAN is ignored. The break means
			// only the first matching entry counts for each configured VLAN.
			for (int i = 0; i < vlansOnPort.length; i++) {
				// For each configuredVLAN on this interface
				if (vlan.getId() == vlansOnPort[i]) {

					vlan.addMemberPort(portID);
					if (!portTaggedOnVlans[i]) {
						vlan.addUntaggedMemberPort(portID);
					}

					addToVLANTheLinkAndDeviceHangingOffPort(nodeID, portID,
							vlan);
					break;
				}
			}
		}

		// Save the changes
		m_db.setMapItem(node);
	}

	/**
	 * Add the link and device hanging off the port to the network VLAN
	 * representation of the configured VLAN.
	 * 
	 * @param nodeID
	 *            The ID of the node.
	 * @param portID
	 *            The ID of the port.
	 * @param vlan
	 *            The configured VLAN.
	 */
	private void addToVLANTheLinkAndDeviceHangingOffPort(DRNodeID nodeID,
			DRPortID portID, DRVLANConfiguration vlan) {
		// Find the link the port is on
		DRLinkInfo linkToPort = null;
		// With no link on the port, or no network VLAN for this configuration, nothing is added.
		DRLinkID linkID = m_db.getLinkOfPort(portID);
		if (linkID != null) {
			linkToPort = m_db.getLink(linkID);
		}

		// Find the device hanging off the other side of the link
		DRMapItemID idOfItemHangingOffPort = getItemAtOtherEndOfLink(linkToPort,
				nodeID);

		// Add the link to the representation of the Network VLAN
		// and add 'idOfItemHangingOffPort' to the representation of the Network
		// VLAN if necessary
		DRVLANID vlanMapID = vlan.getMapVLANID();
		if (vlanMapID != null) {
			DRVLAN networkVLAN = m_db.getVLAN(vlanMapID);

			if ((linkID != null) && (idOfItemHangingOffPort != null)) {
				// Both containment checks use this snapshot, taken before the link is added.
				DRItemID[] vlanMembers = networkVLAN.getMembers();
				if (!arrayContainsItem(vlanMembers, linkID)) {
					networkVLAN.addMember(linkID);
				}
				// Inferred membership is set only when the far item is newly added to the VLAN,
				// and only if that item is a node. It records the switch as the node it was
				// inferred from.
				if (!arrayContainsItem(vlanMembers, idOfItemHangingOffPort)) {
					networkVLAN.addMember(idOfItemHangingOffPort);

					// set the inferred vlan membership on the other device if
					// it's a node
					DRMapItemInfo itemHangingOffPort = m_db
							.getMapItem(idOfItemHangingOffPort);
					if (itemHangingOffPort instanceof DRNodeInfo) {
						DRNodeInfo deviceHangingOffPort = (DRNodeInfo) itemHangingOffPort;
						DRInferredVLANMember vlanMembership = new DRInferredVLANMember(
								vlanMapID, new DRNodeID[]{nodeID});
						deviceHangingOffPort
								.addInferredVLANMembership(vlanMembership);
						m_db.setMapItem(deviceHangingOffPort);
					}
				}
				// Saved whenever the port has a link and a far item, even if both were already
				// members.
				m_db.setVLAN(networkVLAN);

			}
		}
	}

	/**
	 * Determine whether an array contains an item.
	 * 
	 * @param array
	 *            The array to be searched.
	 * @param item
	 *            The item to look for.
	 * @return <code>true</code>, if the item is contained in the array and
	 *         <code>false</code> otherwise.
	 */
	private boolean arrayContainsItem(Object[] array, Object item) {
		boolean contains = false;

		// A null array is treated as empty. Elements must be non-null, because equals is called on
		// each one.
		int length = array != null ? array.length : 0;
		for (int i = 0; i < length; i++) {
			if (array[i].equals(item)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Remove the port from the member and untagged member ports of every VLAN
	 * configured on the node.
	 * 
	 * @param node
	 *            The node whose configured VLANs are updated.
	 * @param portID
	 *            The port to remove.
	 */
	private void removePortFromAllVLANs(DRNodeInfo node, DRPortID portID) {
		Vector configuredVLANs = node.getConfiguredVLANs();
		if (configuredVLANs == null) {
			return;
		}
		for (Iterator iVlans = configuredVLANs.iterator(); iVlans.hasNext();) {
			DRVLANConfiguration vlan = (DRVLANConfiguration) iVlans.next();
			DRPortID[] memberPorts = vlan.getMemberPorts();
			// The arrays are rewritten only when the port was present. Vector.remove drops only
			// the first occurrence.
			if (memberPorts != null) {
				Vector memberPortList = getVectorFromArray(memberPorts);
				if (memberPortList.contains(portID)) {
					memberPortList.remove(portID);
					vlan.setMemberPorts((DRPortID[]) memberPortList
							.toArray(new DRPortID[0]));
				}
			}
			DRPortID[] untaggedPorts = vlan.getUntaggedMemberPorts();
			if (untaggedPorts != null) {
				Vector untaggedPortList = getVectorFromArray(untaggedPorts);
				if (untaggedPortList.contains(portID)) {
					untaggedPortList.remove(portID);
					vlan.setUntaggedMemberPorts((DRPortID[]) untaggedPortList
							.toArray(new DRPortID[0]));
				}
			}
		}
	}

	/**
	 * Converts an array to a Vector.
	 * 
	 * @param array
	 *            The array.
	 * @return The Vector.
	 */
	private Vector getVectorFromArray(Object[] array) {
		// A null array gives an empty Vector.
		int length = array != null ? array.length : 0;
		Vector v = new Vector(length);
		for (int i = 0; i < length; i++) {
			v.add(array[i]);
		}
		return v;
	}

	/**
	 * Get the item on the other end of the link from the item indicated by
	 * 'nodeID'
	 * 
	 * @param linkToPort
	 *            The link to be checked.
	 * @param nodeID
	 *            The ID of the node.
	 * @return The item on the other end of the link from the item, or
	 *         <code>null</code> if there is no link.
	 */
	private DRMapItemID getItemAtOtherEndOfLink(DRLinkInfo linkToPort,
			DRNodeID nodeID) {
		DRMapItemID itemAtOtherEndOfLink = null;
		if (linkToPort == null) {
			return null;
		}
		// Ends are matched by map item ID. If neither end is the node, connection 1's item is
		// returned.
		if (linkToPort.getConnection1().getMapItemID().equals(nodeID)) {
			itemAtOtherEndOfLink = linkToPort.getConnection2().getMapItemID();
		} else {
			itemAtOtherEndOfLink = linkToPort.getConnection1().getMapItemID();

		}
		return itemAtOtherEndOfLink;
	}

	/**
	 * Constructor for this class.
	 */
	private DynamicVLANHandler() {
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_db = (DBDatabaseAccessInterface) cf.getComponent(
				"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	}

}
