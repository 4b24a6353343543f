package com.calvavex.wsd.tns.server.tools.vlan;

import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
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

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class contains a set of utility functions for VLANs.
 */
public class VLANUtilities {
    /**
     * This is set on the first getDB call and reused afterwards.
     */
    private static DBDatabaseAccessInterface s_db = null;
    
    /**
     * Determine if a given item is a switch
     */
    public static boolean isASwitch(DRMapItemID itemID) {
        // Items that are not nodes, such as links, always give false.
        boolean isSwitch = false;
        
        if (itemID instanceof DRNodeID) {
            DRNodeInfo node = getDB().getNodeInfo((DRNodeID)itemID);
            
            // Switch families, or a device with the 0x10 capability bit set
            if (node != null && (node.getFamily() == 3 || 
                node.getFamily() == 2 || 
                node.getFamily() == 13 ||
                (node.getCapabilities() & DRNodeInfo.SWITCHING) != 0)) 
            {
                isSwitch = true;
            }
        }
        
        return isSwitch;
    }

    /**
     * This method retrieves the member list for a given VLAN, filtering out
     * irrelevant members according to the passed-in filter.
     */
    public static DRItemID[] getFilteredVLANMembers(DRVLAN vlan, DRVLAN[] allVLANs, 
        OptionsVlanHandler filter) 
    {
        // See if this vlan requires merge under the filter
        if (doeVLANRequireMergeUnderFilter(vlan.getDot1QVLANID(), allVLANs, filter)) {
            // The merge path collects members from every VLAN in allVLANs that has the same 802.1Q
            // ID. The other path uses only this VLAN's own members.
            return getFilteredMembersOfNonUniqueVLANIDs(vlan, allVLANs, filter);
        } else {
            return getFilteredVLANMembers(vlan, filter);
        }
    }
    
    /**
     * Take a VLAN ID and decide if it is NOT UNIQUE and REQUIRES MERGING. 
     * The following conditions must be met in order to result in
     * a return of TRUE:
     *
     *  1) The VLAN ID passed in must NOT be unique
     *  2) The filter passed in must request unique VLAN display only.
     *
     */
    public static boolean doeVLANRequireMergeUnderFilter(DRDot1QVLANID vlanID, 
        DRVLAN[] allVLANs, OptionsVlanHandler filter)
    {
        // The null check comes first so that the filter fields are read only when a filter exists.
        // A null filter never merges.
        return (filter != null) && 
               (filter.m_vlanDisplayUniqueOnly) &&
               (!isVlanIDUnique(vlanID, allVLANs));
    }

    /**
     * Return true if the VLAN ID given is unique IN THE SET PASSED IN,
     * false otherwise.
     */
    public static boolean isVlanIDUnique(DRDot1QVLANID vlanID, DRVLAN[] allVLANs) {
        // A VLAN ID that occurs zero times or once counts as unique. The loop returns false as
        // soon as a second match is found. For example, with tags [10, 20, 10], 10 is not unique,
        // while 20 and 30 are unique.
        boolean foundVLAN = false;
        
        for (int i = 0; i<allVLANs.length; i++) {
            if (allVLANs[i].getDot1QVLANID().equals(vlanID)) {
                if (foundVLAN) {
                    return false;
                } else {
                    foundVLAN = true;
                }
            }
        }
        return true;
    }
    
    /**
     * Get the VLAN Members for the DRVLAN passed in that meet the 
     * criteria laid out in the VLAN Options object passed in
     */ 
    private static DRItemID[] getFilteredVLANMembers(DRVLAN vlan, OptionsVlanHandler filter) {
        if (vlan != null) {
            DRItemID[] ids = vlan.getMembers();
            // Inference filtering applies only when m_showConfiguredSwitchesOnly is 0. A null
            // filter returns the raw member list, and filtering can return an empty array.
            if ((filter != null) && (filter.m_showConfiguredSwitchesOnly == 0)) {
                ids = filterMembersBasedOnInference(ids, vlan, filter);
            }
            return ids;
        }
        
        // A null VLAN gives an empty array, never null.
        return new DRItemID[0];
    }
    
