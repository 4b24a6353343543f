package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Holds the in-memory map database of nodes, submaps and clouds, and dispatches item change events
 * through m_itemChangeMux.
 */
public class DBDatabaseAccess implements DBDatabaseAccessInterface, DYSubnetDiscoverySink, TPDataSinkInterface, HealthSinkIfc, Cloneable {

	protected boolean m_sendItemChangeSinks = false;		// flag as to whether sending item change sinks.
	protected boolean m_sendChangeSinks = false;			// flag as to whether we must send change sinks.
	protected DBItemChangeSinkMux m_itemChangeMux;			// Item change sink mux object.
	protected boolean m_hasDatabaseChanged = false;		// TRUE if one or more nodes or submaps has changed.

	/**
	 * These counters cover non-ghost nodes only, split by whether phone info is present.
	 */
	int m_numNonPhoneNodes;						// number of non phone items
	int m_numPhoneNodes;							// number of phone items
	Hashtable m_nodeHash; 							// all of the node infos from the database
	Hashtable m_submapHash; 						// the submap infos from the database.
	Hashtable m_cloudHash; 							// the cloud infos from the databse.
	/**
	 * Holds node IDs, not node infos.
	 */
	Collection m_ghostNodes;						// the list of Ghost Nodes
	Object m_preferences;							// the preferences.

	// Database data
	boolean m_databaseIsOpen = false;			// if the database is open.

