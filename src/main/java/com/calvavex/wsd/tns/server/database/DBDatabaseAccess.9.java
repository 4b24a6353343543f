package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * In-memory network database kept in Hashtables. Nearly every public method is synchronized on
 * this instance, so the tables are read and changed under one lock. It also acts as the discovery,
 * topology and health sink. Each method that changes a table sets m_hasDatabaseChanged and then
 * calls validateDatabaseContents.
 */
public class DBDatabaseAccess implements DBDatabaseAccessInterface,
        DYSubnetDiscoverySink, TPDataSinkInterface, HealthSinkIfc, Cloneable {
    // Whether or not we should send item change sinks with the new change
    // information
    protected boolean m_sendItemChangeSinks = false;

    // Multiplexor for sending item change notifications out.
    protected DBItemChangeSinkMux m_itemChangeMux;

    // Flag set whenever the database contents change.
    protected boolean m_hasDatabaseChanged = false;

    DRSubmapInfo m_baseSubmap;
    /**
     * Next multinet ID to hand out; it is read and then incremented in createMultinet.
     */
    int m_maxMultinet; // used for generating multinet IDs
    /**
     * Next VLAN map ID to hand out; it is read and then incremented in createVLAN.
     */
    int m_maxVLAN; // used for generating VLAN IDs

    Hashtable m_unitHash; // ID : Unit info
    Hashtable m_nodeHash; // ID : Node info
    Hashtable m_submapHash; // ID : Submap info
    Hashtable m_subnetHash; // ID : Subnet info
    Hashtable m_linkHash; // ID : Link info
    /**
     * Reverse index: for each node, the subnets it connects to. deleteSubnet updates it.
     */
    Hashtable m_nodeOnSubnetsHash; // NodeID : Vector of the subnets the node
                                   // connects to
    Hashtable m_multinetHash; // ID: Multinet info.
    /**
     * Holds at most one multinet per subnet. addSubnetToMultinet relies on this to refuse a second
     * multinet.
     */
    Hashtable m_subnetOnMultinetHash; // Subnet ID : multinet ID; list of whether
                                      // a subnet is on a multinet.
    Hashtable m_vlanHash; // ID: VLAN info.

    // RADIUS configuration
    DRRADIUSInfo m_radius;

    // NCP-to-phone map
    DRNcpToPhoneMap m_ncpToPhoneMap;

    /**
     * Deletes the subnet from the database, and breaks the links between it and
     * all connected nodes.
     * 
     * @param snID
     *            The ID of the subnet to delete.
     * @return Whether the deletion succeeded. Should fail if the subnet is not
     *         in the database.
     * @see DBDatabaseAccessInterface#deleteSubnet(DRSubnetID)
     */
    public synchronized boolean deleteSubnet(DRSubnetID snID) {
        // delete from m_nodeOnSubnetsHash and m_subnetHash
        if (m_subnetHash.get(snID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such subnet, can't delete it.");
            }
            return false;
        } else {
            m_subnetHash.remove(snID);

            // Strips the deleted subnet from every node's subnet list. Removal goes through the
            // iterator so the Vector can change while it is walked. A node whose list becomes
            // empty keeps its entry with an empty Vector.
            Iterator nodeOnSubnetIter = m_nodeOnSubnetsHash.values().iterator();
            Vector subnetList;
            while (nodeOnSubnetIter.hasNext()) {
                subnetList = (Vector) nodeOnSubnetIter.next();
                Iterator subnetListIter = subnetList.iterator();
                while (subnetListIter.hasNext()) {
                    if (subnetListIter.next().equals(snID)) {
                        subnetListIter.remove();
                    }
                }
            }

            // The changed flag is set before validation runs, the same order every method that
            // changes a table uses.
            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return true;
        }
    }

    /**
     * Creates a multinet in the database with the specified details.
     * 
     * @param mni
     *            The parameters for the multinet to create.
     * @return The ID of the created multinet, or null if the multinet could not
     *         be created.
     * @see DBDatabaseAccessInterface#createMultinet(DRMultinetInfo)
     */
    public synchronized DRMultinetID createMultinet(DRMultinetInfo mni) {
        // A multinet whose details already resolve to an ID is refused, so one set of details
        // never yields two multinets.
        if (getMultinetID(mni) != null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Trying to create multinet for "
                        + mni.getName() + " with conflicting details.");
            }
            return null;
        } else {
            DRMultinetInfo mnInfo = new DRMultinetInfo(mni, false);
            // Post-increment: with m_maxMultinet at 5 the new multinet gets ID 5 and the counter
            // moves to 6. The ID is set before the put because it is the hash key.
            mnInfo.setId(new DRMultinetID(m_maxMultinet++));
            m_multinetHash.put(mnInfo.getId(), mnInfo);

            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return (DRMultinetID) mnInfo.getId();
        }
    }

    /**
     * Sets the details of a multinet.
     * 
     * @param mni
     *            The updated parameters for the multinet. The multinet's ID
     *            should be the ID of the multinet to update.
     * @return True if the update succeeded, false otherwise. Should only fail
     *         if there is no such multinet.
     * @see DBDatabaseAccessInterface#setMultinetDetails(DRMultinetInfo)
     */
    public synchronized boolean setMultinetDetails(DRMultinetInfo mni) {
        DRMultinetInfo mi = (DRMultinetInfo) m_multinetHash.get(mni.getId());
        if (mi == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such multinet, can't set it.");
            }
            return false;
        } else {
            // Only the name is carried over to the stored multinet. Its ID and subnet list are
            // left as they were.
            DRMultinetInfo newMi = new DRMultinetInfo(mni, false);

            mi.setName(newMi.getName());

            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return true;
        }
    }

    /**
     * Gets the details for a multinet in the database.
     * 
     * @param mnID
     *            The multinet ID.
     * @return The details for the multinet, or null if no such multinet.
     * @see DBDatabaseAccessInterface#getMultinet(DRMultinetID)
     */
    public synchronized DRMultinetInfo getMultinet(DRMultinetID mnID) {
        DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get(mnID);
        if (mni == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such multinet, can't get it.");
            }
            return null;
        } else {
            // Hands back a new DRMultinetInfo built from the stored entry, never the stored object
            // itself.
            return new DRMultinetInfo(mni, true);
        }
    }

    /**
     * Deletes the multinet from the database, removing the subnet memberships
     * that refer to it.
     * 
     * @param mnID
     *            The ID of the multinet to delete.
     * @return Whether the deletion succeeded. Should fail if the multinet is
     *         not in the database.
     * @see DBDatabaseAccessInterface#deleteMultinet(DRMultinetID)
     */
    public synchronized boolean deleteMultinet(DRMultinetID mnID) {
        // delete from m_subnetOnMultinetHash and m_multinetHash
        if (m_multinetHash.get(mnID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such multinet, can't delete it.");
            }
            return false;
        } else {
            m_multinetHash.remove(mnID);

            // Drops every subnet membership that points at the deleted multinet. Removing through
            // the values() iterator deletes the whole map entry, so those subnets are free to join
            // another multinet.
            Iterator subnetOnMultinetIter = m_subnetOnMultinetHash.values()
                    .iterator();
            while (subnetOnMultinetIter.hasNext()) {
                if (subnetOnMultinetIter.next().equals(mnID)) {
                    subnetOnMultinetIter.remove();
                }
            }

            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return true;
        }
    }

    /**
     * Adds a subnet to a multinet.
     * 
     * @param snID
     *            The ID of the subnet to add.
     * @param mnID
     *            The ID of the multinet to add.
     * @return Whether the addition succeeded or not.
     * @see DBDatabaseAccessInterface#addSubnetToMultinet(DRSubnetID,
     *      DRMultinetID)
     */
    public synchronized boolean addSubnetToMultinet(DRSubnetID snID,
            DRMultinetID mnID) {
        if (m_subnetHash.get(snID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such subnet, can't add to multinet.");
            }
            return false;
        } else if (m_multinetHash.get(mnID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such multinet, can't add subnets to it.");
            }
            return false;
        } else {
            // A subnet may belong to at most one multinet, and its entry here is that record.
            // Adding it to the same multinet again is refused just like adding it to a different
            // one.
            DRMultinetID multinetId = (DRMultinetID) m_subnetOnMultinetHash
                    .get(snID);

            if (multinetId != null) {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    if (multinetId.equals(mnID)) {
                        s_logger.log(Level.ERROR,
                                "Subnet is already on the multinet.");
                    } else {
                        s_logger
                                .log(Level.ERROR,
                                        "Subnet already on a different multinet, can only be on one, so can't add to another.");
                    }
                }
                return false;
            } else {
                // Two records are kept in step: this subnet-to-multinet entry, and the multinet's
                // own subnet Vector. The Vector holds the DRSubnetInfo objects from m_subnetHash,
                // not their IDs. A multinet with no list yet gets a new Vector.
                m_subnetOnMultinetHash.put(snID, mnID);

                DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get(mnID);
                Vector subnets = mni.getSubnets();

                if (subnets == null) {
                    subnets = new Vector();
                }
                subnets.addElement(m_subnetHash.get(snID));
                mni.setSubnets(subnets);

                m_hasDatabaseChanged = true;
                validateDatabaseContents();

                return true;
            }
        }
    }

    /**
     * Removes a subnet from a multinet.
     * 
     * @param snID
     *            The ID of the subnet to remove.
     * @param mnID
     *            The ID of the multinet to remove.
     * @return Whether the removal succeeded or not.
     * @see DBDatabaseAccessInterface#removeSubnetFromMultinet(DRSubnetID,
     *      DRMultinetID)
     */
    public synchronized boolean removeSubnetFromMultinet(DRSubnetID snID,
            DRMultinetID mnID) {
        if (m_subnetHash.get(snID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such subnet, can't remove from multinet.");
            }
            return false;
        } else if (m_multinetHash.get(mnID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such multinet, can't remove subnets from it.");
            }
            return false;
        } else if (!mnID.equals(m_subnetOnMultinetHash.get(snID))) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Subnet not on that multinet, can't remove.");
            }
            return false;
        } else {
            // remove it from m_subnetOnMultinetHash
            m_subnetOnMultinetHash.remove(snID);

            // remove it from the multinet's subnet list

            DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get(mnID);
            Vector subnets = mni.getSubnets();

            // Matches entries by subnet ID and removes them through the iterator. This avoids a
            // ConcurrentModificationException and drops every entry with that ID.
            if (subnets != null) {
                Iterator iterator = subnets.iterator();
                while (iterator.hasNext()) {
                    DRSubnetInfo rvar = (DRSubnetInfo) iterator.next();
                    if (snID.equals(rvar.getId())) {
                        iterator.remove();
                    }
                }
                mni.setSubnets(subnets);

            }

            m_hasDatabaseChanged = true;
            validateDatabaseContents();

            return true;
        }
    }

    /**
     * Returns which multinet the specified subnet is a member of.
     * 
     * @param subnetId
     *            The ID of the subnet.
     * @return The ID of the multinet that the subnet is a member of, or null if
     *         no multinet containing the subnet exists.
     * @see DBDatabaseAccessInterface#getMultinetMembership(DRSubnetID)
     */
    public synchronized DRMultinetID getMultinetMembership(DRSubnetID subnetId) {
        // A null result is normal for a subnet on no multinet. When ERROR logging is on, all
        // member subnet IDs are also listed to help trace a lookup that misses.
        DRMultinetID multinetId = (DRMultinetID) m_subnetOnMultinetHash
                .get(subnetId);

        if (multinetId == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Could not get multinet for subnet with ID: "
                                + subnetId.getID());
                Enumeration keys = m_subnetOnMultinetHash.keys();
                StringBuffer ids = new StringBuffer();
                while (keys.hasMoreElements()) {
                    ids.append(((DRSubnetID) keys.nextElement()).getID()
                            + ", ");
                }
                s_logger.log(Level.ERROR,
                        "IDs for subnets in m_subnetOnMultinetHash are: "
                                + ids.toString());
            }
        }

        return multinetId;
    }

    /**
     * Gets the ID of the base submap.
     * 
     * @return The ID of the base submap.
     * @see DBDatabaseAccessInterface#getBaseSubmapID()
     */
    public synchronized DRSubmapID getBaseSubmapID() {
        return (DRSubmapID) m_baseSubmap.getId();
    }

    /**
     * Retrieves the RADIUS server configuration from the database.
     * 
     * @return The configuration details for the RADIUS server.
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getRADIUSInfo()
     */
    public synchronized DRRADIUSInfo getRADIUSInfo() {
        return m_radius;
    }

    /**
     * Retrieves the NCP-to-phone map from the database.
     * 
     * @return The NCP-to-phone map.
     * 
     * @see DBDatabaseAccessInterface#getNcpToPhoneMap()
     */
    public synchronized DRNcpToPhoneMap getNcpToPhoneMap() {
        return m_ncpToPhoneMap;
    }

    /**
     * Creates a new VLAN, given the VLAN ID.
     * 
     * @param vlanID
     *            the tag ID for this VLAN
     * @return The VLAN that was added to the database.
     * @see DBDatabaseAccessInterface#createVLAN(int)
     */
    public synchronized DRVLAN createVLAN(int vlanID) {
        DRVLAN dbVlan = new DRVLAN(vlanID);
        // Two separate numbers: vlanID is the VLAN tag, and the map ID from m_maxVLAN is the table
        // key. Nothing here rejects a tag that is already in use, so the same tag can exist under
        // several map IDs.
        dbVlan.setMapId(new DRVLANID(m_maxVLAN++));
        m_vlanHash.put(dbVlan.getMapId(), dbVlan);

        m_hasDatabaseChanged = true;
        validateDatabaseContents();
        // Returns the stored object itself, unlike getVLAN, which returns a new one.
        return dbVlan;
    }

    /**
     * Replaces a VLAN in the database with a copy of the given VLAN.
     * 
     * @param vlan
     *            The new VLAN. The VLAN in the database with the same map ID
     *            will be replaced with a copy of this VLAN.
     * @return True if the VLAN was replaced, false if it has no map ID or no
     *         VLAN with that map ID exists.
     * 
     * @see DBDatabaseAccessInterface#setVLAN(DRVLAN)
     */
    public synchronized boolean setVLAN(DRVLAN vlan) {
        boolean found = false;
        // A VLAN without a map ID returns false without logging anything.
        if (vlan.getMapId() != null) {
            DRVLAN dbVlan = (DRVLAN) m_vlanHash.get(vlan.getMapId());
            if (dbVlan != null) {
                found = true;
                // Stores a new DRVLAN built from the argument under the existing key, so the
                // caller's object never becomes the stored one.
                DRVLAN newVlan = new DRVLAN(vlan);
                m_vlanHash.put(dbVlan.getMapId(), newVlan);
                m_hasDatabaseChanged = true;
                validateDatabaseContents();
            } else if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such VLAN, can't get it.");
            }
        }
        return found;
    }

    /**
     * Gets a VLAN from the database, given the ID of the VLAN.
     * 
     * @param vlanMapID
     *            The ID of the VLAN to return.
     * @return The requested VLAN, or null if the VLAN was not found in the
     *         database.
     * 
     * @see DBDatabaseAccessInterface#getVLAN(DRVLANID)
     */
    public synchronized DRVLAN getVLAN(DRVLANID vlanMapID) {
        DRVLAN vlan = (DRVLAN) m_vlanHash.get(vlanMapID);
        if (vlan == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such VLAN, can't get it.");
            }
            return null;
        }
        // Returns a new DRVLAN built from the stored one rather than the stored object.
        return new DRVLAN(vlan);
    }

    /**
     * Gets all of the VLANs stored in the database.
     * 
     * @return The VLANs in the database.
     * 
     * @see DBDatabaseAccessInterface#getAllVLANs()
     */
    public synchronized DRVLAN[] getAllVLANs() {
        // needs to return an array of DRVLANs
        return (DRVLAN[]) m_vlanHash.values().toArray(new DRVLAN[0]);
    }

    /**
     * Deletes a VLAN from the database.
     * 
     * @param vID
     *            the VLAN's ID
     * @return Whether the operation succeeded or not.
     * 
     * @see DBDatabaseAccessInterface#deleteVLAN(DRVLANID)
     */
    public synchronized boolean deleteVLAN(DRVLANID vID) {
        // delete from m_vlanHash
        if (m_vlanHash.get(vID) == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "No such VLAN, can't delete it.");
            }
            return false;
        } else {
            m_vlanHash.remove(vID);

            m_hasDatabaseChanged = true;
            validateDatabaseContents();
            return true;
        }
    }

    /**
     * Gets the IDs for all ports on a specified unit.
     * 
     * @param unitId
     *            The unit ID.
     * @return Vector containing the IDs of all the ports on the specified unit,
     *         or null of there were no ports on that unit or it wasn't found.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getPortsOnUnit(DRUnitID)
     */
    public synchronized Vector getPortsOnUnit(DRUnitID unitId) {
        // A unit whose port list is null gives null, the same as a missing unit. Only the missing
        // unit is logged. A unit with an empty port list gives an empty Vector.
        Vector portIds = null;
        DRUnitInfo unitInfo = (DRUnitInfo) m_unitHash.get(unitId);
        if (unitInfo != null) {
            Vector ports = unitInfo.getPorts();
            if (ports != null) {
                portIds = new Vector();
                for (int i = 0; i < ports.size(); i++) {
                    portIds.addElement(((DRPortInfo) ports.elementAt(i))
                            .getId());
                }

                return portIds;
            }
        } else if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                    "No such unit, can't get port details for it.");
        }

        return portIds;
    }

    /**
     * Gets the IDs for all units on a node.
     * 
     * @param nodeId
     *            The node ID.
     * @return Vector containing the IDs of all units on the node, or null if
     *         there were no units on that node or it wasn't found.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getUnitsOnNode(DRNodeID)
     */
    public synchronized Vector getUnitsOnNode(DRNodeID nodeId) {
        Vector unitIds = null;
        // The node table itself may be null, and in that case the result is null with no log.
        if (m_nodeHash != null) {
            DRNodeInfo nodeInfo = (DRNodeInfo) m_nodeHash.get(nodeId);
            if (nodeInfo != null) {
                Vector units = nodeInfo.getUnits();
                if (units != null) {
                    unitIds = new Vector();
                    for (int i = 0; i < units.size(); i++) {
                        unitIds.add(((DRUnitInfo) units.get(i)).getId());
                    }

                    return unitIds;
                }
            } else if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "No such node, can't get unit details for it.");
            }
        }

        return unitIds;
    }

    /**
     * Gets the nodes on a subnet, given the subnet's ID.
     * 
     * @param subnet
     *            The subnet's ID
     * @return Vector of the nodes connected to the subnet, taken from a copy of
     *         the subnet's details.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getNodesOnSubnet(DRSubnetID)
     */
    public synchronized Vector getNodesOnSubnet(DRSubnetID subnet) {
        DRSubnetInfo sni = (DRSubnetInfo) m_subnetHash.get(subnet);

        // The nodes come from a new DRSubnetInfo built from the stored entry, not from the stored
        // entry directly.
        DRSubnetInfo newSni = new DRSubnetInfo(sni);
        return newSni.getNodes();
    }

    /**
     * Gets the IDs of all the subnets in the database.
     * 
     * @return The IDs of all the subnets in the database.
     * 
     * @see DBDatabaseAccessInterface#getSubnets()
     */
    public synchronized Vector getSubnets() {
        Vector v = new Vector();
        if (m_subnetHash != null) {
            v.addAll(m_subnetHash.keySet());
        }

        return v;
    }

    /**
     * Gets the subnets for submaps. Maps each submap that has a multinet set to
     * the subnets on that multinet.
     * 
     * @param submapIDList
     *            DR ID of the submaps to get the subnet lists for
     * @return The HashMap of the IDs of those submaps to a Vector of the
     *         subnets on their multinets, or null if no submap was mapped
     * 
     * @see DBDatabaseAccessInterface#getSubnetListForSubmaps(Vector)
     */
    public synchronized HashMap getSubnetListForSubmaps(Vector submapIDList) {
        HashMap subnetMapping = new HashMap();

        Iterator submapListIter = submapIDList.iterator();
        DRSubmapID submapID;
        DRSubmapInfo submapInfo;
        DRMultinetID multinetID;
        DRMultinetInfo multinetInfo;
        Vector subnets;
        while (submapListIter.hasNext()) {
            submapID = (DRSubmapID) submapListIter.next();

            // Submap IDs that are unknown, or whose submap has no multinet, are left out of the
            // result.
            submapInfo = (DRSubmapInfo) m_submapHash.get(submapID);
            if (submapInfo != null) {
                // only do this if it has a multinet set
                multinetID = submapInfo.getMultinet();
                if (multinetID != null) {
                    multinetInfo = (DRMultinetInfo) m_multinetHash
                            .get(multinetID);
                    subnets = multinetInfo.getSubnets();

                    subnetMapping.put(submapID, subnets);
                }
            }
        }

        // An empty mapping is returned as null, so callers must test for null rather than for an
        // empty map.
        if (subnetMapping.size() == 0) {
            subnetMapping = null;
        }
        return subnetMapping;
    }

    /**
     * Gets the IDs of all links in the database.
     * 
     * @return All the IDs of all links in the database, or null if there is no
     *         link table.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getLinks()
     */
    public synchronized List getLinks() {
        // Null means there is no link table. An existing but empty table gives an empty list.
        List linkList = null;
        if (m_linkHash != null) {
            linkList = new ArrayList(m_linkHash.size());
            Enumeration linkEnum = m_linkHash.keys();
            while (linkEnum.hasMoreElements()) {
                linkList.add(linkEnum.nextElement());
            }
        }

        return linkList;
    }

    /**
     * Gets all links contained in the database.
     * 
     * @return Vector containing the details of all links contained in the
     *         database, empty if no links were found.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getAllLinkInfos()
     */
    public synchronized Vector getAllLinkInfos() {
        Vector allLinks = new Vector();
        if (m_linkHash != null) {
            Enumeration enumerator = m_linkHash.elements();

            DRLinkInfo linkInfo, newLinkInfo;
            while (enumerator.hasMoreElements()) {
                linkInfo = (DRLinkInfo) enumerator.nextElement();
                // Each entry is read again through getLink, so the result holds what getLink
                // returns. The lock is reentrant, so calling a synchronized method here cannot
                // deadlock.
                newLinkInfo = getLink((DRLinkID) linkInfo.getId());
                allLinks.addElement(newLinkInfo);
            }
        }

        return allLinks;
    }

    /**
     * Gets the IDs of all multinets in the database.
     * 
     * @return The IDs of all the multinets in the database.
     * 
     * @see DBDatabaseAccessInterface#getMultinets()
     */
    public synchronized Vector getMultinets() {
        Vector v = new Vector();
        Enumeration enumeration = m_multinetHash.keys();
        while (enumeration.hasMoreElements()) {
            v.addElement(enumeration.nextElement());
        }

        return v;
    }

    /**
     * Gets copies of the subnets on a multinet.
     * 
     * @param mnID
     *            The ID of the multinet for which to find subnets.
     * @return The subnets on the multinet, or null if the multinet wasn't
     *         found.
     * 
     * @see DBDatabaseAccessInterface#getSubnetsOnMultinet(DRMultinetID)
     */
    public synchronized Vector getSubnetsOnMultinet(DRMultinetID mnID) {
        Vector v = null;
        if (mnID != null) {
            DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get(mnID);
            if (mni != null) {
                v = new Vector();
                Vector subnets = mni.getSubnets();
                if (subnets != null) {
                    for (int i = 0; i < subnets.size(); i++) {
                        // Each subnet is wrapped in a new DRSubnetInfo built with false, so the
                        // returned Vector is not the multinet's own list.
                        v.addElement(new DRSubnetInfo((DRSubnetInfo) subnets
                                .get(i), false));
                    }
                }
            }
        }
        return v;
    }

    /**
     * Gets all of the map items on the specified submap.
     * 
     * @param submap
     *            The submap ID.
     * @return A vector containing all of the map items on the submap, or null
     *         if the submap wasn't found.
     * 
     * @see com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface#getMapItemsOnSubmap(DRSubmapID)
     */
    public synchronized Vector getMapItemsOnSubmap(DRSubmapID submap) {
        DRSubmapInfo submi = (DRSubmapInfo) m_submapHash.get(submap);
        Vector ret;
        if (submi != null) {
            DRSubmapInfo newSubmi = new DRSubmapInfo(submi);
            ret = newSubmi.getMapItems();
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Accepts a vector of DRMapItems and passes each of them to setMapItem.
     * 
     * @param mis Vector of DRMapItemInfos to add to database
     * @return true if each of them succeeded, false if any error occurred.
     * 
     * @see DBDatabaseAccessInterface#setMapItems(Vector)
     */
    public boolean setMapItems(Vector mis) {
        // Not synchronized as a whole, so each setMapItem call takes the lock on its own. A
        // failure does not stop the loop: the rest are still applied and the result is false.
        boolean retVal = true;
        if (mis != null) {
            for (int i = 0; i < mis.size(); i++) {
                DRMapItemInfo mi = (DRMapItemInfo) mis.elementAt(i);
                boolean b = setMapItem(mi);
                if (b == false) {
                    retVal = false;
                }
            }
        } else {
            retVal = false;
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Null vector passed to setMapItems(Vector).");
            }
        }
        return retVal;
    }

    /**
     * Method which deletes multiple items at one time. Also sends out one sink
     * for the entire group of removals.
     * 
     * @param miIDs
     *            The IDs of the map items to delete
     * @return True if anything was deleted, false otherwise.
     * 
     * @see DBDatabaseAccessInterface#deleteItems(java.util.List)
     */
    public synchronized boolean deleteItems(final List miIDs) {
        // Returns true only if at least one item was actually removed. Unknown IDs in the list are
        // passed on to removeItemFromTables and simply add nothing.
        boolean retVal = false;
        if (miIDs != null) {
            // Collects everything the removal methods delete, so it can all
            // be sent out at once afterwards.
            // Clouds which may need their representation updated; they are
            // updated once, after all the deletions.
            final Vector deletionList = new Vector();
            Set cloudsNeedingUpdated = new HashSet();

            Iterator idIter = miIDs.iterator();
            DRItemID miID;
            while (idIter.hasNext()) {
                miID = (DRItemID) idIter.next();
                // Passes false and one shared set of clouds, so the clouds touched by every
                // removal are updated once, after the loop.
                removeItemFromTables(miID, deletionList, false, cloudsNeedingUpdated);
            }

            // Now that all the deletions have been performed, we send out the
            // vector of deleted items.
            updateCloudsAfterMapChanges(cloudsNeedingUpdated);
            if (deletionList.size() > 0) {
                if (m_sendItemChangeSinks == true) {
                    // deletionList is final so the anonymous command can reach it. The whole batch
                    // goes out in a single itemsRemoved call.
                    new CMCommand() {
                        public void runCommand() {
                            m_itemChangeMux.itemsRemoved(deletionList);
                        }
                    }.execute();
                }
                retVal = true;
            }
        } else {
            retVal = false;
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Null list passed to deleteItems(List).");
            }
        }
        return retVal;
    }

    /**
     * Method which deletes multiple links at one time. Also sends out one sink
     * for the entire group of removals.
     * 
     * @param linkIDs
     *            The IDs of the links to delete
     * @return Whether all the deletions succeeded or not.
     * 
     * @see DBDatabaseAccessInterface#deleteLinks(List)
     */
    public boolean deleteLinks(final List linkIDs) {
        boolean retVal = true;
        if (linkIDs != null) {
            // Collects the links removed, so they can all be sent out at
            // once afterwards.
            // Clouds which may need their representation updated; they are
            // updated once, after all the deletions.
            final Vector deletionList = new Vector(linkIDs.size());
            Set cloudsNeedingUpdated = new HashSet();

            Iterator linkIter = linkIDs.iterator();
            DRLinkID currentLink;
            while (linkIter.hasNext()) {
                currentLink = (DRLinkID) linkIter.next();
                removeLinkFromTables(currentLink, deletionList, false, cloudsNeedingUpdated);
            }

            // Now that all the deletions have been performed, we send out the
            // vector of deleted links.
            updateCloudsAfterMapChanges(cloudsNeedingUpdated);
            // Counts as success only when every requested ID added exactly one entry. An unknown
            // or repeated ID makes the counts differ. The links that were removed stay removed,
            // but no removal notification is sent for any of them.
            if (deletionList.size() == linkIDs.size()) {
                if (m_sendItemChangeSinks == true) {
                    new CMCommand() {
                        public void runCommand() {
                            m_itemChangeMux.itemsRemoved(deletionList);
                        }
                    }.execute();
                }
            } else {
                retVal = false;
            }
        } else {
            retVal = false;
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Null vector passed to deleteLinks(Vector).");
            }
        }
        return retVal;
    }

    /*
     * Registration Methods
     */
    public boolean registerAsDiscoSink() {
        // Always returns true. Notifications are delivered on the controller's system queue.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Register for DYDiscoveryDataSink notifications.
        cf.registerSink(this, "DYDiscoveryDataSink", CRController.getController()
                .getSystemQueue());

        return true;
    }

    public boolean unregisterAsDiscoSink() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Unregister from DYDiscoveryDataSink notifications.
        cf.unregisterSink(this, "DYDiscoveryDataSink");

        return true;
    }

    /**
     * Register this as a topo sink to the component Factory.
     * 
     * @return true if registered correctly
     */
    public synchronized boolean registerAsTopoSink() {
        // Always returns true. Topology notifications arrive on the controller's system queue.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Register for TPDataSink notifications.
        cf.registerSink(this, "TPDataSink", CRController.getController()
                .getSystemQueue());

        return true;
    }

    /**
     * Unregister this as a topo sink to the component factory.
     * 
     * @return true if unregistered correctly
     */
    public synchronized boolean unregisterAsTopoSink() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Unregister from TPDataSink notifications.
        cf.unregisterSink(this, "TPDataSink");

        return true;
    }

    /**
     * Registers this object as a Health Sink.
     * 
     * @see HealthSinkIfc#registerAsHealthSink()
     */
    public synchronized boolean registerAsHealthSink() {
        // Always returns true. Health notifications arrive on the controller's system queue.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Register for HealthSinkMultiplexer notifications.
        cf.registerSink(this, "HealthSinkMultiplexer", CRController
                .getController().getSystemQueue());

        return true;
    }

}
