package com.calvavex.wsd.tns.server.tools.vlan;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRInferredVLANMember;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The controller class for the utility used to infer VLAN membership from a topology map.
 */
public class VLANMembershipTool {
    ////////////
    // Fields //
    ////////////

    // Log4J logger - class name is used as category name
    private static Logger s_logger = Logger.getLogger(VLANMembershipTool.class.getName());
    
    // Named blob to hold any VLAN naming misconfigurations that are found
    private static final String INCONSISTENT_VLAN_NAMING_BLOB_NAME = "com.calvavex.wsd.tns.server.tools.vlan.InstanceOfInconsistentVLANNaming";

    // Named blob to hold any VLAN ID misconfigurations that are found
    private static final String INCONSISTENT_VLAN_IDS_BLOB_NAME = "com.calvavex.wsd.tns.server.tools.vlan.InstanceOfInconsistentVLANIDs";
    
    // Named blob to hold any VLANs that are configured differently at the two ends of a link
    private static final String INCONSISTENT_VLANS_AT_ENDS_OF_LINK_BLOB_NAME = "com.calvavex.wsd.tns.server.tools.vlan.InstanceOfInconsistentVLANsAtEndsOfLink";
    
    // Singleton
    private static VLANMembershipTool s_theInstance;

    // Connection to Data Repository
    private DBDatabaseAccessInterface m_db;

    // List of all vlans to process
    private ArrayList m_vlansToProcess;

    // List of all vlans that have members inferred
    private ArrayList m_vlansProcessed;

    // Complete list of inferred vlan membership
    private ArrayList m_vlanMembership;

    // Map from a device that is a member of a inferred VLAN to a list of locations where the inferred VLAN is configured (allows the same inferred VLAN 
    // member to be a member of multiple inferred VLANs)
    private HashMap m_mapFromInferredVLANMemberToLocationsOfVLANConfiguration;
    
    // List of un-processed trees of VLAN unaware devices (root is a VLAN aware device, child is VLAN unaware item)
    private ArrayList m_vlanUnawareTreesToProcessLater;

    // List of mappings between nodes/configured VLANS and the network VLANs they are members of
    private ArrayList m_mapFromConfiguredVLANToNetworkVLAN;
    
    // Map from a vlan to any instances of inconsistent vlan naming that occur as part of the vlan, described using InstanceOfInconsistentVLANNaming objects
    private HashMap m_mapFromVLANToInstancesOfInconsistentVLANNaming;

    // List of misconfigurations where the devices at the two ends of a link put the link on VLANs with different IDs
    private ArrayList m_instancesOfInconsistentVLANIDs;

    // Map from linkId to misconfiguration object representing VLANs that are configured differently on the ports at the two ends of the link
    private HashMap m_mapFromLinkIDToInstanceOfInconsistentVLANsAtEndsOfLink;

    //////////////////
    // Constructors //
    //////////////////

    /**
     * Returns the single instance of the VLAN membership tool, creating it if needed.
     * @return The single instance of the class
     */
    public static VLANMembershipTool getInstance() {
        // The instance is created on the first call and reused afterwards. All per-run state is
        // held in fields that inferVLANMembership reinitialises on each run.
        if (s_theInstance == null) {
            s_theInstance = new VLANMembershipTool();
        }
        return s_theInstance;
    }

    /**
     * Private constructor to prevent object from being created outside of this class.
     */
    private VLANMembershipTool() {
        // Do nothing
    }

    /////////////
    // Methods //
    /////////////

    /**
     * Infers the VLAN membership for the topology map held in a data repository.
     * @param db The data repository
     */
    public void inferVLANMembership(DBDatabaseAccessInterface db) {
        // Initialise data fields
        m_db = db;
        // This deletes every stored VLAN and clears the inferred membership and the map VLAN IDs
        // on all nodes, so that a rerun starts from an empty state. It must run before the lists
        // below are rebuilt.
        clearCurrentVLANMembershipFromDatabase();
        m_vlansProcessed = new ArrayList();
        m_vlanMembership = new ArrayList();
        m_mapFromInferredVLANMemberToLocationsOfVLANConfiguration = new HashMap();
        m_vlanUnawareTreesToProcessLater = new ArrayList();
        m_mapFromConfiguredVLANToNetworkVLAN = new ArrayList();
        m_mapFromVLANToInstancesOfInconsistentVLANNaming = new HashMap();
        m_instancesOfInconsistentVLANIDs = new ArrayList();
        m_mapFromLinkIDToInstanceOfInconsistentVLANsAtEndsOfLink = new HashMap();

        // Set up list of vlans to process
        DRNodeInfo[] vlanAwareDevices = getAllVLANAwareDevices();
        m_vlansToProcess = getListOfVLANsToProcess(vlanAwareDevices);

        // Infer members and routers of each VLAN
        Iterator iVlansToProcess = m_vlansToProcess.iterator();
        while (iVlansToProcess.hasNext()) {
            ConfiguredVLAN vlan = (ConfiguredVLAN) iVlansToProcess.next();
            // ConfiguredVLAN.equals matches on the same configuration and the same node ID, so any
            // configured VLAN already reached while building an earlier network VLAN is dropped
            // here. Each network VLAN is therefore built once, from the first device in the sorted
            // order that carries it.
            if (m_vlansProcessed.contains(vlan)) {
                // Already taken care of this VLAN
                iVlansToProcess.remove();
                continue;
            }
            
            DRVLAN vlanMembership = m_db.createVLAN(vlan.getVLAN().getId());
            m_vlanMembership.add(vlanMembership);

            // A null incoming link marks this node as the root of the traversal. The root's own
            // ConfiguredVLAN is passed as the last VLAN aware device, and vlanTaggedAtRoot starts
            // as null until the root decides it per port.
            addMapItemToVLANMembership(vlanMembership, vlan.getNode(), null, vlan, null);

            printVlanMembership(vlanMembership);
        }

        // Work out which items in each VLAN unaware tree are parented by each VLAN aware device as a last step
        Iterator iVLANUnawareTrees = m_vlanUnawareTreesToProcessLater.iterator();
        // This runs only after every network VLAN has been built, so the VLAN aware roots recorded
        // during traversal are complete before each unaware tree is walked and given its parent.
        while (iVLANUnawareTrees.hasNext()) {
            RootOfVLANUnawareTree rootOfTree = (RootOfVLANUnawareTree) iVLANUnawareTrees.next();
            processVLANUnawareTree(rootOfTree.getVLAN(), rootOfTree.getFirstVLANUnawareItem(), rootOfTree.getLinkBetweenVLANAwareRootAndFirstVLANUnawareItem(), rootOfTree.getVLANAwareRoot(), null);
        }

        saveVLANMembershipToDatabase();
        printParentsForVLANUnawareDevice();
    }

    /**
     * Returns an array of discovered instances where the same VLAN has been configured with a different name on different devices.
     * @param db The data repository to retrieve the details from
     * @return The discovered instances
     */
    public InstanceOfInconsistentVLANNaming[] getInstancesOfInconsistentVLANNaming(DBDatabaseAccessInterface db) {
        ArrayList allInstances = new ArrayList();
        // The stored blob is the HashMap saved by saveVLANMembershipToDatabase, keyed by network
        // VLAN map ID, with a Vector of instances per VLAN. A missing blob gives an empty array
        // here, whereas the two getters below return null.
        HashMap instances = (HashMap) db.getNamedBlob(INCONSISTENT_VLAN_NAMING_BLOB_NAME);
        if (instances != null) {
            Iterator iVLANs = instances.values().iterator();
            while (iVLANs.hasNext()) {
                Iterator iInstancesForThisVLAN = ((Vector) iVLANs.next()).iterator();
                while (iInstancesForThisVLAN.hasNext()) {
                    allInstances.add(iInstancesForThisVLAN.next());
                }
            }
        }

        return (InstanceOfInconsistentVLANNaming[]) allInstances.toArray(new InstanceOfInconsistentVLANNaming[0]);
    }

    /**
     * Returns an array of discovered misconfigurations where the devices at the two ends of a link put the link on VLANs with different IDs.
     * @param db The data repository to retrieve the details from
     * @return The discovered instances, or null if none have been stored
     */
    public InstanceOfInconsistentVLANIDs[] getInstancesOfInconsistentVLANIDs(DBDatabaseAccessInterface db) {
        InstanceOfInconsistentVLANIDs[] returnValues = null;
        // This blob is the ArrayList saved at the end of a run. After a completed run it exists
        // even when no conflicts were found, and then yields an empty array.
        ArrayList instances = (ArrayList) db.getNamedBlob(INCONSISTENT_VLAN_IDS_BLOB_NAME);
        if (instances != null) {
            returnValues = (InstanceOfInconsistentVLANIDs[]) instances.toArray(new InstanceOfInconsistentVLANIDs[0]);
        }

        return returnValues;
    }

    /**
     * Returns an array of misconfigurations where the VLANs configured on the ports at the two ends of a link don't match.
     * @param db The data repository to retrieve the details from
     * @return The discovered instances, or null if none have been stored
     */
    public InstanceOfInconsistentVLANsAtEndsOfLink[] getInstancesOfInconsistentVLANsAtEndsofLink(DBDatabaseAccessInterface db) {
        InstanceOfInconsistentVLANsAtEndsOfLink[] returnValues = null;
        HashMap instances = (HashMap) db.getNamedBlob(INCONSISTENT_VLANS_AT_ENDS_OF_LINK_BLOB_NAME);
        if (instances != null) {
            // There is one value per link ID, because only the first conflict found on each link
            // is kept.
            returnValues = (InstanceOfInconsistentVLANsAtEndsOfLink[]) instances.values().toArray(new InstanceOfInconsistentVLANsAtEndsOfLink[0]);
        }

        return returnValues;
    }