    /*
     * From a list of VLANs that are NOT UNIQUE, determine the full set of 
     * members that should show up for this VLAN ID. This happens only when
     * the VLAN uniqueness flag is set to be true
     */
    private static DRItemID[] getFilteredMembersOfNonUniqueVLANIDs(DRVLAN baseVlan, 
        DRVLAN[] vlans, OptionsVlanHandler filter) 
    {
        ArrayList allMembers = new ArrayList();
        
        // Go through each of the VLANs passed in, 
        for (int vlanCount = 0; vlanCount<vlans.length; vlanCount++) {
            DRItemID[] thisVlansMembers = null;
            
            /*
             * Only deal with the VLAN if the ID of the VLAN is the same
             * as the base VLAN passed in.
             */
            if (vlans[vlanCount].getDot1QVLANID().equals(baseVlan.getDot1QVLANID())) {
                thisVlansMembers = vlans[vlanCount].getMembers();
                // The filter is not null-checked here. This path is reached only after
                // doeVLANRequireMergeUnderFilter has required a non-null filter. Inference always
                // tests against baseVlan, so the members of each matching VLAN are judged by the
                // base VLAN's map ID.
                if (filter.m_showConfiguredSwitchesOnly == 0) {
                    thisVlansMembers = filterMembersBasedOnInference(thisVlansMembers, 
                        baseVlan, filter);
                }
                
                // Add any members at this point - make sure there are no duplicates.
                if ((thisVlansMembers != null) && (thisVlansMembers.length > 0)) {
                    for (int memberCount = 0; memberCount<thisVlansMembers.length; memberCount++) {
                        // contains compares with equals, and members keep the order in which they
                        // are first seen. The cost grows with the square of the member count.
                        if (!allMembers.contains(thisVlansMembers[memberCount])) {
                            allMembers.add(thisVlansMembers[memberCount]);
                        }
                    }
                }
            }
        }
        
        DRItemID[] allIds = new DRItemID[allMembers.size()];
        for (int members = 0; members < allMembers.size(); members++) {
            allIds[members] = (DRItemID)allMembers.get(members);
        }
        return allIds;
    }

    /*
     * If we should filter, attempt to infer what the members of the VLAN list
     * should really be, based on the following criteria:
     *
     *  1) If the current item is a NODE, and it has a CONFIGURATION ON
     *     THE CURRENT VLAN with a mapping VLAN ID that satisfies the
     *     filter, then mark the node as belonging to the VLAN.
     *  2) If the current item is a LINK, and one or both of its
     *     CONNECTIONS is a NODE which has a CONFIGURATION ON THE CURRENT
     *     VLAN with a mapping VLAN ID that satisfies the filter, and the
     *     connection's port is a member of it (doesn't matter which end
     *     it's on).
     */
    private static DRItemID[] filterMembersBasedOnInference(DRItemID[] thisVlansMembers,
        DRVLAN currentVLAN, OptionsVlanHandler filter)
    {
        // The list is created only when the first item passes. If nothing passes it stays null,
        // and the method returns an empty array.
        ArrayList filteredItems = null;
        
        if (thisVlansMembers != null) {
            for (int memberCount = 0; memberCount<thisVlansMembers.length; memberCount++) {
                // Get the current item. Deal with a NODE or a LINK
                if (thisVlansMembers[memberCount] instanceof DRNodeID) {
                    filteredItems = filterNode(thisVlansMembers[memberCount], 
                        currentVLAN, filteredItems, filter);
                } else if (thisVlansMembers[memberCount] instanceof DRLinkID) {
                    // Members that are neither nodes nor links are dropped by this filter.
                    filteredItems = filterLink(thisVlansMembers[memberCount], 
                        currentVLAN, filteredItems, filter);
                }
            }
        }
        
        // Convert the ArrayList to an array
        if (filteredItems != null) {
            DRItemID[] filteredIDs = new DRItemID[filteredItems.size()];
            for (int count = 0; count<filteredIDs.length; count++) {
                filteredIDs[count] = (DRItemID)filteredItems.get(count);
            }
            return filteredIDs;
        }
        return new DRItemID[0];
    }