	/**
	 * Returns a new info object built from the stored entry, never the stored object itself.
	 * Returns null when the database is closed, the ID is null, the item is missing or the type is
	 * unknown.
	 */
	public synchronized DRMapItemInfo getMapItem(DRMapItemID miID) {
		if ((!m_databaseIsOpen) || (miID == null)) {
			return null;
		}

		DRMapItemInfo mi = null;

		// item types: 1 = node, 3 = submap, 5 = cloud
		switch (miID.getType()) {
			case 1 :
				DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get(miID);

				if (ni == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such node, can't get details for it.");
					}
					break;
				}
				DRNodeInfo newNi = new DRNodeInfo(ni, false);
				//if snmp default is set, or http default is set copy over that information
				DRMgmtInfo mgmtinfo = newNi.getMgmtInfo();

				if (mgmtinfo != null) {
					CFComponentFactory cf = CFComponentFactory.getComponentFactory();
					DTDeviceTypesInterface dti = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
					DTDeviceTypeInfo dtinfo = dti.getDeviceType(newNi.getSysObjectID());

					// 0 = device type default, 2 = user specified
					switch (mgmtinfo.getSnmpDefault()) {
						// Type 0 takes the community strings from the node's device type, and type
						// 2 takes the user-specified ones. Any other value is logged, and the read
						// and write values stay as they came.
						case 0 :
							mgmtinfo.setSnmpRead(dtinfo.getSnmpReadCommunity());
							mgmtinfo.setSnmpWrite(dtinfo.getSnmpWriteCommunity());
							break;
						case 2 :
							mgmtinfo.setSnmpRead(mgmtinfo.getSnmpSpecifiedRead());
							mgmtinfo.setSnmpWrite(mgmtinfo.getSnmpSpecifiedWrite());
							break;
						default :
							if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
								s_logger.log(org.apache.log4j.Level.ERROR, "Unknown Snmp Default setting in getMapItem.");
							}
							break;
					}
					switch (mgmtinfo.getHttpDefault()) {
						case 0 :
							mgmtinfo.setHttpUser(dtinfo.getHttpUsername());
							mgmtinfo.setHttpPassword(dtinfo.getHttpPassword());
							break;
						case 2 :
							mgmtinfo.setHttpUser(mgmtinfo.getHttpSpecifiedUser());
							mgmtinfo.setHttpPassword(mgmtinfo.getHttpSpecifiedPassword());
							break;
						default :
							if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
								s_logger.log(org.apache.log4j.Level.ERROR, "Unknown Http Default setting in getMapItem.");
							}
							break;
					}
				}

				// check for option to translate MAC address node names to vendor strings
				SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
				String transMacs = appInfo.getProperty("options.general", "transMacs");
				if (transMacs != null && transMacs.equals("true")) {
					// Only the first MAC address is checked. The name is compared
					// case-insensitively, so "00a0..." matches a node named "00A0...".
					DRMacAddress mac = newNi.getMacAddressAt(0);
					if (mac != null) {
						String smac = mac.toString();
						// make macs all uppercase
						smac = smac.toUpperCase();
						String name = newNi.getName();
						name = name.toUpperCase();

						// if node name is based on MAC address, then make it vendor-specific
						if (smac.equals(name)) {
							newNi.setName(mac.toVendorString());
						}
					}
				}

				mi = newNi;
				break;
			case 3 :
				DRSubmapInfo smi = (DRSubmapInfo) m_submapHash.get(miID);

				if (smi == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such submap, can't get details for it.");
					}
					break;
				}
				mi = new DRSubmapInfo(smi, false);
				break;
			case 5 :
				DRCloudInfo ci = (DRCloudInfo) m_cloudHash.get(miID);

				if (ci == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such cloud, can't get details for it.");
					}
					break;
				}
				mi = (DRCloudInfo) ci.clone();
				break;
			default :
				if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
					s_logger.log(org.apache.log4j.Level.ERROR, "Unkown MapItem type in switch statement.");
				}
				break;
		}
		return mi;
	}

	/**
	 * Defaults to keeping the stored UI data.
	 */
	public boolean setMapItem(DRMapItemInfo mi) {
		return setMapItem(mi, true);
	}

	/**
	 * Returns false if the item is missing, has an unknown type, or, for nodes, conflicts with
	 * another node's details. With preserveUiData true, the stored UI layout fields are left
	 * untouched.
	 */
	public synchronized boolean setMapItem(DRMapItemInfo mi, boolean preserveUiData) {
		boolean nameChanged = false;
		boolean displayNameChanged = false;

		// only do the database name check if we are sending change sinks.
		if ((m_sendItemChangeSinks) || (m_sendChangeSinks)) {
			String newName = mi.getName();	// get new name
			// The old name comes from getMapItem, which may already have replaced a MAC-address
			// name with the vendor string. A stored MAC-based name can therefore count as changed
			// even when the caller resent it as is.
			DRMapItemInfo oldMi = getMapItem((DRMapItemID) mi.getId());	// get old info.
			String oldName = null;

			if (oldMi != null) {
				oldName = oldMi.getName();	// get old name
			}
			// now determine whether name changed.  Account for null names.
			if ((oldName != null) && (newName != null)) {
				if (!oldName.equals(newName)) {
					nameChanged = true;
				}
			} else if ((oldName == null) && (newName == null)) {
				nameChanged = false;
			} else {
				nameChanged = true;
			}
		}
		// now go on and set the pertinent data.
		/** Specifically deal with label type. */
		int srvLabelType = -1;
		// -1 means no server label preference applies, and the item is then named from the
		// incoming display name.
		if (m_preferences instanceof MapPreferences) {
			srvLabelType = DRMapItemInfo.getDBLabelType((((MapPreferences) m_preferences).getLabelType()));
		}
		// item types: 1 = node, 3 = submap, 5 = cloud
		switch (mi.getId().getType()) {
			case 1 :
				DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get(mi.getId());

				if (ni == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such node for " + mi.getDisplayName() + ", can't set details.");
					}
					return false;
				}
				// refuse the update if the new details already belong to another node.
				DRNodeID chkNid = getNodeID((DRNodeInfo) mi, (DRNodeID) mi.getId());
				if (chkNid != null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "Trying to set node for " + mi.getDisplayName() +
								" with conflicting details - node will not be updated");
					}
					return false;
				}

				// The node leaves the address index before its fields change and rejoins it
				// afterwards, so removal uses the old details and insertion uses the new ones.
				removeNodeFromAddressHash(ni);
				displayNameChanged = true;
				DRNodeInfo newNi = new DRNodeInfo((DRNodeInfo) mi, false);

				// These two calls read the ghost flag and phone info from ni while it still holds
				// the old values, so they must run before the field copies below overwrite ni.
				adjustNodeCountAfterSettingNode(ni, newNi);
				updateGhostNodesList(ni, newNi);

				// reset all data elements that can change.
				DRMgmtInfo oldMgmt = ni.getMgmtInfo();
				DRMgmtInfo newMgmt = newNi.getMgmtInfo();
				String oldOID = ni.getSysObjectID();
				String newOID = newNi.getSysObjectID();

				// The stored node is updated in place rather than replaced, so the object held in
				// m_nodeHash keeps its identity and preserved fields stay as they are.
				ni.setCapabilities(newNi.getCapabilities());
				ni.setFamily(newNi.getFamily());
				ni.setIpAddresses(newNi.getIpAddresses());
				ni.setMacAddresses(newNi.getMacAddresses());
				ni.setManagementMacs(newNi.getManagementMacs());
				ni.setBaseMacAddress(newNi.getBaseMacAddress());
				ni.setMgmtInfo(newNi.getMgmtInfo());
				ni.setSysObjectID(newNi.getSysObjectID());
				ni.setPhoneInfo(newNi.getPhoneInfo());
				ni.setWebcacheInfo(newNi.getWebcacheInfo());
				ni.setEndStationInfo(newNi.getEndStationInfo());
				ni.setCustomName(newNi.getCustomName());
				if (srvLabelType != -1) {
					ni.setName(srvLabelType);
				} else {
					ni.setName(newNi.getDisplayName());
				}
				ni.setType(newNi.getType());
				ni.setMonitoringOptions(newNi.getMonitoringOptions());
				if (!preserveUiData) {
					ni.setUiData(newNi.getUiData());
					ni.setUiMapItems(newNi.getUiMapItems());
					ni.setLayer2UiData(newNi.getLayer2UiData());
					ni.setLayer2UiMapItems(newNi.getLayer2UiMapItems());
					ni.setShownInUi(newNi.isShownInUi());
				}
				ni.setUserAdded(newNi.isUserAdded());
				ni.setCompounds(newNi.getCompounds());

				ni.setPartNumber(newNi.getPartNumber());
				ni.setSerialNumber(newNi.getSerialNumber());
				ni.setWebcacheInfo(newNi.getWebcacheInfo());
				ni.setLayer4Info(newNi.getLayer4Info());
				ni.setNcpInfo(newNi.getNcpInfo());
				ni.setNetworkLoginInfo(newNi.getNetworkLoginInfo());
				ni.setConfiguredVLANs(newNi.getConfiguredVLANs());
				ni.setInferredVLANMembership(newNi.getInferredVLANMembership());
				ni.setLicensedFeatures(newNi.getLicensedFeatures());
				ni.setConfigurableTrunks(newNi.getConfigurableTrunks());
				ni.setUserComment(newNi.getUserComment());

				ni.setRouteTable(newNi.getRouteTable());
				ni.setGhostNode(newNi.isGhostNode());
				ni.setSecurityZoneTable(newNi.getSecurityZoneTable());

				addNodeToAddressHash(ni);

				// check for sysOid change.
				if (m_sendItemChangeSinks) {
					boolean changed = false;
					if (oldMgmt == null) {
						oldMgmt = new DRMgmtInfo();
					}
					if (newMgmt == null) {
						newMgmt = new DRMgmtInfo();
					}

					// first check to see if sysObj IDs are different
					if ((oldOID != null) && (newOID != null)) {
						if (!oldOID.equals(newOID)) {
							changed = true;
						}
					} else if ((oldOID == null) ^ (newOID == null)) {
						changed = true;
					}

					if (changed) {
						final Vector nodeinfos = new Vector();
						// The copy is taken now, under this object's lock. The display-name
						// command further down instead calls getMapItem when it runs.
						nodeinfos.addElement(getMapItem((DRMapItemID) newNi.getId()));

						new CMCommand() {
							public void runCommand() {
								m_itemChangeMux.nodeSysOidChanged(nodeinfos);
							}
						}.execute();
					}
				}

				// Check for Community string change.
				if (m_sendItemChangeSinks) {
					boolean csChanged = false;
					if (oldMgmt == null) {
						oldMgmt = new DRMgmtInfo();
					}
					if (newMgmt == null) {
						newMgmt = new DRMgmtInfo();
					}

					String newRead = newMgmt.getSnmpRead();
					String oldRead = oldMgmt.getSnmpRead();
					String newWrite = newMgmt.getSnmpWrite();
					String oldWrite = oldMgmt.getSnmpWrite();

					if ((oldRead != null) && (newRead != null)) {
						if (!oldRead.equals(newRead)) {
							csChanged = true;
						}
					} else if ((oldRead == null) ^ (newRead == null)) {
						csChanged = true;
					}
					if ((oldWrite != null) && (newWrite != null)) {
						if (!oldWrite.equals(newWrite)) {
							csChanged = true;
						}
					} else if ((oldWrite == null) ^ (newWrite == null)) {
						csChanged = true;
					}

					// A change in either the read or the write string raises a single event for
					// the node.
					if (csChanged) {
						new CMCommand() {
							public void runCommand() {
								m_itemChangeMux.nodeCommStrChanged((DRNodeID) mi.getId());
							}
						}.execute();
					}
				}
				break;
			case 3 :
				DRSubmapInfo smi = (DRSubmapInfo) m_submapHash.get(mi.getId());

				if (smi == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such submap, can't set details for it.");
					}
					return false;
				}
				displayNameChanged = true;
				DRSubmapInfo newSmi = new DRSubmapInfo((DRSubmapInfo) mi, false);
				smi.setCustomName(newSmi.getCustomName());
				smi.setSubnet(newSmi.getSubnet());
				if (srvLabelType != -1) {
					smi.setName(srvLabelType);
				} else {
					smi.setName(newSmi.getDisplayName());
				}
				if (!preserveUiData) {
					smi.setUiData(newSmi.getUiData());
					smi.setUiMapItems(newSmi.getUiMapItems());
					smi.setShownInUi(newSmi.isShownInUi());
				}
				smi.setUserAdded(newSmi.isUserAdded());
				smi.setUserComment(newSmi.getUserComment());

				// Change the name of the multinet
				DRMultinetID multinetID = smi.getMultinet();
				if (multinetID != null) {
					DRMultinetInfo multinetInfo = getMultinet(multinetID);
					if (multinetInfo != null) {
						multinetInfo.setName(smi.getName());
						setMultinetDetails(multinetInfo);
					}
				}
				break;
			case 5 :
				DRCloudInfo ci = (DRCloudInfo) m_cloudHash.get(mi.getId());

				if (ci == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "No such cloud, can't set details for it.");
					}
					return false;
				}
				DRCloudInfo newCi = (DRCloudInfo) mi.clone();
				displayNameChanged = true;
				ci.setBaseName(newCi.getBaseName());
				ci.setCustomName(newCi.getCustomName());
				if (srvLabelType != -1) {
					ci.setName(srvLabelType);
				} else {
					ci.setName(newCi.getDisplayName());
				}
				ci.setFamily(newCi.getFamily());
				if (!preserveUiData) {
					ci.setUiData(newCi.getUiData());
					ci.setUiMapItems(newCi.getUiMapItems());
					ci.setLayer2UiData(newCi.getLayer2UiData());
					ci.setLayer2UiMapItems(newCi.getLayer2UiMapItems());
					ci.setShownInUi(newCi.isShownInUi());
				}
				ci.setUserAdded(newCi.isUserAdded());
				ci.setUserComment(newCi.getUserComment());
				break;
			default :
				if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
					s_logger.log(org.apache.log4j.Level.ERROR, "Unkown MapItem type in switch statement.");
				}
				return false;
		}

		//--- See if we have to send map name changed sinks.
		if ((m_sendItemChangeSinks) && (nameChanged)) {
			final Vector infos = new Vector();
			infos.addElement(getMapItem((DRMapItemID) mi.getId()));	// must get a copy...
			// do it!
			new CMCommand() {
				public void runCommand() {
					m_itemChangeMux.mapItemNameChanged(infos);
				}
			}.execute();

		}
		//--- See if we have to send map display name changed sinks.
		if ((m_sendItemChangeSinks) && (displayNameChanged)) {
			new CMCommand() {
				public void runCommand() {
					// This reads the item inside runCommand, at whatever time the command runs,
					// not at the moment of the change.
					m_itemChangeMux.mapItemDisplayNameChanged(getMapItem((DRMapItemID) mi.getId()));
				}
			}.execute();
		}
		// This is set on every successful call, even when no field actually differs.
		m_hasDatabaseChanged = true;	// always has changed!
		return true;
	}

	/**
	 * Ghost nodes are never counted. Ghost to real adds the node under the new node's phone
	 * status, and real to ghost removes it under the old node's status. Between two real nodes,
	 * the count moves from one counter to the other only when phone info appears or disappears.
	 * Ghost to ghost changes nothing.
	 */
	private void adjustNodeCountAfterSettingNode(DRNodeInfo oldNode, DRNodeInfo newNode) {
		if (oldNode.isGhostNode() && !newNode.isGhostNode()) {
			incrementNodeCount(newNode);
		} else if (!oldNode.isGhostNode()) {
			if (newNode.isGhostNode()) {
				decrementNodeCount(oldNode);
			} else { //neither node is a ghost node
				if (oldNode.getPhoneInfo() == null) {
					if (newNode.getPhoneInfo() != null) {   //if the oldNode doesn't have phone info but the new node does
						m_numNonPhoneNodes--;
						m_numPhoneNodes++;
					}
				} else {
					if (newNode.getPhoneInfo() == null) {
						m_numNonPhoneNodes++;
						m_numPhoneNodes--;
					}
				}
			}
		}
	}

	/**
	 * This also ignores ghost nodes, so callers need not check first.
	 */
	private void incrementNodeCount (DRNodeInfo ni) {
		if (!ni.isGhostNode()) {
			if (ni.getPhoneInfo() == null) {
				m_numNonPhoneNodes++;
			} else {
				m_numPhoneNodes++;
			}
		}
	}

	private void decrementNodeCount (DRNodeInfo ni) {
		if (!ni.isGhostNode()) {
			if (ni.getPhoneInfo() == null) {
				m_numNonPhoneNodes--;
			} else {
				m_numPhoneNodes--;
			}
		}
	}

	/**
	 * The ghost list changes only when the ghost flag flips. It removes by the old node's ID and
	 * adds by the new node's ID.
	 */
	private void updateGhostNodesList (DRNodeInfo oldNode, DRNodeInfo newNode) {
		if (oldNode.isGhostNode() && !newNode.isGhostNode()) {
			updateGhostNodesList (oldNode, false);
		} else if (!oldNode.isGhostNode() && newNode.isGhostNode()) {
			updateGhostNodesList (newNode, true);
		}
	}

	/**
	 * Only acts when the given node is itself a ghost, so callers pass whichever of the two nodes
	 * is the ghost.
	 */
	private void updateGhostNodesList (DRNodeInfo node, boolean adding) {
		if (node.isGhostNode()) {
			if (adding) {
				m_ghostNodes.add(node.getId());
			}
			else {
				m_ghostNodes.remove(node.getId());
			}
		}
	}

	/**
	 * getMapItem only confirms the item exists and the database is open. The stored entry is then
	 * fetched directly, because getMapItem returns a copy and changing that copy would not
	 * persist.
	 */
	public synchronized boolean setMapItemLayer2UiData(DRMapItemID mapItemID, DRCloneable uiData) {
		DRMapItemInfo mi = getMapItem(mapItemID);
		if (mi == null) {
			if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
				s_logger.log(org.apache.log4j.Level.ERROR, "setMapItemLayer2UiData: unable to find map item");
			}
			return false;
		}

		// item types: 1 = node, 3 = submap, 5 = cloud
		switch (mi.getId().getType()) {
			case 1 :
				DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get(mi.getId());

				if (ni == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "setMapItemLayer2UiData:No such node");
					}
					return false;
				}
				ni.setLayer2UiData(uiData);
				break;
			case 3 :
				// Only the base submap stores layer 2 UI data. For any other submap, and for
				// unknown types, the call still returns true and marks the database changed.
				if (mi.getId().equals(getBaseSubmapID())) {
					DRSubmapInfo si = (DRSubmapInfo) m_submapHash.get(mi.getId());
					if (si == null) {
						if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
							s_logger.log(org.apache.log4j.Level.ERROR, "setMapItemLayer2UiData:No such submap");
						}
						return false;
					}
					si.setLayer2UiData(uiData);
				}
				break;
			case 5 :
				DRCloudInfo ci = (DRCloudInfo) m_cloudHash.get(mi.getId());

				if (ci == null) {
					if (s_logger.isEnabledFor(org.apache.log4j.Level.ERROR)) {
						s_logger.log(org.apache.log4j.Level.ERROR, "setMapItemLayer2UiData:No such cloud");
					}
					return false;
				}
				ci.setLayer2UiData(uiData);
				break;
			default :
				break;
		}
		m_hasDatabaseChanged = true;
		validateDatabaseContents();
		return true;
	}

}