    /**
     * Adds a map item to the members of a VLAN.
     * @param vlanMembership The VLAN to add the map item to
     * @param mapItem The map item to add to the VLAN
     * @param linkFromPreviousDevice The link to the previous device that lead to this device being processed
     * @param lastVLANAwareDeviceDetails The location and configuration details of the last VLAN aware device that the map item is connected to
     * @param vlanTaggedAtRoot The tagged status of the top of the tree of VLAN unaware devices
     */
    private void addMapItemToVLANMembership(DRVLAN vlanMembership, DRMapItemInfo mapItem, DRLinkInfo linkFromPreviousDevice, ConfiguredVLAN lastVLANAwareDeviceDetails, Boolean vlanTaggedAtRoot) {
        // This stops on any item or link already in the VLAN. It is what ends the recursion when
        // the topology has loops, and it is why a device reached by two paths is processed only
        // once per network VLAN.
        List members = Arrays.asList(vlanMembership.getMembers());
        if (members.contains(mapItem.getId())) {
            return;
        }

        DRVLANConfiguration vlan = null;
        if (mapItem instanceof DRNodeInfo) {
            DRNodeInfo node = (DRNodeInfo) mapItem;
            // At the root the configuration being processed is used directly. Anywhere else, the
            // node must hold a VLAN with the network VLAN's ID on the port the link arrives at;
            // otherwise vlan stays null and no mapping is recorded.
            if (linkFromPreviousDevice == null) {
                vlan = lastVLANAwareDeviceDetails.getVLAN();
            } else {
                if (isDeviceUsingSameVLANId(node, linkFromPreviousDevice, vlanMembership.getId())) {
                    vlan = getVLAN(node, vlanMembership.getId(), linkFromPreviousDevice);
                }
            }

            if (!isPhone(node)) {
                vlanMembership.addMember(node.getId());
            } else {
                // Check if it's ok to add the phone to the VLAN
                if (shouldPhoneBeAddedToVLAN(node, vlanMembership, linkFromPreviousDevice)) {
                    vlanMembership.addMember(node.getId());
                }
            }

            // The root is the first node added, so the name configured on the root becomes the
            // network VLAN name. Names on later devices are then compared against it by
            // checkForInconsistentVLANNamingMisconfiguration.
            if (vlanMembership.getNumberOfMembers() == 1) {
                // This is the first member of the VLAN so use the name configured on it as the name of the VLAN
                vlanMembership.setName(vlan.getName());
            }

            if (vlan != null) {
                // Only nodes with a matching configuration get a mapping.
                // saveVLANMembershipToDatabase uses these mappings to write the network VLAN's map
                // ID onto the stored configuration.
                m_mapFromConfiguredVLANToNetworkVLAN.add(new ConfiguredVLANToNetworkVLANMapping(node, vlan, vlanMembership));
            }
        } else {
            // Map items that are not nodes join the VLAN unconditionally.
            vlanMembership.addMember(mapItem.getId());
        }
        Vector vLinksToMapItem = getLinksToMapItem(mapItem);
        if (!isVLANAware(mapItem)) {
            processVLANUnawareMapItem(vlanMembership, mapItem, lastVLANAwareDeviceDetails, vLinksToMapItem, linkFromPreviousDevice, vlanTaggedAtRoot);
        } else {
            // The cast holds because isVLANAware returns true only for DRNodeInfo items.
            processVLANAwareDevice(vlan, vlanMembership, (DRNodeInfo) mapItem, linkFromPreviousDevice, vLinksToMapItem, mapItem, vlanTaggedAtRoot);
        }
    }