   /*
     * Take a LINK and decide if the inference rules suggest it should be 
     * in the VLAN. Return a LIST with it in it if every appears appropriate.
     */
    private static ArrayList filterLink(DRItemID thisVlansMember, DRVLAN currentVLAN,
        ArrayList filteredItems, OptionsVlanHandler filter) 
    {
        // A link that is not found in the database is never added.
        DRLinkInfo link = getDB().getLink((DRLinkID)thisVlansMember);
        
        if (link != null) {
            boolean addToList = false;
            
            // Check if one of the ports in the LINK
            addToList = isPortConfiguredOnVLAN(link.getConnection1(), currentVLAN, filter);
            
            if (!addToList) {
                // Check if the other end is configured on a VLAN
                addToList = isPortConfiguredOnVLAN(link.getConnection2(), currentVLAN, filter);
            }
            
            if (addToList) {
                if (filteredItems == null) {
                    filteredItems = new ArrayList();
                }
                filteredItems.add(thisVlansMember);
            }
        }
        
        return filteredItems;
    }

    private static boolean isPortConfiguredOnVLAN(DRConnectionInfo connection,
        DRVLAN currentVLAN, OptionsVlanHandler filter) 
    {
        boolean portConfiguredOnVlan = false;
        
        if (connection != null) {
            // Check that the item is a device
            DRMapItemID connectionEndID = connection.getMapItemID();
            
            if (connectionEndID != null) {
                DRMapItemInfo node = getDB().getMapItem(connectionEndID);
                // Only connection ends that are nodes count. The instanceof test is false for null
                // as well.
                if ((node != null) && (node instanceof DRNodeInfo)) {
                    DRPortID connectionPort = connection.getPortID();
                    
                    if (connectionPort != null) {
                        // Check if the port at the end of the connection is configured on the VLAN
                        Vector configuredVLANs = ((DRNodeInfo)node).getConfiguredVLANs();
                        if (configuredVLANs != null) {
                            // There are configured VLANs - look whether the VLAN we are looking
                            // at is listed and whether the port at the end of the connection is part
                            // of that VLAN configuration
                            for (int configuredCount = 0; configuredCount<configuredVLANs.size(); 
                                configuredCount++) 
                            {
                                DRVLANConfiguration vlanConf = 
                                    (DRVLANConfiguration)configuredVLANs.elementAt(configuredCount);
                                
                                // Only check VLANs with the same tag
                                if (vlanConf.getDot1QVLANID().intValue() == currentVLAN.getDot1QVLANID().intValue())  
                                {
                                    // See if we need to perform another test not based on vlan ID
                                    if (doPortCheck(vlanConf, currentVLAN, filter)) {
                                        // Any configuration that passes doPortCheck and lists
                                        // the port is enough, as in isNodeConfiguredOnVLAN.
                                        if (isPortOnVLAN(vlanConf, connectionPort)) {
                                            portConfiguredOnVlan = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return portConfiguredOnVlan;
    }

    private static boolean doPortCheck(DRVLANConfiguration vlanConf, 
        DRVLAN currentVLAN, OptionsVlanHandler filter) {
        boolean checkMemberPorts = false;
     
        // When unique VLANs are shown with inference, any non-null map VLAN ID is enough.
        // Otherwise the map ID must equal the current VLAN's map ID.
        if (showingUniqueVLANsWithConfiguredDevicesOnly(filter)) {
            // In this case, we just check that it's not blank
            if (vlanConf.getMapVLANID() != null) {
                checkMemberPorts = true;
            }
        }
        else {
            if ((vlanConf.getMapVLANID() != null) &&
                (vlanConf.getMapVLANID().getID() == currentVLAN.getMapId().getID()))  
            {
                // The map database ID on the current node is the same - check the ports
                checkMemberPorts = true;
            }
            
        }
        
        return checkMemberPorts;
    }

    /* 
     * Find out whether a port is configured on a VLAN specified
     * by an instance of the configuration
     */
    private static boolean isPortOnVLAN(DRVLANConfiguration vlanConf, 
        DRPortID connectionPort) {
        boolean portConfiguredOnVlan = false;
        DRPortID[] portsOnVLAN = vlanConf.getMemberPorts();
        
        // A null or empty port list gives false. Ports are matched with equals.
        if ((portsOnVLAN != null) && (portsOnVLAN.length>0)) {
            for (int portCount = 0; portCount<portsOnVLAN.length; portCount++) {
                if (portsOnVLAN[portCount].equals(connectionPort)) {
                    portConfiguredOnVlan = true;
                    break;
                }
            }
        }
        
        return portConfiguredOnVlan;
    }
    
    /*
     * Take a NODE and decide if the inference rules suggest it should be 
     * in the VLAN. Add it to the LIST if it should be
     */
    private static ArrayList filterNode(DRItemID thisVlanMember, DRVLAN currentVLAN,
        ArrayList filteredItems, OptionsVlanHandler filter) {
        DRNodeInfo node = getDB().getNodeInfo((DRNodeID)thisVlanMember);
        boolean addFilteredItem = false;
        
        // A node that is missing or has no configured VLANs is not added.
        if ((node != null) && (node.getConfiguredVLANs() != null)) {
            addFilteredItem = isNodeConfiguredOnVLAN(node, currentVLAN, filter);
        }
        
        // Add to the filtered list if it should be present
        if (addFilteredItem) {
            if (filteredItems == null) {
                filteredItems = new ArrayList();
            }
            filteredItems.add(thisVlanMember);
        }
        
        return filteredItems;
    }

    /**
     * Check if the node is configured on the target
     * VLAN passed in
     */
    private static boolean isNodeConfiguredOnVLAN(DRNodeInfo node, 
        DRVLAN currentVLAN, OptionsVlanHandler filter) 
    {
        Vector configuredVLANs = node.getConfiguredVLANs();
        // Like the port check, this loop returns true at the first qualifying configuration.
        for (int configuredCount = 0; configuredCount<configuredVLANs.size(); configuredCount++) {
            // Only look for VLANs which are identified with the same ID as the
            // current one
            DRVLANConfiguration vlanConf = (DRVLANConfiguration)configuredVLANs.elementAt(configuredCount);
            if (vlanConf.getDot1QVLANID().intValue() == currentVLAN.getDot1QVLANID().intValue()) {
                if (showingUniqueVLANsWithConfiguredDevicesOnly(filter)) {
                    // In this case, we just check that it's not blank
                    if (vlanConf.getMapVLANID() != null) {
                        return true;
                    }
                }
                else {
                    if ((vlanConf.getMapVLANID() != null) &&
                        (vlanConf.getMapVLANID().getID() == currentVLAN.getMapId().getID()))  
                    {
                        // The map database ID on the current node is the same
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    /** 
     * Return true if we are showing any VLANs with the 
     * same tag as a unique VLAN, but only show ones
     * on which some configured devices matching our criteria
     * are configured.
     */
    private static boolean showingUniqueVLANsWithConfiguredDevicesOnly(
        OptionsVlanHandler filter) 
    {
        // The filter must not be null. Every caller reaches this method only after a non-null
        // filter has been checked.
        if ((filter.m_showConfiguredSwitchesOnly == 0) &&
            (filter.m_vlanDisplayUniqueOnly)) 
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Return a handle to the database
     */
    private static DBDatabaseAccessInterface getDB() {
        // The component is looked up by class name once and cached in s_db.
        if (s_db == null) {
            s_db = (DBDatabaseAccessInterface)
               CFComponentFactory.getComponentFactory().getComponent(
               "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        }

        return s_db; 
    }

}