    /**
     * Ensures that all devices connected to the supplied VLAN aware device are have been processed.
     * @param vlan The vlan configuration information for the device
     * @param vlanMembership The VLAN membership structure the device is currently being added to
     * @param node The VLAN aware device to process
     * @param linkFromPreviousDevice The link to the preceding device that lead VLAN membership inference to process the VLAN aware device
     * @param vLinksToDevice The list of the links that are connected to the supplied device
     * @param mapItem The map item used to represent the device in the topology map
     * @param vlanTaggedAtRoot The tagged status of the top of the tree of VLAN unaware devices
     */
    private void processVLANAwareDevice(DRVLANConfiguration vlan, DRVLAN vlanMembership, DRNodeInfo node, DRLinkInfo linkFromPreviousDevice, Vector vLinksToDevice, DRMapItemInfo mapItem, Boolean vlanTaggedAtRoot) {
        // A null configuration never counts as routing. A configuration counts as routing when any
        // of its protocol entries carries IP address information.
        if (isDeviceRoutingVLAN(vlan)) {
            vlanMembership.addRouter((DRNodeID) node.getId());
        }

        // The root sets vlanTaggedAtRoot to FALSE for untagged ports and TRUE for tagged ports.
        // Devices below the root pass on the value they were given unchanged, so the whole subtree
        // remembers how it was entered from the root.
        boolean isRoot = linkFromPreviousDevice == null ? true : false;

        // Only a device that has a matching configuration is marked processed and has its links
        // followed. A VLAN aware device reached without a match is still a member, but the
        // traversal stops at it.
        if (vlan != null) {
            // Add this VLAN to the list of VLANs processed
            ConfiguredVLAN configuredVLAN = new ConfiguredVLAN(node, vlan);
            // Marking the pair as processed makes the main loop in inferVLANMembership skip this
            // configuration.
            m_vlansProcessed.add(configuredVLAN);
                
            // Check that the VLAN name on this device matches the name of the network VLAN
            checkForInconsistentVLANNamingMisconfiguration(vlanMembership, node, vlan);

            // Iterate through devices connected to the VLAN aware device to see if they are on that VLAN
            Iterator iLinks = vLinksToDevice.iterator();
            while (iLinks.hasNext()) {
                DRLinkInfo link = (DRLinkInfo) iLinks.next();
                DRPortInfo portOnVLAN = getPortOnVLAN(link, vlan);
                // The incoming link is skipped so the traversal does not walk back. getPortOnVLAN
                // tests both ends of the link, so a link counts as on the VLAN if either end's
                // port is a member.
                if (!linksEqual(link, linkFromPreviousDevice) && portOnVLAN != null) {
                    // The link is on the VLAN and leads to a not yet processed device so add it to the member list and process it
                    vlanMembership.addMember(link.getId());

                    DRMapItemInfo itemAtOtherEndOfLink = getOtherEndOfLink(link, mapItem);
                    checkForInconsistentVLANsAtEndsOfLink(node, itemAtOtherEndOfLink, link);
                    if (isPortUntagged(portOnVLAN, vlan)) {
                        // Port is untagged so any devices connected to it are in the VLAN...
                        if (!isVLANAware(itemAtOtherEndOfLink)) {
                            // Process VLAN unaware device that is connected to this device and is on the same VLAN using a untagged port
                            if (!isRouter(itemAtOtherEndOfLink)) {
                                // VLAN unaware items with the routing capability bit are not
                                // traversed from a VLAN aware device.
                                Boolean taggedAtRoot = (isRoot ? Boolean.FALSE : vlanTaggedAtRoot);
                                addMapItemToVLANMembership(vlanMembership, itemAtOtherEndOfLink, link, configuredVLAN, taggedAtRoot);
                            }

                        } else {
                            // Device connected to untagged port is VLAN aware - if it's using the same ID for the VLAN then add it, otherwise it's
                            // misconfigured so note a problem
                            Boolean taggedAtRoot = (isRoot ? Boolean.FALSE : vlanTaggedAtRoot);
                            // On an untagged port, a VLAN aware neighbour either continues the
                            // VLAN (same ID on its linked port) or is recorded as an ID conflict.
                            if (isDeviceUsingSameVLANId(itemAtOtherEndOfLink, link, vlanMembership.getId())) {
                                addMapItemToVLANMembership(vlanMembership, itemAtOtherEndOfLink, link, configuredVLAN, taggedAtRoot);
                            } else {
                                addInconsistentVLANIDMisconfiguration(node, vlan, itemAtOtherEndOfLink, link);
                            }
                        }
                    } else {
                        // On a tagged port, a VLAN aware neighbour that uses a different ID is
                        // passed over without recording a misconfiguration. Only the untagged
                        // branch above records ID conflicts.
                        if (isVLANAware(itemAtOtherEndOfLink)) {
                            // The port is tagged on this VLAN so only VLAN aware devices using the same VLAN ID are added to this VLAN
                            if (isDeviceUsingSameVLANId(itemAtOtherEndOfLink, link, vlanMembership.getId())) {
                                Boolean taggedAtRoot = (isRoot ? Boolean.TRUE : vlanTaggedAtRoot);
                                addMapItemToVLANMembership(vlanMembership, itemAtOtherEndOfLink, link, configuredVLAN, taggedAtRoot);
                            }
                        } else {
                            // Of the VLAN unaware devices on a tagged port, only phones are added to this VLAN
                            if (isPhone(itemAtOtherEndOfLink)) {
                                // Phones reached over a tagged port are added as members, but
                                // their own links are not followed. The parent recorded is the
                                // device the phone is attached to.
                                vlanMembership.addMember(itemAtOtherEndOfLink.getId());

                                // Track location where VLAN is configured on parent
                                setNearestDeviceOnWhichInferredVLANIsConfigured(itemAtOtherEndOfLink, node, vlanMembership);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ensures that all devices connected to the supplied VLAN unaware map item are processed as part of VLAN membership inference.
     * @param vlanMembership The VLAN membership list that is being currently constructed
     * @param mapItem The map item to process
     * @param lastVLANAwareDeviceDetails The location and configuration details of the last VLAN aware device that the map item is connected to
     * @param vLinksToDevice The list of links that connect the map item to the other devices in the topology map
     * @param linkFromPreviousDevice The link to the device that lead to the current device being processed
     * @param vlanTaggedAtRoot The tagged status of the top of the tree of VLAN unaware devices
     */
    private void processVLANUnawareMapItem(DRVLAN vlanMembership, DRMapItemInfo mapItem, ConfiguredVLAN lastVLANAwareDeviceDetails, Vector vLinksToDevice, DRLinkInfo linkFromPreviousDevice, Boolean vlanTaggedAtRoot) {
        // Phones refused by shouldPhoneBeAddedToVLAN are not members, so no configuration location
        // is recorded for them.
        if (vlanMembership.isMember(mapItem.getId())) {
            // Track location where VLAN is configured on parent
            setNearestDeviceOnWhichInferredVLANIsConfigured(mapItem, lastVLANAwareDeviceDetails.getNode(), vlanMembership);
        }

        Iterator iLinks = vLinksToDevice.iterator();
        while (iLinks.hasNext()) {
            DRLinkInfo link = (DRLinkInfo) iLinks.next();
            // Every link apart from the incoming one is added to the VLAN. A VLAN unaware item has
            // no per-port configuration to filter on.
            if (!linksEqual(link, linkFromPreviousDevice)) {
                // Device links to un processed device
                vlanMembership.addMember(link.getId());

                DRMapItemInfo itemAtOtherEndOfLink = getOtherEndOfLink(link, mapItem);
                if (!isVLANAware(itemAtOtherEndOfLink)) {
                    // VLAN naive item connects this device so should be on the VLAN too - so process as well
                    if (!isRouter(itemAtOtherEndOfLink)) {
                        // lastVLANAwareDeviceDetails is passed down unchanged, so every unaware
                        // item in the subtree records the same nearest configured device.
                        addMapItemToVLANMembership(vlanMembership, itemAtOtherEndOfLink, link, lastVLANAwareDeviceDetails, vlanTaggedAtRoot);
                    }
                } else {
                    // VLAN aware items can only be on this VLAN if they are using the same ID as the VLAN unaware device is being processed on. 
                    if (isDeviceUsingSameVLANId(itemAtOtherEndOfLink, link, vlanMembership.getId())) {
                        // Record this item as another root of a tree of VLAN unaware nodes
                        addToVLANUnawareTreesToProcessLater(vlanMembership, itemAtOtherEndOfLink, mapItem, link);

                        // But continue processing the VLAN aware device as well
                        addMapItemToVLANMembership(vlanMembership, itemAtOtherEndOfLink, link, lastVLANAwareDeviceDetails, vlanTaggedAtRoot);
                    } else {
                        // An ID conflict is only recorded when the subtree was entered from the
                        // root over an untagged port (FALSE). A subtree entered tagged (TRUE) or
                        // with null records nothing.
                        if (vlanTaggedAtRoot != null && vlanTaggedAtRoot.equals(Boolean.FALSE)) {
                            addInconsistentVLANIDMisconfiguration(lastVLANAwareDeviceDetails.getNode(), lastVLANAwareDeviceDetails.getVLAN(), itemAtOtherEndOfLink, link);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests if the supplied map item represents a phone.
     * @param mapItem The map item to test
     * @return True if the item is a phone related device, false otherwise
     */
    private boolean isPhone(DRMapItemInfo mapItem) {
        boolean result = false;
        if (mapItem instanceof DRNodeInfo) {
            DRNodeInfo nodeInfo = (DRNodeInfo) mapItem;
            result = nodeInfo.isPhoneRelated();
        }

        return result;
    }

    /**
     * Tests if a phone with more than one link should be added to a VLAN, based on whether the port it is reached through on the previous device is on
     * multiple VLANs and tagged on this one.
     * @param phone The phone to test
     * @param vlanMembership The VLAN that the phone would be added to
     * @param linkFromPreviousDevice The link to the previous device processed as part of the algorithm
     * @return True if the phone should be added to the VLAN, false if it shouldn't
     */
    private boolean shouldPhoneBeAddedToVLAN(DRNodeInfo phone, DRVLAN vlanMembership, DRLinkInfo linkFromPreviousDevice) {
        // Phones with no links or a single link are always added. With several links, a phone is
        // refused only when the previous device's port is on two or more VLANs and this VLAN is
        // not tagged on that port.
        boolean shouldPhoneBeAddedToVLAN = true;

        Vector vLinks = m_db.getLinksToDevice((DRMapItemID) phone.getId());
        if (vLinks != null && vLinks.size() > 1) {
            // The phone has more than one link - use the link to the previous device to work out which port is being used
            DRMapItemInfo previousMapItem = getOtherEndOfLink(linkFromPreviousDevice, phone);
            DRPortID portOnPreviousItem = getPortOnOtherEndOfLink(linkFromPreviousDevice, phone);
            if (previousMapItem instanceof DRNodeInfo && portOnPreviousItem != null) {
                DRNodeInfo previousDevice = (DRNodeInfo) previousMapItem;
                if (isPortOnMultipleVLANs(portOnPreviousItem, previousDevice)) {
                    // The port that the phone is connected to is on multiple VLANs so we need to work out if this VLAN is tagged
                    // on the port
                    if (isPortTaggedOnVLAN(portOnPreviousItem, previousDevice, vlanMembership)) {
                        // The VLAN is tagged on the port so add the phone
                        shouldPhoneBeAddedToVLAN = true;
                    } else {
                        // The VLAN is not tagged on the port so don't add the phone
                        shouldPhoneBeAddedToVLAN = false;
                    }
                }
            }
        }

        return shouldPhoneBeAddedToVLAN;
    }

    /**
     * Tests if the supplied port is tagged on the supplied VLAN on a given device.
     * @param port The port to test
     * @param device The device to look for the port on
     * @param vlan The VLAN to check against
     * @return True if the port is tagged on the VLAN, false otherwise
     */
    private boolean isPortTaggedOnVLAN(DRPortID port, DRNodeInfo device, DRVLAN vlan) {
        boolean isPortTaggedOnVLAN = false;

        Vector vlans = device.getConfiguredVLANs();
        if (vlans != null) {
            for (int i = 0; i < vlans.size(); i++) {
                DRVLANConfiguration configuredVLAN = (DRVLANConfiguration) vlans.get(i);
                // This compares the device's configured VLAN ID with the network VLAN ID. If
                // several configurations share the ID, any one that is tagged on the port makes
                // the result true.
                if (configuredVLAN.getId() == vlan.getId()) {
                    // Check the tagging on the port
                    if (configuredVLAN.isMemberPort(port) && !configuredVLAN.isPortUntagged(port)) {
                        isPortTaggedOnVLAN = true;
                    }
                }
            }
        }

        return isPortTaggedOnVLAN;
    }

    /**
     * Tests if a port on a device is on multiple VLANs.
     * @param portId The port to test
     * @param node The device that the port is on
     * @return True if the port is connected to multiple VLANs on the device, false otherwise
     */
    private boolean isPortOnMultipleVLANs(DRPortID portId, DRNodeInfo node) {
        boolean isPortOnMultipleVLANs = false;

        Vector vlans = node.getConfiguredVLANs();
        if (vlans != null) {
            boolean portMemberOfOneVLAN = false;
            for (int i = 0; i < vlans.size(); i++) {
                DRVLANConfiguration vlan = (DRVLANConfiguration) vlans.get(i);
                if (vlan.isMemberPort(portId)) {
                    // The loop stops at the second VLAN that contains the port. For example, a
                    // port in VLANs 10 and 20 gives true, and a port in 10 only gives false.
                    if (portMemberOfOneVLAN) {
                        isPortOnMultipleVLANs = true;
                        break;
                    }

                    portMemberOfOneVLAN = true;
                }
            }
        }

        return isPortOnMultipleVLANs;
    }

    /**
     * Gets the port that is on the other end of a link from a particular device on the link.
     * @param link The link to get the other end from
     * @param mapItem The device at one end of the link
     * @return The port at the end of the link that doesn't connect to the device represented by the map item
     */
    private DRPortID getPortOnOtherEndOfLink(DRLinkInfo link, DRMapItemInfo mapItem) {
        DRPortID otherEndOfLink = null;

        // If the item is not connection1, connection1's port is returned, whether or not the item
        // is actually at connection2.
        if (link.getConnection1().getMapItemID().equals(mapItem.getId())) {
            otherEndOfLink = link.getConnection2().getPortID();
        } else {
            otherEndOfLink = link.getConnection1().getPortID();
        }

        return otherEndOfLink;
    }

    /**
     * Records a misconfiguration where the port at the 2nd device's end of a link is untagged on a VLAN with a different ID to the VLAN used on the
     * first device.
     * @param item1 The first device with the misconfiguration
     * @param vlanOnNode1 The configuration for the VLAN on the first device
     * @param item2 The device at the other end of the link to the port configured badly on the first node
     * @param linkToNode2 The link to the 2nd node
     */
    private void addInconsistentVLANIDMisconfiguration(DRMapItemInfo item1, DRVLANConfiguration vlanOnNode1, DRMapItemInfo item2, DRLinkInfo linkToNode2) {
        // Only conflicts between two nodes are recorded. The search looks on node2's linked port
        // for an untagged VLAN with a different ID from vlanOnNode1.
        if (item1 instanceof DRNodeInfo && item2 instanceof DRNodeInfo) {
            // Get VLAN configuration on 2nd node that deals with the common port
            boolean isProtocolBasedVLAN = vlanOnNode1.getProtocolInfo() == null || vlanOnNode1.getProtocolInfo().length == 0 ? false : true;

            // Keeps track of the first non protocol based VLAN found on the port, used if no protocol based VLAN matches
            DRVLANConfiguration firstNonProtocolBasedVLAN = null;
            
            DRVLANConfiguration misconfig = null;
            
            DRNodeInfo node2 = (DRNodeInfo) item2;
            DRPortID port = getLinkedPort(linkToNode2, node2);
            if (port != null) {
                Vector vConfiguredVLANs = node2.getConfiguredVLANs();
                if (vConfiguredVLANs != null) {
                    boolean found = false;
                    Iterator iConfiguredVLANs = vConfiguredVLANs.iterator();
                    // The found flag ends the outer loop once a match is taken. The inner break
                    // only leaves the port scan.
                    while (iConfiguredVLANs.hasNext() && !found) {
                        DRVLANConfiguration configuredVLAN = (DRVLANConfiguration) iConfiguredVLANs.next();
                        if (configuredVLAN.getId() == vlanOnNode1.getId()) {
                            // Found the VLAN from the 1st device so can't be a problem on this port
                            continue;
                        }

                        // Check untagged ports to see if any of them match the port with the anomaly - if so then look at the VLAN match
                        DRPortID[] memberPorts = configuredVLAN.getUntaggedMemberPorts();
                        if (memberPorts != null) {
                            for (int i = 0; i < memberPorts.length; i++) {
                                if (memberPorts[i].equals(port)) {
                                    // For a protocol based VLAN on node1, a protocol based VLAN on
                                    // node2 with equal protocol configuration is preferred. The
                                    // first untagged VLAN without protocols on the port is kept as
                                    // a fallback.
                                    if (isProtocolBasedVLAN) {
                                        if (configuredVLAN.getProtocolInfo() != null && configuredVLAN.getProtocolInfo().length != 0) {
                                            if (vlanProtocolConfigEqual(vlanOnNode1, configuredVLAN)) {
                                                found = true;
                                                misconfig = configuredVLAN;
                                                break;
                                            }
                                        } else {
                                            if (firstNonProtocolBasedVLAN == null) {
                                                firstNonProtocolBasedVLAN = configuredVLAN;
                                            }
                                        }
                                    } else {
                                        // The port is untagged on a VLAN with a different ID
                                        found = true;
                                        misconfig = configuredVLAN;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The fallback is used only when no protocol match was found. For a VLAN that is not
            // protocol based, the first untagged VLAN with a different ID on the port was taken
            // directly.
            if (misconfig == null && isProtocolBasedVLAN) {
                misconfig = firstNonProtocolBasedVLAN;
            }

            if (misconfig != null) {
                InstanceOfInconsistentVLANIDs instance = new InstanceOfInconsistentVLANIDs((DRNodeID) item1.getId(), vlanOnNode1.getName(), vlanOnNode1.getId(), (DRNodeID) node2.getId(), misconfig.getName(), misconfig.getId());
                // Duplicates are detected through InstanceOfInconsistentVLANIDs.equals, so the
                // same conflict seen from several traversals is stored once.
                if (!m_instancesOfInconsistentVLANIDs.contains(instance)) {
                    m_instancesOfInconsistentVLANIDs.add(instance);
                }
            }
        }
    }

    /**
     * Tests if 2 vlan configurations contain equal protocol information.
     * @param vlan1 The first VLAN configuration to compare
     * @param vlan2 The 2nd VLAN configuration to compare
     * @return True if the protocol information is equal, false otherwise
     */
    private boolean vlanProtocolConfigEqual(DRVLANConfiguration vlan1, DRVLANConfiguration vlan2) {
        boolean matchedInfos = true;

        // The result is true only if both arrays are non-null, have the same length, and every
        // entry of vlan1 has an equal entry somewhere in vlan2. Two empty arrays give true.
        // Entries of vlan2 can be matched more than once: {A, A} against {A, B} gives true.
        if (vlan1.getProtocolInfo() != null && vlan2.getProtocolInfo() != null) {
            if (vlan1.getProtocolInfo().length != vlan2.getProtocolInfo().length) {
                return false;
            }
            for (int i = 0; i < vlan1.getProtocolInfo().length; i++) {
                if (!matchedInfos) {
                    break;
                }
                DRVLANProtocolConfiguration protocolInfo1 = vlan1.getProtocolInfo()[i];
                boolean matchedInfo = false;
                for (int j = 0; j < vlan2.getProtocolInfo().length; j++) {
                    if (matchedInfo) {
                        break;
                    }
                    DRVLANProtocolConfiguration protocolInfo2 = vlan2.getProtocolInfo()[j];
                    if (protocolConfigEqual(protocolInfo1, protocolInfo2)) {
                        matchedInfo = true;
                    }
                }
                if (!matchedInfo) {
                    matchedInfos = false;
                }
            }
        } else {
            return false;
        }
        return matchedInfos;
    }

    /**
     * Tests if 2 protocol configurations are the same (ie belong to the same VLAN).
     * @param protocolConfig1 The first protocol configuration to test
     * @param protocolConfig2 The 2nd protocol configuration to test
     * @return True if they belong to the same VLAN, false otherwise
     */
    private boolean protocolConfigEqual(DRVLANProtocolConfiguration protocolConfig1, DRVLANProtocolConfiguration protocolConfig2) {
        boolean equal = false;
        // When protocolConfig1 has IP information, both sides must have it and their addresses
        // must be equal after normalisation. Otherwise only the protocol types are compared, even
        // if protocolConfig2 has IP information.
        if (protocolConfig1.getIPAddressInfo() != null) {
            if (protocolConfig2.getIPAddressInfo() != null) {
                // normalise is applied to the result of clone(), not to the configuration's own
                // address object.
                DRIpAddress ipAddr1 = (DRIpAddress) protocolConfig1.getIPAddressInfo().getIpAddress().clone();
                DRIpAddress mask = protocolConfig1.getIPAddressInfo().getDeviceNetMask();
                // The device netmask is used if present, otherwise the router netmask. With
                // neither, the address is compared as stored.
                if (mask == null) {
                    mask = protocolConfig1.getIPAddressInfo().getRouterNetMask(); 
                }

                if (mask != null) {
                    ipAddr1.normalise(mask);
                }

                DRIpAddress ipAddr2 = (DRIpAddress) protocolConfig2.getIPAddressInfo().getIpAddress().clone();
                mask = protocolConfig2.getIPAddressInfo().getDeviceNetMask();
                if (mask == null) {
                    mask = protocolConfig2.getIPAddressInfo().getRouterNetMask(); 
                }

                if (mask != null) {
                    ipAddr2.normalise(mask);
                }

                if (ipAddr1.equals(ipAddr2)) {
                    equal = true;
                }
            }
        } else {
            if (protocolConfig1.getType() == protocolConfig2.getType()) {
                equal = true;
            }
        }

        return equal;
    }

    /**
     * Finds all VLAN aware devices in the data repository.
     * @return The list of all VLAN aware devices in the data repository
     */
    private DRNodeInfo[] getAllVLANAwareDevices() {
        Vector vlanAwareDevices = new Vector();
        Vector vNodes = m_db.getAllNodeInfos();
        if (vNodes != null) {
            Iterator iNodes = vNodes.iterator();
            while (iNodes.hasNext()) {
                DRNodeInfo nodeInfo = (DRNodeInfo) iNodes.next();
                if (isVLANAware(nodeInfo)) {
                    vlanAwareDevices.add(nodeInfo);
                }
            }
        }

        return (DRNodeInfo[]) vlanAwareDevices.toArray(new DRNodeInfo[0]);
    }

    /**
     * Determines if a device is VLAN aware.
     * @param mapItem The device to test
     * @return True if the device is VLAN aware, false otherwise
     */
    private boolean isVLANAware(DRMapItemInfo mapItem) {
        boolean vlanAware = false;
        if (mapItem instanceof DRNodeInfo) {
            DRNodeInfo node = (DRNodeInfo) mapItem;
            Vector vlans = node.getConfiguredVLANs();
            // A device with two or more configured VLANs is VLAN aware. With exactly one VLAN, it
            // is aware only if some member port is tagged. For example, 24 member ports all
            // untagged gives unaware, while 24 members with 22 untagged gives aware. Null or empty
            // configurations, and items that are not nodes, give unaware.
            if (vlans != null && vlans.size() > 1) {
                vlanAware = true;
            } else if (vlans != null && vlans.size() == 1) {
                DRVLANConfiguration vlan = (DRVLANConfiguration) vlans.get(0);
                DRPortID[] memberPorts = vlan.getMemberPorts();
                DRPortID[] untaggedPorts = vlan.getUntaggedMemberPorts();

                int numMemberPorts = memberPorts != null ? memberPorts.length : 0;
                int numUntaggedPorts = untaggedPorts != null ? untaggedPorts.length : 0;

                if (numUntaggedPorts != numMemberPorts) {
                    vlanAware = true;
                }
            }
        }

        return vlanAware;
    }

    /**
     * Generates a list of all VLANs that have to be processed in the topology map, with the VLANs of Layer 3 switches first.
     * @param vlanAwareDevices An array of all VLAN aware devices in the topology map
     * @return A list of ConfiguredVLAN objects representing all the VLANs that have to be processed
     */
    private ArrayList getListOfVLANsToProcess(DRNodeInfo[] vlanAwareDevices) {
        ArrayList vlansToProcess = new ArrayList();

        // Sort devices so that devices with more VLANs are covered first
        vlanAwareDevices = sortVLANAwareDevices(vlanAwareDevices);

        for (int i = 0; i < vlanAwareDevices.length; i++) {
            // getConfiguredVLANs is non-null for every device passed in, because isVLANAware
            // requires it. There is one entry per device and configured VLAN pair.
            Iterator iVLANs = vlanAwareDevices[i].getConfiguredVLANs().iterator();
            while (iVLANs.hasNext()) {
                DRVLANConfiguration vlan = (DRVLANConfiguration) iVLANs.next();
                ConfiguredVLAN configuredVLAN = new ConfiguredVLAN(vlanAwareDevices[i], vlan);
                vlansToProcess.add(configuredVLAN);
            }
        }

        return vlansToProcess;
    }

    /**
     * Sorts array of VLAN aware devices so that Layer 3 switches come first, and otherwise devices with more VLANs configured come before those
     * with fewer.
     * @param vlanAwareDevices An array of VLAN aware devices to sort
     * @return The sorted array
     */
    private DRNodeInfo[] sortVLANAwareDevices(DRNodeInfo[] vlanAwareDevices) {
        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                int ret = 1;
                DRNodeInfo node1 = (DRNodeInfo) o1;
                DRNodeInfo node2 = (DRNodeInfo) o2;

                // Layer 3 switches sort first, then devices with more configured VLANs.
                // Arrays.sort on objects is stable, so devices that compare equal keep the order
                // returned by getAllNodeInfos.
                if (isLayer3Switch(node1) && !isLayer3Switch(node2)) {
                    // Layer 3 switches before anything else
                    ret = -1;
                } else if (!isLayer3Switch(node1) && isLayer3Switch(node2)) {
                    ret = 1;
                } else {
                    // The VLAN counts are non-null for VLAN aware devices, since isVLANAware
                    // requires a configured VLAN list.
                    int numConfiguredVLANs1 = node1.getConfiguredVLANs().size();
                    int numConfiguredVLANs2 = node2.getConfiguredVLANs().size();
                    if (numConfiguredVLANs1 > numConfiguredVLANs2) {
                        ret = -1;
                    } else if (numConfiguredVLANs1 < numConfiguredVLANs2) {
                        ret = 1;
                    } else {
                        ret = 0;
                    }
                }

                return ret;
            }

            public boolean equals(Object obj) {
                return true;
            }
        };

        // Sort items 
        Arrays.sort(vlanAwareDevices, comparator);

        return vlanAwareDevices;
    }

    /**
     * Tests if a given device is a layer 3 switch (ie has both switching and routing functionality).
     * @param node The node to test
     * @return True if the device is a layer 3 switch, false otherwise
     */
    private boolean isLayer3Switch(DRNodeInfo node) {
        boolean isL3Switch = false;
        // Capability bits 8 (routing) and 0x10 (switching)
        if ((node.getCapabilities() & DRNodeInfo.ROUTING) != 0 && (node.getCapabilities() & DRNodeInfo.SWITCHING) != 0) {
            isL3Switch = true;
        }

        return isL3Switch;
    }

    /**
     * Tests if the contents of 2 links use the same data repository ID.
     * @param link1 The first link to test
     * @param link2 The 2nd link to test
     * @return True if the 2 links have the same IDs, false otherwise
     */
    private boolean linksEqual(DRLinkInfo link1, DRLinkInfo link2) {
        // Two nulls are equal and a single null is not. At the root the incoming link is null, so
        // every real link is followed there.
        if (link1 != null && link2 == null) {
            return false;
        } else if (link1 == null && link2 != null) {
            return false;
        } else if (link1 == null && link2 == null) {
            return true;
        } else {
            return link1.getId().equals(link2.getId());
        }
    }

    /**
     * Finds all the links that connect to a particular topology map item.
     * @param mapItem The topology map item to test
     * @return The list of links, represented by link info objects, that connect to the supplied item
     */
    private Vector getLinksToMapItem(DRMapItemInfo mapItem) {
        Vector vLinkInfos = new Vector();
        // Each link ID is resolved to its link info through getLink, in the order the repository
        // returns the IDs.
        Vector vLinkIDs = m_db.getLinksToDevice((DRMapItemID) mapItem.getId());
        Iterator iLinkIDs = vLinkIDs.iterator();
        while (iLinkIDs.hasNext()) {
            DRLinkID linkID = (DRLinkID) iLinkIDs.next();
            vLinkInfos.add(m_db.getLink(linkID));
        }

        return vLinkInfos;
    }
    
    /**
     * Gets the topology map item that is at the other end of the supplied link to the supplied map item.
     * @param link The link to traverse
     * @param mapItem The map item to get the other end from
     * @return The map item that is at the other end of the link to the supplied map item
     */
    private DRMapItemInfo getOtherEndOfLink(DRLinkInfo link, DRMapItemInfo mapItem) {
        DRMapItemInfo otherEndOfLink = null;
        // If the item is not connection1, the item at connection1 is returned, even if the item is
        // at neither end.
        if (link.getConnection1().getMapItemID().equals(mapItem.getId())) {
            otherEndOfLink = m_db.getMapItem(link.getConnection2().getMapItemID());
        } else {
            otherEndOfLink = m_db.getMapItem(link.getConnection1().getMapItemID());
        }

        return otherEndOfLink;
    }

    /**
     * Determines if the supplied device has routing capability.
     * @param mapItem The device to test.
     * @return true if the device is a router, false if not.
     */
    private boolean isRouter(DRMapItemInfo mapItem) {
        boolean isRouter = false;
        if (mapItem instanceof DRNodeInfo) {
            DRNodeInfo node = (DRNodeInfo) mapItem;
            // Capability bit 8 marks routing
            if ((node.getCapabilities() & DRNodeInfo.ROUTING) != 0) {
                isRouter = true;
            }
        }

        return isRouter;
    }

    /**
     * Tests if the supplied device is a VLAN aware device that is currently using a VLAN with a particular ID. VLAN naive devices will always return true (as they are implicity on
     * every VLAN that is configured on the connected VLAN aware device).
     * @param mapItem The device to test
     * @param link The link to the device
     * @param vlanId The id of the VLAN to test
     * @return True if the device is not VLAN aware, or if it has the same vlan ID, false otherwise
     */
    private boolean isDeviceUsingSameVLANId(DRMapItemInfo mapItem, DRLinkInfo link, int vlanId) {
        // A VLAN unaware item passes for any ID. A VLAN aware item passes only if its port on this
        // link is a member of a configured VLAN with this ID.
        if (!isVLANAware(mapItem)) {
            // Non VLAN aware devices can be on any VLAN ID as they aren't VLAN aware so always says yes to this test
            return true;
        }

        boolean usingSameId = false;
        if (mapItem instanceof DRNodeInfo) {
            DRNodeInfo node = (DRNodeInfo) mapItem;

            // Work out which port of the node the link is attached to
            DRPortID port = getLinkedPort(link, mapItem);

            // Check the VLAN now
            if (port != null) {
                DRVLANConfiguration vlan = getVLAN(node, vlanId, link);
                if (vlan != null) {
                    // Found VLAN on node - check to see if port is a member of it
                    DRPortID[] memberPorts = vlan.getMemberPorts();
                    if (memberPorts != null) {
                        for (int i = 0; i < memberPorts.length; i++) {
                            if (memberPorts[i].equals(port)) {
                                usingSameId = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return usingSameId;
    }

    /**
     * Determines the configuration details of a VLAN configured on a device.
     * @param node The VLAN aware device to retrieve the VLAN from
     * @param vlanId The ID of the VLAN to retrieve
     * @param linkToNode The link to the device
     * @return The VLAN configuration details on the device with the supplied ID, or null if the device is not configured with the VLAN
     */
    private DRVLANConfiguration getVLAN(DRNodeInfo node, int vlanId, DRLinkInfo linkToNode) {
        // Determine the port that is attached to the supplied link and then ensure that the port is exists on the VLAN
        DRPortID portOnVLAN = getLinkedPort(linkToNode, node);
        DRVLANConfiguration vlan = null;

        // Look for the VLAN on the node
        Vector vVlans = node.getConfiguredVLANs();
        // With no port on the link, the first configuration with the ID is returned regardless of
        // its ports. With a port, the first configuration with the ID that contains the port is
        // returned.
        if (vVlans != null) {
            Iterator iVlans = vVlans.iterator();
            while (iVlans.hasNext()) {
                DRVLANConfiguration vlanTemp = (DRVLANConfiguration) iVlans.next();
                if (vlanTemp.getId() == vlanId) {
                    // Right VLAN - check that the port is one of the members of the VLAN
                    if (portOnVLAN != null) {
                        DRPortID[] memberPorts = vlanTemp.getMemberPorts();
                        if (memberPorts != null) {
                            for (int i = 0; i < memberPorts.length; i++) {
                                if (memberPorts[i].equals(portOnVLAN)) {
                                    vlan = vlanTemp;
                                    break;
                                }
                            }
                        }
                    } else {
                        vlan = vlanTemp;
                    }
                }

                if (vlan != null) {
                    break;
                }
            }
        }

        return vlan;
    }

    /**
     * Retrieves the node port that a supplied link is connected to.
     * @param link The link to retrieve the port from
     * @param mapItem The device at one end of the link
     * @return The port on the specified map item at the end of the specified link, or null if the port could not be found
     */
    private DRPortID getLinkedPort(DRLinkInfo link, DRMapItemInfo mapItem) {
        DRPortID portID = null;
        // A null link or item gives null. If the item is not connection1, connection2's port is
        // returned.
        if (link != null && mapItem != null) {
            if (link.getConnection1().getMapItemID().equals(mapItem.getId())) {
                portID = link.getConnection1().getPortID();
            } else {
                portID = link.getConnection2().getPortID();
            }
        }

        return portID;
    }

    /**
     * Determines if a particular device is doing IP routing for a VLAN, ie has a VLAN with a protocol configuration that includes an IP address.
     * @param vlan The vlan configuration to a device
     * @return True if the device has an IP address on the VLAN (ie its routing the VLAN), false if it isn't
     */
    private boolean isDeviceRoutingVLAN(DRVLANConfiguration vlan) {
        // Firstly determine if there are any protocols assigned to this VLAN. If not, then we can't be doing IP routing
        boolean isRoutingVLAN = false;
        if (vlan != null) {
            DRVLANProtocolConfiguration[] protocolInfo = vlan.getProtocolInfo();
            if (protocolInfo != null) {
                // Search for an IP address on the VLAN - if it is found we know we are doing routing for this VLAN
                for (int i = 0; i < protocolInfo.length; i++) {
                    if (protocolInfo[i].getIPAddressInfo() != null) {
                        isRoutingVLAN = true;
                        break;
                    }
                }
            }
        }

        return isRoutingVLAN;
    }

    /**
     * Gets the port at the end of the specified link that belongs to the specified VLAN.
     * @param link The network link to search
     * @param vlan The vlan to get the port from
     * @return The port that is at the end of the specified link and also belongs to the specified VLAN. If no such port exists (ie the link is not on the specific VLAN) null is returned
     */
    private DRPortInfo getPortOnVLAN(DRLinkInfo link, DRVLANConfiguration vlan) {
        // Firstly find the linked ports at each end of the link
        DRPortInfo portOnVLAN = null;

        DRPortID port1 = link.getConnection1().getPortID();
        DRPortID port2 = link.getConnection2().getPortID();

        // Now search the vlan to see if any of the ports that make up the VLAN are at the ends of the link
        DRPortID[] memberPorts = vlan.getMemberPorts();
        // The VLAN's member port array must be non-null here. The first member port that matches
        // either end of the link wins.
        for (int i = 0; i < memberPorts.length; i++) {
            if (port1 != null && port1.equals(memberPorts[i])) {
                portOnVLAN = m_db.getPort(memberPorts[i]);
                break;
            }
            if (port2 != null && port2.equals(memberPorts[i])) {
                portOnVLAN = m_db.getPort(memberPorts[i]);
                break;
            }
        }

        return portOnVLAN;
    }

    /**
     * Determines if the supplied port is untagged on the supplied VLAN.
     * @param portOnVLAN The port to test
     * @param vlan The vlan to check against
     * @return True if the port is untagged, false otherwise
     */
    private boolean isPortUntagged(DRPortID portOnVLAN, DRVLANConfiguration vlan) {
        boolean portUntagged = false;

        // Search untagged members of this VLAN to see if the port exists in the untagged member ports of the VLAN
        DRPortID[] untaggedPorts = vlan.getUntaggedMemberPorts();
        // The VLAN's untagged port array must be non-null here.
        for (int i = 0; i < untaggedPorts.length; i++) {
            if (untaggedPorts[i].equals(portOnVLAN)) {
                portUntagged = true;
                break;
            }
        }

        return portUntagged;
    }

    /**
     * Determines if the supplied port is untagged on the supplied VLAN.
     * @param portOnVLAN The port to test
     * @param vlan The vlan to check against
     * @return True if the port is untagged, false otherwise
     */
    private boolean isPortUntagged(DRPortInfo portOnVLAN, DRVLANConfiguration vlan) {
        // This delegates using the port's ID.
        return isPortUntagged((DRPortID) portOnVLAN.getId(), vlan);
    }
    
    /**
     * Records any misconfigurations where the VLANs on the devices in the tree are being configured with different names
     * @param vlanMembership The network VLAN that each configured VLAN is an instance of
     * @param node The device that the configured VLAN is located on
     * @param configuredVLAN The device's configured VLAN
     */
    private void checkForInconsistentVLANNamingMisconfiguration(DRVLAN vlanMembership, DRNodeInfo node, DRVLANConfiguration configuredVLAN) {
        String assignedVLANName = vlanMembership.getName();
        // The exact-case comparison comes first. After that, two names that both start with
        // "default" in any case are tolerated. For example, "DEFAULT_VLAN" against "Default" is
        // not reported, but "Sales" against "sales" is.
        if (!configuredVLAN.getName().equals(assignedVLANName)) {
            // Configured VLAN name on the device does not match the network VLAN name
            String assigned = assignedVLANName.toLowerCase();
            String configured = configuredVLAN.getName().toLowerCase();
            if (!(assigned.startsWith("default") && configured.startsWith("default"))) {
                // Not 2 names starting with DEFAULT
                Vector instancesOfInconsistentNaming = (Vector) m_mapFromVLANToInstancesOfInconsistentVLANNaming.get(vlanMembership.getMapId());
                // The first conflict for a network VLAN also records the first member with the
                // assigned name, so the stored list holds the reference name alongside each
                // differing one.
                if (instancesOfInconsistentNaming == null) {
                    instancesOfInconsistentNaming = new Vector();
                    DRNodeID firstMember = (DRNodeID) vlanMembership.getMembers()[0];
                    InstanceOfInconsistentVLANNaming firstInstance = new InstanceOfInconsistentVLANNaming(vlanMembership.getMapId(), firstMember, assignedVLANName); 
                    instancesOfInconsistentNaming.add(firstInstance);
                    m_mapFromVLANToInstancesOfInconsistentVLANNaming.put(vlanMembership.getMapId(), instancesOfInconsistentNaming);
                }

                InstanceOfInconsistentVLANNaming instance = new InstanceOfInconsistentVLANNaming(vlanMembership.getMapId(), (DRNodeID) node.getId(), configuredVLAN.getName());
                instancesOfInconsistentNaming.add(instance);
            }
        }
    }

    /**
     * Detects instances where 2 devices have different VLANs configured on the ports at the two ends of a link. Only the first instance found for
     * each link is kept.
     * @param item1 The first map item
     * @param item2 The 2nd map item
     * @param link The link that connects the 2 devices
     */
    private void checkForInconsistentVLANsAtEndsOfLink(DRMapItemInfo item1, DRMapItemInfo item2, DRLinkInfo link) {
        if (!(item1 instanceof DRNodeInfo && item2 instanceof DRNodeInfo)) {
            // Not a node on both ends of link
            return;
        }

        DRNodeInfo node1 = null;
        DRNodeInfo node2 = null;
        DRPortID port1 = link.getConnection1().getPortID();
        DRPortID port2 = link.getConnection2().getPortID();

        // node1 and node2 are ordered to follow connection1 and connection2, so port1 and the end1
        // list describe connection1's side whichever way the link was traversed.
        if (link.getConnection1().getMapItemID().equals(item1.getId())) {
            node1 = (DRNodeInfo) item1;
            node2 = (DRNodeInfo) item2;
        } else {
            node1 = (DRNodeInfo) item2;
            node2 = (DRNodeInfo) item1;
        }

        // The comparison needs a port at both ends, and each node must have at least one
        // configured VLAN.
        if (port1 == null || port2 == null) {
            // Ports not specified at either end of link
            return;
        }

        Vector node1Vlans = node1.getConfiguredVLANs();
        Vector node2Vlans = node2.getConfiguredVLANs();
        if (node1Vlans == null || node1Vlans.size() == 0 || node2Vlans == null || node2Vlans.size() == 0) {
            // one not configured with VLANs
            return;
        }

        ArrayList vlansOnPort1 = getVLANsOnPort(node1, port1);
        ArrayList vlansOnPort2 = getVLANsOnPort(node2, port2); 

        boolean different = false;
        // Tagged VLANs are compared by ID. Untagged VLANs are compared only when the tagged sets
        // agree.
        if (!taggedVLANsOnPortsMatch(node1, port1, node2, port2)) {
            different = true;
        } else {
            if (!untaggedVLANsOnPortsMatch(node1, port1, node2, port2)) {
                different = true;
            }
        }

        if (different) {
            // VLANs configured differently on the nodes at either end of link
            InstanceOfInconsistentVLANsAtEndsOfLink.VLANConfiguredOnPort[] end1Vlans = (InstanceOfInconsistentVLANsAtEndsOfLink.VLANConfiguredOnPort[]) vlansOnPort1.toArray(new InstanceOfInconsistentVLANsAtEndsOfLink.VLANConfiguredOnPort[0]);
            InstanceOfInconsistentVLANsAtEndsOfLink.VLANConfiguredOnPort[] end2Vlans = (InstanceOfInconsistentVLANsAtEndsOfLink.VLANConfiguredOnPort[]) vlansOnPort2.toArray(new InstanceOfInconsistentVLANsAtEndsOfLink.VLANConfiguredOnPort[0]);
            InstanceOfInconsistentVLANsAtEndsOfLink misconfig = new InstanceOfInconsistentVLANsAtEndsOfLink((DRLinkID) link.getId(), end1Vlans, end2Vlans);
            // Only the first conflict detected on a link is kept. The same link may be checked
            // again while other network VLANs are built.
            if (m_mapFromLinkIDToInstanceOfInconsistentVLANsAtEndsOfLink.get(link.getId()) == null) {
                // Haven't already discovered the issue - keep first detected issue
                m_mapFromLinkIDToInstanceOfInconsistentVLANsAtEndsOfLink.put(link.getId(), misconfig);
            }
        }
    }

    /**
     * Determines if all the VLANs that are tagged on one port are tagged on a 2nd port on a different node (doesn't take protocols into account).
     * @param node1 The first device containing the first port
     * @param port1 The first port
     * @param node2 The 2nd device containing the 2nd port
     * @param port2 The 2nd port
     * @return True if the same VLANs are tagged on the ports, false otherwise
     */
    private boolean taggedVLANsOnPortsMatch(DRNodeInfo node1, DRPortID port1, DRNodeInfo node2, DRPortID port2) {
        boolean equal = true;

        DRVLANConfiguration[] taggedVlansOnPort1 = getTaggedVLANsConfiguredOnPort(node1, port1);
        DRVLANConfiguration[] taggedVlansOnPort2 = getTaggedVLANsConfiguredOnPort(node2, port2);

        // The counts must match and every tagged ID on port1 must appear on port2. For example,
        // {10, 20} against {20, 10} matches, but {10, 20} against {10, 30} does not.
        if (taggedVlansOnPort1.length != taggedVlansOnPort2.length) {
            equal = false;
        } else {
            // Same number of VLANs - now test for a match between VLAN IDs
            boolean allVlansMatched = true;
            for (int i = 0; i < taggedVlansOnPort1.length; i++) {
                boolean vlanMatched = false;
                for (int j = 0; j < taggedVlansOnPort2.length; j++) {
                    if (taggedVlansOnPort2[j].getId() == taggedVlansOnPort1[i].getId()) {
                        vlanMatched = true;
                        break;
                    }
                }

                if (!vlanMatched) {
                    // Found a VLAN in 1st device that doesn't have a match on the 2nd device - force loop to end
                    allVlansMatched = false;
                    break;
                }
            }

            if (!allVlansMatched) {
                equal = false;
            }
        }

        return equal;
    }

    /**
     * Determines if the untagged VLANs on 2 ports are consistent: either both ports or neither have untagged VLANs, and protocols used by the untagged
     * VLANs on one port are either used on the other port or caught there by a VLAN that isn't protocol based.
     * @param node1 The first node to test
     * @param port1 The port on the first device
     * @param node2 The 2nd node to test
     * @param port2 The port to check on the 2nd node
     * @return True if the untagged VLANs on the ports match, false otherwise
     */
    private boolean untaggedVLANsOnPortsMatch(DRNodeInfo node1, DRPortID port1, DRNodeInfo node2, DRPortID port2) {
        boolean equal = true;

        DRVLANConfiguration[] untaggedVlansOnPort1 = getUntaggedVLANsConfiguredOnPort(node1, port1);
        DRVLANConfiguration[] untaggedVlansOnPort2 = getUntaggedVLANsConfiguredOnPort(node2, port2);
        
        // Untagged VLANs on one port and none on the other is a mismatch. Two ports with no
        // untagged VLANs match.
        if ((untaggedVlansOnPort1.length > 0 && untaggedVlansOnPort2.length == 0) || (untaggedVlansOnPort1.length == 0 && untaggedVlansOnPort2.length > 0)) {
            // One port has untagged VLANs while the other has none
            equal = false;
        } else {
            int numProtocolUnwareVLANsOnPort1 = getNumberOfProtocolUnawareVLANs(untaggedVlansOnPort1);
            int numProtocolUnwareVLANsOnPort2 = getNumberOfProtocolUnawareVLANs(untaggedVlansOnPort2);
            // A protocol used on one side only is tolerated when the other side has an untagged
            // VLAN without protocols, which carries that traffic instead.
            if (vlansOnNode1AreUsingProtocolsThatArentBeingUsedByVlansOnNode2(untaggedVlansOnPort1, untaggedVlansOnPort2) && numProtocolUnwareVLANsOnPort2 == 0) {
                // Port 1 uses protocols that port 2 doesn't, and port 2 has no untagged VLAN that isn't protocol based
                equal = false;
            } else if (vlansOnNode1AreUsingProtocolsThatArentBeingUsedByVlansOnNode2(untaggedVlansOnPort2, untaggedVlansOnPort1) && numProtocolUnwareVLANsOnPort1 == 0) {
                // Port 2 uses protocols that port 1 doesn't, and port 1 has no untagged VLAN that isn't protocol based
                equal = false;
            }
        }

        return equal;
    }

    /**
     * Finds the number of VLANs on a port that do NOT use protocol based VLAN.
     * @param vlans The vlans to test
     * @return The number of VLANs that don't use protocol based VLAN
     */
    private int getNumberOfProtocolUnawareVLANs(DRVLANConfiguration[] vlans) {
        int numVLANUnawareVLANs = 0;
        // A null array counts as zero VLANs.
        int numVlans = vlans != null ? vlans.length : 0;
        for (int i = 0; i < numVlans; i++) {
            if (vlans[i].getProtocolInfo() == null || vlans[i].getProtocolInfo().length == 0) {
                numVLANUnawareVLANs++;
            }
        }

        return numVLANUnawareVLANs;
    }

    /**
     * Determines if the VLANs on node 1 are using protocol configurations that aren't being used on the VLANs on node 2. Doesn't take VLAN configurations that don't use protocol 
     * based VLANs into account.
     * @param node1VLANs The vlans on the first node
     * @param node2VLANs The vlans on the 2nd node
     * @return True if the VLANs on node 1 are using protocols that are not being used on node 2, false otherwise
     */
    private boolean vlansOnNode1AreUsingProtocolsThatArentBeingUsedByVlansOnNode2(DRVLANConfiguration[] node1VLANs, DRVLANConfiguration[] node2VLANs) {
        boolean vlansOnNode1AreUsingProtocolsThatArentBeingUsedByVlansOnNode2 = false;

        // Get all protocol configs on both nodes
        DRVLANProtocolConfiguration[] allNode1ProtocolConfigs = getAllProtocolConfigs(node1VLANs);
        DRVLANProtocolConfiguration[] allNode2ProtocolConfigs = getAllProtocolConfigs(node2VLANs);
        
        // For all protocol entries on node 1, search node 2 protocol entries to see if the protocol is used anywhere on node 2 - otherwise return true
        for (int i = 0; i < allNode1ProtocolConfigs.length; i++) {
            boolean matched = false;
            for (int j = 0; j < allNode2ProtocolConfigs.length; j++) {
                if (protocolConfigEqual(allNode1ProtocolConfigs[i], allNode2ProtocolConfigs[j])) {
                    matched = true;
                    break;
                }
            }

            if (!matched) {
                vlansOnNode1AreUsingProtocolsThatArentBeingUsedByVlansOnNode2 = true;
            }
        }

        return vlansOnNode1AreUsingProtocolsThatArentBeingUsedByVlansOnNode2;
    }

    /**
     * Gets all the protocol configurations from a set of VLANs. Ignores VLANs that don't use protocol based VLANs.
     * @param vlans The vlans to retrieve the protocol configs from
     * @return The protocol configs that belong to the specified vlans. If a VLAN doesn't use protocol based VLAN then this is omitted from the output array
     */
    private DRVLANProtocolConfiguration[] getAllProtocolConfigs(DRVLANConfiguration[] vlans) {
        ArrayList allProtocolConfigs = new ArrayList();
        int numVLANs = vlans != null ? vlans.length : 0;
        for (int i = 0; i < numVLANs; i++) {
            DRVLANProtocolConfiguration[] protocolConfig = vlans[i].getProtocolInfo();
            // VLANs with null protocol information add nothing.
            int numProtocolConfigs = protocolConfig != null ? protocolConfig.length : 0;
            for (int j = 0; j < numProtocolConfigs; j++) {
                allProtocolConfigs.add(protocolConfig[j]);
            }
        }

        return (DRVLANProtocolConfiguration[]) allProtocolConfigs.toArray(new DRVLANProtocolConfiguration[0]);
    }

    /**
     * Finds all VLANs that are configured for a particular port on a device.
     * @param node The device to check
     * @param port The port to test
     * @return The set of VLANs that are configured for the port
     */
    private DRVLANConfiguration[] getVLANsConfiguredOnPort(DRNodeInfo node, DRPortID port) {
        // The node's configured VLAN list must be non-null. A VLAN is added once for each matching
        // entry in its member port array.
        Vector nodeVlans = node.getConfiguredVLANs();
        ArrayList vlansOnPort = new ArrayList();

        Iterator iVlans = nodeVlans.iterator();
        while (iVlans.hasNext()) {
            DRVLANConfiguration vlan = (DRVLANConfiguration) iVlans.next();
            DRPortID[] portsInVlan = vlan.getMemberPorts();
            if (portsInVlan != null) {
                for (int p = 0; p < portsInVlan.length; p++) {
                    if (portsInVlan[p].equals(port)) {
                        vlansOnPort.add(vlan);
                    }
                }
            }
        }

        return (DRVLANConfiguration[]) vlansOnPort.toArray(new DRVLANConfiguration[0]);
    }

    /**
     * Finds all VLANs that are tagged on the supplied port
     * @param node The device to test
     * @param port The port to check
     * @return An array containing all the VLANs that are tagged on the port
     */
    private DRVLANConfiguration[] getTaggedVLANsConfiguredOnPort(DRNodeInfo node, DRPortID port) {
        Vector nodeVlans = node.getConfiguredVLANs();
        ArrayList taggedVlansOnPort = new ArrayList();

        Iterator iVlans = nodeVlans.iterator();
        while (iVlans.hasNext()) {
            DRVLANConfiguration vlan = (DRVLANConfiguration) iVlans.next();
            DRPortID[] portsInVlan = vlan.getMemberPorts();
            DRPortID[] untaggedPortsInVlan = vlan.getUntaggedMemberPorts();
            int numPorts = portsInVlan != null ? portsInVlan.length : 0; 
            int numUntaggedPorts = untaggedPortsInVlan != null ? untaggedPortsInVlan.length : 0;

            // A member port counts as tagged unless it also appears in the untagged list.
            for (int p = 0; p < numPorts; p++) {
                if (portsInVlan[p].equals(port)) {
                    // Found port on VLAN - see if its tagged on the VLAN (ie not untagged)
                    boolean portTagged = true;
                    for (int u = 0; u < numUntaggedPorts; u++) {
                        if (untaggedPortsInVlan[u].equals(port)) {
                            portTagged = false;
                            break;
                        }
                    }

                    if (portTagged) {
                        taggedVlansOnPort.add(vlan);
                    }
                }
            }
        }

        return (DRVLANConfiguration[]) taggedVlansOnPort.toArray(new DRVLANConfiguration[0]);
    }

    /**
     * Finds all VLANs that are untagged on the supplied port
     * @param node The device to test
     * @param port The port to check
     * @return An array containing all the VLANs that are untagged on the port
     */
    private DRVLANConfiguration[] getUntaggedVLANsConfiguredOnPort(DRNodeInfo node, DRPortID port) {
        Vector nodeVlans = node.getConfiguredVLANs();
        ArrayList untaggedVlansOnPort = new ArrayList();

        Iterator iVlans = nodeVlans.iterator();
        while (iVlans.hasNext()) {
            DRVLANConfiguration vlan = (DRVLANConfiguration) iVlans.next();
            DRPortID[] untaggedPortsInVlan = vlan.getUntaggedMemberPorts();
            int numUntaggedPorts = untaggedPortsInVlan != null ? untaggedPortsInVlan.length : 0;

            // Only the untagged list is consulted, so membership in the member port list is not
            // checked here.
            for (int p = 0; p < numUntaggedPorts; p++) {
                if (untaggedPortsInVlan[p].equals(port)) {
                    // Port is untagged on this VLAN
                    untaggedVlansOnPort.add(vlan);
                }
            }
        }

        return (DRVLANConfiguration[]) untaggedVlansOnPort.toArray(new DRVLANConfiguration[0]);
    }

    /**
     * Retrieves the ID, name and tagging of every VLAN configured on a port.
     * @param node The device that the port is on
     * @param port The port to check
     * @return A list of VLANConfiguredOnPort objects, one for each VLAN on the port
     */
    private ArrayList getVLANsOnPort(DRNodeInfo node, DRPortID port) {
        ArrayList vlansOnPort = new ArrayList();

        DRVLANConfiguration[] vlansConfiguredOnPort = getVLANsConfiguredOnPort(node, port);
        for (int i = 0; i < vlansConfiguredOnPort.length; i++) {
            // A VLAN is reported as tagged unless the port appears in its untagged list.
            boolean tagged = true;
            DRPortID[] untaggedPorts = vlansConfiguredOnPort[i].getUntaggedMemberPorts();
            if (untaggedPorts != null) {
                for (int u = 0; u < untaggedPorts.length; u++) {
                    if (untaggedPorts[u].equals(port)) {
                        tagged = false;
                    }
                }
            }

            vlansOnPort.add(new InstanceOfInconsistentVLANsAtEndsOfLink.VLANConfiguredOnPort(vlansConfiguredOnPort[i].getId(), vlansConfiguredOnPort[i].getName(), tagged));
        }

        return vlansOnPort;
    }

    /**
     * Tracks locations of configured VLANs that have been found to be in use on inferred VLAN members (ie VLAN naive items).
     * @param inferredVLANMember The device that belongs to the inferred VLAN
     * @param nearestDeviceOnWhichInferredVLANIsConfigured The nearest VLAN aware device that has the VLAN configured on it.
     * @param vlan The vlan that the device belongs to */
    private void setNearestDeviceOnWhichInferredVLANIsConfigured(DRMapItemInfo inferredVLANMember, DRNodeInfo nearestDeviceOnWhichInferredVLANIsConfigured, DRVLAN vlan) {
        // A missing nearest device records nothing.
        if (nearestDeviceOnWhichInferredVLANIsConfigured == null) {
            return;
        }

        setNearestDeviceOnWhichInferredVLANIsConfigured(inferredVLANMember, (DRNodeID) nearestDeviceOnWhichInferredVLANIsConfigured.getId(), vlan);
    }

    /**
     * Tracks locations of configured VLANs that have been found to be in use on inferred VLAN members (ie VLAN naive items).
     * @param inferredVLANMember The device that belongs to the inferred VLAN
     * @param nearestDeviceOnWhichInferredVLANIsConfigured The ID of nearest VLAN aware device that has the VLAN configured on it.
     * @param vlan The vlan that the device belongs to */
    private void setNearestDeviceOnWhichInferredVLANIsConfigured(DRMapItemInfo inferredVLANMember, DRNodeID nearestDeviceOnWhichInferredVLANIsConfigured, DRVLAN vlan) {
        // Only nodes get locations. Each member keeps one location per network VLAN, matched with
        // DRVLAN.equals.
        if (!(inferredVLANMember instanceof DRNodeInfo)) {
            return;
        }

        Vector vLocations = (Vector) m_mapFromInferredVLANMemberToLocationsOfVLANConfiguration.get(inferredVLANMember.getId());
        if (vLocations != null) {
            boolean found = false;
            Iterator iLocations = vLocations.iterator();
            while (iLocations.hasNext()) {
                LocationOfVLANConfiguration location = (LocationOfVLANConfiguration) iLocations.next();
                if (location.getVLAN().equals(vlan)) {
                    found = true;
                    // Parents are appended without a duplicate check, so a device recorded twice
                    // for the same VLAN is listed twice.
                    location.addDeviceThatHasVLANConfigured(nearestDeviceOnWhichInferredVLANIsConfigured);
                }
            }

            if (!found) {
                LocationOfVLANConfiguration location = new LocationOfVLANConfiguration(vlan, (DRNodeID) inferredVLANMember.getId(), nearestDeviceOnWhichInferredVLANIsConfigured);
                vLocations.add(location);
            }
        } else {
            vLocations = new Vector();
            LocationOfVLANConfiguration location = new LocationOfVLANConfiguration(vlan, (DRNodeID) inferredVLANMember.getId(), nearestDeviceOnWhichInferredVLANIsConfigured);
            vLocations.add(location);
            m_mapFromInferredVLANMemberToLocationsOfVLANConfiguration.put(inferredVLANMember.getId(), vLocations);
        }
    }

    /**
     * Adds the root of a tree of VLAN unaware items to the list of trees that are processed once the VLAN aware devices are all assigned to VLANs.
     * @param vlan The VLAN that is being processed
     * @param parentVLANAwareDevice The VLAN aware device connected to the root of the tree
     * @param childVLANUnawareItem The VLAN unaware item at the root of the tree of items being added to the VLAN
     * @param linkBetween The link between the device and the VLAN unaware item */
    private void addToVLANUnawareTreesToProcessLater(DRVLAN vlan, DRMapItemInfo parentVLANAwareDevice, DRMapItemInfo childVLANUnawareItem, DRLinkInfo linkBetween) {
        // The parent is VLAN aware and therefore a node, so its ID is a DRNodeID. The tree is
        // walked later by processVLANUnawareTree.
        DRNodeID vlanAwareDeviceID = (DRNodeID) parentVLANAwareDevice.getId();
        m_vlanUnawareTreesToProcessLater.add(new RootOfVLANUnawareTree(vlan, vlanAwareDeviceID, childVLANUnawareItem, linkBetween));
    }

    /**
     * Processes the trees of nodes that are beneath VLAN aware devices.
     * @param vlan The VLAN that is being processed
     * @param vlanUnawareItem The vlan unaware item that is currently being processed
     * @param linkToPreviousMapItem The link to the previous device
     * @param rootVLANAwareDevice The parent VLAN aware device of the tree of VLAN unaware devices
     * @param devicesInTree The list of items in the tree of VLAN unaware devices being processed
     */
    private void processVLANUnawareTree(DRVLAN vlan, DRMapItemInfo vlanUnawareItem, DRLinkInfo linkToPreviousMapItem, DRNodeID rootVLANAwareDevice, ArrayList devicesInTree) {
        // One list is shared down the whole recursion, so revisiting any item of this tree, not
        // just the parent, ends that branch.
        if (devicesInTree == null) {
            devicesInTree = new ArrayList();
        }

        if (devicesInTree.contains(vlanUnawareItem.getId())) {
            // Loop detected - return off the loop
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, new StringBuffer().append("Loop detected by processVLANUnawareTree involving ").append(vlanUnawareItem.getName()).toString());
            }
            return;
        } else {
            devicesInTree.add(vlanUnawareItem.getId());
        }

        // Update parent VLAN aware device
        Vector vLinksToDevice = getLinksToMapItem(vlanUnawareItem);
        // The tree's VLAN aware root is recorded as a parent for every node in the tree. Items
        // that are not nodes are skipped by the callee.
        setNearestDeviceOnWhichInferredVLANIsConfigured(vlanUnawareItem, rootVLANAwareDevice, vlan);

        // Now process children that are neither VLAN aware nor routers
        Iterator iLinks = vLinksToDevice.iterator();
        while (iLinks.hasNext()) {
            DRLinkInfo link = (DRLinkInfo) iLinks.next();
            if (!linksEqual(link, linkToPreviousMapItem)) {
                DRMapItemInfo itemAtOtherEndOfLink = getOtherEndOfLink(link, vlanUnawareItem);
                // The recursion stops at VLAN aware items and at routers, so a tree never extends
                // past another configured device.
                if (!isVLANAware(itemAtOtherEndOfLink) && !isRouter(itemAtOtherEndOfLink)) {
                    processVLANUnawareTree(vlan, itemAtOtherEndOfLink, link, rootVLANAwareDevice, devicesInTree);
                }
            }
        }
    }

    /**
     * Removes all VLANs from the database and clears the VLAN membership details held on the devices.
     */
    private void clearCurrentVLANMembershipFromDatabase() {
        // Remove all VLANs from the database
        DRVLAN[] allVLANsInDB = m_db.getAllVLANs();
        // A null result is treated as no VLANs.
        int numVLANs = allVLANsInDB != null ? allVLANsInDB.length : 0;
        for (int i = 0; i < numVLANs; i++) {
            m_db.deleteVLAN(allVLANsInDB[i].getMapId());
        }

        // Remove configured and inferred VLAN membership from all devices in topology map
        Vector allNodesInDB = m_db.getAllNodeInfos();
        if (allNodesInDB != null) {
            Iterator iNodes = allNodesInDB.iterator();
            while (iNodes.hasNext()) {
                DRNodeInfo node = (DRNodeInfo) iNodes.next();
                boolean nodeChanged = false;
                Vector inferredVLANMembership = node.getInferredVLANMembership();
                if (inferredVLANMembership != null && inferredVLANMembership.size() > 0) {
                    // The node is saved if it had inferred membership, or if it has a configured
                    // VLAN list, even an empty one.
                    node.resetInferredVLANMembership();
                    nodeChanged = true;
                }

                Vector configuredVLANs = node.getConfiguredVLANs();
                if (configuredVLANs != null) {
                    nodeChanged = true;
                    Iterator iVlans = configuredVLANs.iterator();
                    while (iVlans.hasNext()) {
                        DRVLANConfiguration vlan = (DRVLANConfiguration) iVlans.next();
                        // This clears the link from each configured VLAN to the deleted network
                        // VLANs.
                        vlan.setMapVLANID(null);
                    }
                }

                // Update node if data has changed
                if (nodeChanged) {
                    m_db.setMapItem(node);
                }
            }
        }
    }

    /**
     * Saves the current VLAN membership structures to the database.
     */
    private void saveVLANMembershipToDatabase() {
        // Save entire VLAN membership structure to database
        Iterator iVlans = m_vlanMembership.iterator();
        // The network VLANs are saved before the nodes that refer to them by map ID.
        while (iVlans.hasNext()) {
            DRVLAN vlan = (DRVLAN)iVlans.next();
            m_db.setVLAN(vlan);
        }

        // Update nodes in database with link to network VLANs
        Iterator iConfiguredVlanToNetworkVLANMappings = m_mapFromConfiguredVLANToNetworkVLAN.iterator();
        while (iConfiguredVlanToNetworkVLANMappings.hasNext()) {
            ConfiguredVLANToNetworkVLANMapping mapping = (ConfiguredVLANToNetworkVLANMapping)iConfiguredVlanToNetworkVLANMappings.next();
            // Each mapping reads the node from the repository and writes it back before the next
            // mapping is handled. Only the mapping's node ID and configured VLAN are used.
            DRNodeInfo dbNodeInfo = m_db.getNodeInfo((DRNodeID)mapping.getNodeInfo().getId());
            Iterator iConfiguredVLANs = dbNodeInfo.getConfiguredVLANs().iterator();
            while (iConfiguredVLANs.hasNext()) {
                DRVLANConfiguration configuredVLAN = (DRVLANConfiguration)iConfiguredVLANs.next();
                // Only the first configuration equal to the mapped one gets the map ID.
                if (configuredVLAN.equals(mapping.getConfiguredVLAN())) {
                    configuredVLAN.setMapVLANID(mapping.getNetworkVLAN().getMapId());
                    break;
                }
            }

            // Update node in database
            m_db.setMapItem(dbNodeInfo);
        }

        // Save parents where VLAN unaware devices are configured for each VLAN they are relevant to
        Iterator iDevicesOnWhichInferredVLANsAreConfigured = m_mapFromInferredVLANMemberToLocationsOfVLANConfiguration.values().iterator();
        while (iDevicesOnWhichInferredVLANsAreConfigured.hasNext()) {
            Vector vLocations = (Vector) iDevicesOnWhichInferredVLANsAreConfigured.next();
            Iterator iLocations = vLocations.iterator();
            while (iLocations.hasNext()) {
                LocationOfVLANConfiguration location = (LocationOfVLANConfiguration) iLocations.next();

                // There is one DRInferredVLANMember per location, and the member node is saved
                // after each one is added.
                DRInferredVLANMember vlanMembership = new DRInferredVLANMember(location.getVLAN().getMapId(), location.getParentNodesWhereVLANIsConfigured());

                DRNodeInfo inferredVLANMember = m_db.getNodeInfo(location.getInferredVLANMember());
                inferredVLANMember.addInferredVLANMembership(vlanMembership);

                // Save parent information in database
                m_db.setMapItem(inferredVLANMember);
            }
        }

        // Store the instances of inconsistent VLAN naming, IDs and VLANs at ends of links
        m_db.setNamedBlob(INCONSISTENT_VLAN_NAMING_BLOB_NAME, m_mapFromVLANToInstancesOfInconsistentVLANNaming);
        m_db.setNamedBlob(INCONSISTENT_VLAN_IDS_BLOB_NAME, m_instancesOfInconsistentVLANIDs);
        m_db.setNamedBlob(INCONSISTENT_VLANS_AT_ENDS_OF_LINK_BLOB_NAME, m_mapFromLinkIDToInstanceOfInconsistentVLANsAtEndsOfLink);
    }

    /**
     * Prints a particular VLAN to the logger.
     * @param vlan The VLAN to print
     */
    private void printVlanMembership(DRVLAN vlan) {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, new StringBuffer().append("*****************************************\nVLAN ID = ").append(vlan.getId()).toString());
            s_logger.log(Level.DEBUG, new StringBuffer().append("Name = ").append(vlan.getName()).append("\nMembers:").toString());
            DRItemID[] members = vlan.getMembers();
            if (members != null && members.length > 0) {
                for (int i = 0; i < members.length; i++) {
                    // Only members that are DRMapItemID are printed by name.
                    if (members[i] instanceof DRMapItemID) {
                        DRMapItemID mapItemID = (DRMapItemID) members[i];
                        s_logger.log(Level.DEBUG, m_db.getMapItem(mapItemID).getName());
                    }
                }
            }

            DRNodeID[] rtrs = vlan.getRouters();
            if (rtrs != null && rtrs.length > 0) {
                s_logger.log(Level.DEBUG, "Routers: ");
                for (int i = 0; i < rtrs.length; i++) {
                    s_logger.log(Level.DEBUG, m_db.getMapItem(rtrs[i]).getName());
                }
            }
        }
    }

    /**
     * Prints the parents of all VLAN unaware devices in the topology map.
     */
    private void printParentsForVLANUnawareDevice() {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            Iterator iParentsOfAllVLANUnawareDevices = m_mapFromInferredVLANMemberToLocationsOfVLANConfiguration.values().iterator();
            while (iParentsOfAllVLANUnawareDevices.hasNext()) {
                Vector vLocations = (Vector) iParentsOfAllVLANUnawareDevices.next();
    
                Iterator iLocations = vLocations.iterator();
                while (iLocations.hasNext()) {
                    LocationOfVLANConfiguration location = (LocationOfVLANConfiguration) iLocations.next();
                    DRNodeInfo vlanUnawareDevice = m_db.getNodeInfo(location.getInferredVLANMember());
                    
                    s_logger.log(Level.DEBUG, new StringBuffer().append("Parents of ").append(vlanUnawareDevice.getName()).append(" on vlan ").append(location.getVLAN().getName()).toString());
                    DRNodeID[] parents = location.getParentNodesWhereVLANIsConfigured();
                    for (int i = 0; i < parents.length; i++) {
                        DRNodeInfo parent = m_db.getNodeInfo(parents[i]);
                        s_logger.log(Level.DEBUG, parent.getName()); 
                    }
                }
            }
        }
    }

    ///////////////////////////////////
    // Private Classes:              //
    //     ConfiguredVLAN            //
    //     RootOfVLANUnawareTree     //
    //     LocationOfVLANConfiguration
    //     ConfiguredVLANToNetworkVLANMapping 
    ///////////////////////////////////

    /**
     * A VLAN configured on a particular device
     */
    private static class ConfiguredVLAN {
        private DRNodeInfo m_node;
        private DRVLANConfiguration m_vlan;

        /**
         * This holds one configured VLAN together with the device it is configured on.
         */
        ConfiguredVLAN(DRNodeInfo node, DRVLANConfiguration vlan) {
            m_node = node;
            m_vlan = vlan;
        }

        /**
         * Equality needs an equal configuration and the same node ID. This class is used only in
         * lists, where contains relies on equals.
         */
        public boolean equals(Object obj) {
            boolean ret = false;
            if (obj instanceof ConfiguredVLAN) {
                ConfiguredVLAN vlan = (ConfiguredVLAN) obj;
                if (m_vlan.equals(vlan.m_vlan)) {
                    if (m_node.getId().equals(vlan.m_node.getId())) {
                        ret = true;
                    }
                }
            }

            return ret;
        }

        DRNodeInfo getNode() {
            return m_node;
        }

        DRVLANConfiguration getVLAN() {
            return m_vlan;
        }
    }
    
    /**
     * Represents the root of a tree of VLAN unaware nodes
     */
    private static class RootOfVLANUnawareTree {
        // Vlan being processed at the root
        DRVLAN m_vlan;
        // Parent VLAN aware device
        DRNodeID m_vlanAwareRoot;
        // First VLAN unaware item in the tree
        DRMapItemInfo m_firstVlanUnawareItem;
        // Link between the VLAN aware item and the first VLAN unaware item
        DRLinkInfo m_linkBetween;

        /**
         * This holds the details needed to walk one unaware tree after all network VLANs are
         * built.
         */
        RootOfVLANUnawareTree(DRVLAN vlan, DRNodeID vlanAwareRoot, DRMapItemInfo firstVlanUnawareItem, DRLinkInfo linkBetween) {
            m_vlan = vlan;
            m_vlanAwareRoot = vlanAwareRoot;
            m_firstVlanUnawareItem = firstVlanUnawareItem;
            m_linkBetween = linkBetween;
        }

        DRVLAN getVLAN() {
            return m_vlan;
        }

        DRNodeID getVLANAwareRoot() {
            return m_vlanAwareRoot;
        }

        DRMapItemInfo getFirstVLANUnawareItem() {
            return m_firstVlanUnawareItem;
        }

        DRLinkInfo getLinkBetweenVLANAwareRootAndFirstVLANUnawareItem() {
            return m_linkBetween;
        }
    }

    /**
     * Describes a location of a VLAN that exists as part of a VLAN membership structure.
     */
    private static class LocationOfVLANConfiguration {
        private DRNodeID m_inferredVLANMember;
        private DRVLAN m_vlan;
        private ArrayList m_parentNodesWhereVLANIsConfigured;

        /**
         * This holds one inferred member, one network VLAN, and the configured devices recorded as
         * that member's parents.
         */
        LocationOfVLANConfiguration(DRVLAN vlan, DRNodeID inferredVLANMember, DRNodeID vlanAwareDevice) {
            m_vlan = vlan;
            m_inferredVLANMember = inferredVLANMember;
            // The list starts with a single parent; more can be added later.
            m_parentNodesWhereVLANIsConfigured = new ArrayList(1);  // Starts with a single parent, more can be added later
            m_parentNodesWhereVLANIsConfigured.add(vlanAwareDevice);
        }

        void addDeviceThatHasVLANConfigured(DRNodeID deviceWithVLANConfigured) {
            m_parentNodesWhereVLANIsConfigured.add(deviceWithVLANConfigured);
        }

        DRVLAN getVLAN() {
            return m_vlan;
        }

        DRNodeID getInferredVLANMember() {
            return m_inferredVLANMember;
        }

        DRNodeID[] getParentNodesWhereVLANIsConfigured() {
            // The parents are returned in the order they were recorded, including any repeats.
            return (DRNodeID[]) m_parentNodesWhereVLANIsConfigured.toArray(new DRNodeID[0]);
        }
    }

    /**
     * Records the network VLAN that a configured VLAN is a member of
     */
    private static class ConfiguredVLANToNetworkVLANMapping {
        /**
         * Device on which the VLAN is configured
         */
        DRNodeInfo m_nodeInfo;

        /**
         * The configured VLAN that is used to make up the network VLAN
         */
        DRVLANConfiguration m_configuredVLAN;

        /**
         * The network VLAN that the VLAN configured on the device belongs to
         */
        DRVLAN m_networkVLAN;

        /**
         * Creates an instance of the class.
         * @param nodeInfo The device where the vlan is configured
         * @param configuredVLAN The vlan that is configured on the device
         * @param networkVLAN The network vlan that the vlan belongs to
         */
        ConfiguredVLANToNetworkVLANMapping(DRNodeInfo nodeInfo, DRVLANConfiguration configuredVLAN, DRVLAN networkVLAN) {
            // Only the node's ID is used when the mapping is saved; the node itself is fetched
            // again from the repository.
            m_nodeInfo = nodeInfo;
            m_configuredVLAN = configuredVLAN;
            m_networkVLAN = networkVLAN;
        }

        /**
         * Retrieves the device for the mapping.
         * @return The device where the configured VLAN exists
         */
        DRNodeInfo getNodeInfo() {
            return m_nodeInfo;
        }

        /**
         * Retrieves the configured vlan.
         * @return Details of the VLAN that has been configured on the device
         */
        DRVLANConfiguration getConfiguredVLAN() {
            return m_configuredVLAN;
        }

        /**
         * Retrieves the network VLAN.
         * @return The network VLAN
         */
        DRVLAN getNetworkVLAN() {
            return m_networkVLAN;
        }
    }

}
