/*
 * Builds the Swing menu offered for an RMON command, choosing its shape from the active view's
 * selection and from the RMON support of the devices involved. buildMenuForApplication is the
 * entry point: it starts a fresh RMONDynamicMenu, routes to the view or table-management builder,
 * and returns that menu's one-element component array. Node selections yield either one launch
 * item or a sub-menu of per-unit items. Link selections collect deduplicated, sorted link ends and
 * add device, port or VLAN items under a sub-menu named after the command. Lists of devices and
 * VLANs already offered live as long as the builder and suppress repeats.
 */
package com.calvavex.wsd.tns.client.tools.rmon;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.gui.CommandMenu;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;

import java.awt.Component;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * RMONMenuBuilder is responsible for determining the appropriate
 * sub-menu structure for applications which are RMON-enabled.
 */
public class RMONMenuBuilder {

    /**
     * Holds the base menu returned to callers and the menu that later items are added to; once
     * setBaseMenu has run, both refer to the same JMenuItem.
     */
    private class RMONDynamicMenu {

        private JMenuItem m_menuToAddTo = null;
        /**
         * Has one slot because callers receive this array directly; the slot stays null if no
         * build path calls setBaseMenu, so a caller may get an array holding only null.
         */
        private Component[] m_dynamicMenu = new Component[1];

        public RMONDynamicMenu() {
        }
        
        public Component[] getDynamicMenu() {
            return m_dynamicMenu;
        }
        
        /**
         * Adds the given menu items and menus to the base menu; plain menu
         * items get ellipses appended to their text.
         * 
         * @param menuItemList the CommandMenuItems and CommandMenus to add
         */
        public void updateMenuWithMenuComponents(Vector menuItemList) {
            // setBaseMenu must be called first, otherwise m_menuToAddTo is null and the add fails.
            // Entries that are neither CommandMenuItem nor CommandMenu are skipped silently.
            for(int i=0;i<menuItemList.size();i++) {
                if (menuItemList.elementAt(i) instanceof CommandMenuItem) {
                    CommandMenuItem currMenuItem = (CommandMenuItem)menuItemList.elementAt(i);
                    // Only leaf items get the suffix, so an item "Core-1" reads "Core-1...", while
                    // a nested CommandMenu keeps its name unchanged.
                    appendEllipsesToMenuItem(currMenuItem.getMenuItem());
                    m_menuToAddTo.add(currMenuItem.getMenuItem());
                } else if (menuItemList.elementAt(i) instanceof CommandMenu) {
                    // The CommandMenu is added as a JMenuItem, so the whole sub-menu, with its
                    // unit items, nests under the base menu.
                    m_menuToAddTo.add((JMenuItem)menuItemList.elementAt(i));
                }
            }
        }
        
        /**
         * @param menu the menu which becomes the base of the dynamic menu
         */
        public void setBaseMenu(JMenuItem menu) {
            // Replaces any earlier base menu; items added before this call stay on the old menu.
            m_dynamicMenu[0] = menu;
            m_menuToAddTo = menu;
        }

    }

	/** Logger */
    private static Logger s_logger =
        Logger.getLogger(RMONMenuBuilder.class.getName());

    private BVCFrame m_frame = null;
    private Command m_RMONCommand = null;
    /**
     * Answers the selection-type and group-support questions and performs the database lookups
     * used by every builder method.
     */
    private RMONSelectionAnalyzer m_selectionAnalyzer = null;
    /**
     * Replaced at the start of every build, so each returned array belongs to that build alone.
     */
    private RMONDynamicMenu m_dynamicRMONMenu = null;
    /**
     * Created once and never cleared, so a device offered in one build is skipped by
     * addMenuItemForDevice in every later build on this builder; membership is decided by the
     * device's equals.
     */
    private Vector m_devicesAddedAsMenuItems = null;
    /**
     * Has the same lifetime as m_devicesAddedAsMenuItems; a VLAN recorded here is not offered
     * again by this builder.
     */
    private Vector m_processedVLANList = null;
    
    /**
     * The command's RMON group, read once here; buildMenuForLinkSelection uses it to ask each
     * device for its support level.
     */
    private int m_group = -1; 
    
    /**
     * Creates a menu builder for the given frame and RMON command.
     * 
     * @param frame the application frame
     * @param RMONCommand the RMON command the menu is built for
     */
    public RMONMenuBuilder(BVCFrame frame, Command RMONCommand) {
        m_frame = frame;
        m_RMONCommand = RMONCommand;
        m_selectionAnalyzer = RMONSelectionAnalyzer.getInstance(m_frame);
        m_dynamicRMONMenu = new RMONDynamicMenu();
        m_devicesAddedAsMenuItems = new Vector();
        m_processedVLANList = new Vector();
        
        // The command must implement RMONCommandInterface, otherwise construction fails with a
        // ClassCastException.
        m_group = ((RMONCommandInterface)m_RMONCommand).getRMONGroup();
    }
    

	/**
     * Builds the RMON menu for the given application according to the
     * particulars of the current view and selection.
     * 
     * @param application the application which the menu is being built for
     * 
     * @return an array whose only element contains the base-menu
     * of the RMON menu. 
     */
    public synchronized Component [] buildMenuForApplication(int application) {
        // Being synchronized, this method lets only one thread at a time replace and fill the
        // shared menu and lists.
        m_dynamicRMONMenu = new RMONDynamicMenu();
        // A frame without a view director (3RMA, 3RMC) has nothing selected.
        SelectionInfo selectionInfo = (m_frame.getActiveViewDirector() == null) ? new SelectionInfo(new Vector()) :
            m_frame.getActiveViewDirector().getSelection(false);
        // Application 1 builds from the view selection and 2 from the single RMON device for table
        // management; any other value only logs, and the returned array then holds null.
        switch(application) {
            case 1: {
                buildMenuForRMONView(selectionInfo);
                break;
            }
            case 2: {
                buildMenuForTableManagement(selectionInfo);
                break;
            }
            default: {
                if (s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Unrecognized RMON application");
                }
            }
        }
        return m_dynamicRMONMenu.getDynamicMenu();
    }

    private void buildMenuForRMONView(SelectionInfo selectionInfo) {
        // If the selection does not support the command's group, the menu is just the command name
        // with ellipses and no launch details.
        if (!m_selectionAnalyzer.
        		getCurrentSelectionSupportRMONGroup(
        				selectionInfo,
						((RMONCommandInterface)m_RMONCommand).getRMONGroup()))
        {
            createDefaultDisabledMenu();
        }
        else {
            int selectionType = m_selectionAnalyzer.getCurrentSelectionType(selectionInfo);
            // For type 2, the first selected view item is taken as the node and its database ID is
            // cast to DRNodeID; a null ID leaves no base menu.
            if (selectionType == 2) {
                DRItemID itemID = 
                    ((ViewItem)selectionInfo.getSelection().elementAt(0)).getDatabaseItemID();
                if (itemID != null) {
                    buildMenuForSingleNodeSelection((DRNodeID)itemID);
                }
            }
            else if (selectionType == 3 ||
                     selectionType == 4)
            {
                // Types 3 and 4 both pass every selected database ID, and non-link entries are
                // ignored there. Selection types other than 1 to 4 set no base menu.
                buildMenuForLinkSelection(selectionInfo.getDatabaseSelection());
            }
            else if (selectionType == 1) {
                createDefaultDisabledMenu();
            }
        }
    }
    
    private void buildMenuForTableManagement(SelectionInfo selectionInfo) {
        // When the selection holds no single RMON device, the invalid-selection item is used
        // instead.
        RMONCapableDevice device = m_selectionAnalyzer.getSingleRMONDevice(selectionInfo);
        if (device != null) {
            buildMenuForSingleNodeSelection((DRNodeID)device.getNodeInfo().getId());
        }
        else {
            createDefaultDisabledMenu();
        }
    }
    
    private void createDefaultDisabledMenu() {
        m_dynamicRMONMenu.setBaseMenu(createCommandMenuItemForCommandWithInvalidSelection());
    }
    
    /**
     * Takes the first address when there are several, and leaves ipAddress empty when there are
     * none. The write community comes from management info or stays empty. The interface number
     * starts at -1. Each call builds a new parameters object.
     */
    RMONCommandLineParameters getCommandLineParameters(RMONCapableDevice device) {
        DRNodeInfo nodeInfo = device.getNodeInfo();
        String ipAddress = ""; 
        String deviceName = nodeInfo.getName();
        String writeCommunity = ""; 
        if (nodeInfo.getIpAddresses() != null && nodeInfo.getIpAddresses().size() > 0) {
            ipAddress = nodeInfo.getIpAddressAt(0).toString();
        }
        if (nodeInfo.getMgmtInfo() != null) {
            writeCommunity = nodeInfo.getMgmtInfo().getSnmpWrite();
        }
        return new RMONCommandLineParameters(ipAddress, deviceName, writeCommunity, -1, device.supportsHCRMON());
    }
    
    /**
     * Builds a single menu item for the device, or a sub-menu with one item
     * per unit when units carry their own write community.
     * 
     * @param device the selected node
     */
    private void buildMenuForSingleNodeSelection(DRNodeID device) {
        Vector menuItemList = new Vector();
        RMONCapableDevice currentDevice = 
            (RMONCapableDevice)m_selectionAnalyzer.getDatabaseInformation(device, 2);
        RMONLaunchDetails launchDetails = null;
        RMONCommandLineParameters commandLineParameters =
            currentDevice != null ? getCommandLineParameters(currentDevice) : null;
        int subUnits = 0;

        // If the lookup finds no RMON-capable record for the node, nothing is set and the returned
        // array holds null.
        if (currentDevice != null) {
            launchDetails = new RMONLaunchDetails(commandLineParameters, null);
            
            Vector units = currentDevice.getNodeInfo().getUnits();
            if (units != null) {
                // Only units with their own write community get an item; for example, three units
                // of which two have one give subUnits 2 and a sub-menu with two entries, each
                // labelled by its unit description.
                for(int i=0;i<units.size();i++) {
                    DRUnitInfo currentUnit = (DRUnitInfo)units.elementAt(i);
                    if (currentUnit.getWriteCommunity() != null) {
                        subUnits++;
                        commandLineParameters.setWriteCommunity(currentUnit.getWriteCommunity());
                        launchDetails = new RMONLaunchDetails(commandLineParameters, null);
                        menuItemList.add(createCommandMenuItem(currentUnit.getUnitDescription(currentDevice.isChassis()),
                                                               launchDetails));
                    }
                }
            }
            // With no such unit the menu is a single item for the whole device, with ellipses,
            // launching with the node-level community.
            if (subUnits == 0) {
                m_dynamicRMONMenu.setBaseMenu(createCommandMenuItemForCommandAndDevice(currentDevice));
            }
            else {
                // The base menu has to exist before updateMenuWithMenuComponents can add the unit
                // items to it.
                m_dynamicRMONMenu.setBaseMenu(createCommandMenuForCommand());
                m_dynamicRMONMenu.updateMenuWithMenuComponents(menuItemList);
            }
        }
    }
    
    /**
     * @param links the database IDs of the selected items
     */
    private void buildMenuForLinkSelection(Vector links) {
        DRLinkID currentLinkID = null;
        DRLinkInfo currentLinkInfo = null;
        Vector deviceList = new Vector();
        
        // Link selections always get a sub-menu named after the command; if no link end adds
        // anything, it stays empty.
        m_dynamicRMONMenu.setBaseMenu(createCommandMenuForCommand());
        Vector linkEnds = new Vector();

        // We use a linkEnds Vector so that we can make sure we don't
        // create a menu item for a unit or device twice. 

        // Fill up a Vector of link ends that are going to need RMON configuration
        for(int i=0;i<links.size();i++) {
            // Null IDs are skipped, and only IDs of type 2 are cast to DRLinkID and looked up.
            DRItemID id = (DRItemID)links.elementAt(i);
            if (id != null) {
                if (id.getType() == 2) {
                    currentLinkID = (DRLinkID)links.elementAt(i);
                    currentLinkInfo = (DRLinkInfo)m_selectionAnalyzer.getDatabaseInformation(currentLinkID, 1);
                    
                    // Now we need to address this in terms of each end of the link.
                    // First get all the devices involved in the link, then for each
                    // of these devices determine the ports/vlans on the destination
                    // device which are involved in the link.
    
                    deviceList = m_selectionAnalyzer.getDevicesAtEitherEndOfLink(currentLinkInfo);
                    for(int k=0;k<deviceList.size();k++) {
                        RMONCapableDevice currentDevice = (RMONCapableDevice)deviceList.elementAt(k);
                        // The link end pairs the device with the link's ports on it, expanded to
                        // every port of the trunk when that port is aggregated.
                        RMONCapableLinkEnd newLinkEnd = 
                            new RMONCapableLinkEnd(currentDevice, 
                                                   getPortsInvolvedInLink(currentDevice.getNodeInfo().getUnits(), currentLinkInfo));
                        
                        boolean alreadyDoneThisLinkEnd = false;

						// Check to see if we've already done this device
						// If the device has per port/vlan support there
						// must be different link ends for different ports
						// and/or VLANs on the device
                        for(int j=0;j<linkEnds.size();j++) {
                            RMONCapableLinkEnd existingLinkEnd = (RMONCapableLinkEnd)linkEnds.elementAt(j);
                            // Duplicates are found with RMONCapableLinkEnd.equals, so two selected
                            // links meeting the same device on equal ports produce one link end.
                            if (existingLinkEnd.equals(newLinkEnd)) {
                                alreadyDoneThisLinkEnd = true;
                                break;
                            }
                        }
                        if (!alreadyDoneThisLinkEnd) {
                            linkEnds.add(newLinkEnd);
                        }
                    }
                }
            }
        }
        
        // Collections.sort needs RMONCapableLinkEnd to be Comparable; its ordering fixes the order
        // of the items in the menu.
        Collections.sort(linkEnds);

        // Now iterate through the link ends that we've got in our vector
        // and perform the appropriate actions. If the device has no RMON  
        // support then nothing is added to the menu, otherwise items are
        // added according to the device's support level for the RMON group
        // (per device, per port and/or per VLAN).
        for(int j=0;j<linkEnds.size();j++) {
            RMONCapableLinkEnd currentLinkEnd = (RMONCapableLinkEnd)linkEnds.elementAt(j);
            RMONCapableDevice device = currentLinkEnd.getDevice();
            // Each end adds its items to the same base menu, in the sorted order, according to the
            // level the device reports for the cached group.
            int supportLevel = 
                device.getSupportLevelForRMONGroup(m_group);
            
            switch(supportLevel) {
                // Level 0 adds nothing for this end.
                case 0: {
                    break;
                }
                case 1: {
                    updateMenuForLinkEndInLinkSelectionWithOtherSupport(currentLinkEnd);
                    break;
                }
                case 2: {
                    updateMenuForLinkEndInLinkSelectionWithPerPortSupport(currentLinkEnd);
                    break;
                }
                case 3: {
                    updateMenuForLinkEndInLinkSelectionWithPerVLANSupport(currentLinkEnd, new Vector());
                    break;
                }
                case 4: {
                    // Level 4 first adds per-port items, then passes those ports as exclusions, so
                    // the VLAN pass only covers ports that got no port item.
                    Vector excludedPorts = updateMenuForLinkEndInLinkSelectionWithPerPortSupport(currentLinkEnd);
                    updateMenuForLinkEndInLinkSelectionWithPerVLANSupport(currentLinkEnd, excludedPorts);
                    break;
                }
                default: {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Unrecognized RMON support level for device");
                    }
                }
            }
        }
    }

    private CommandMenu createCommandMenuForCommand() {
        return new CommandMenu(m_RMONCommand.getName(),
                               m_RMONCommand.getTooltip(),
                               null,
                               m_frame,
                               m_RMONCommand.getTooltip());
    }

    private JMenuItem createCommandMenuItemForCommandWithInvalidSelection() {
        // Null launch details give an entry bound to the command but to no device.
        JMenuItem menuItem = createCommandMenuItem(m_RMONCommand.getName(), null).getMenuItem();
        appendEllipsesToMenuItem(menuItem);
        return menuItem;
    }

    private JMenuItem createCommandMenuItemForCommandAndDevice(RMONCapableDevice device) {
        RMONLaunchDetails launchDetails = 
            new RMONLaunchDetails(getCommandLineParameters(device), null);
        JMenuItem menuItem = createCommandMenuItem(m_RMONCommand.getName(), launchDetails).getMenuItem();
        appendEllipsesToMenuItem(menuItem);
        return menuItem;
    }
    
    
    private void updateMenuForLinkEndInLinkSelectionWithOtherSupport(RMONCapableLinkEnd linkEnd) {
        Vector menuItemList = new Vector();
        RMONCapableDevice device = linkEnd.getDevice();
        // Adds nothing if this builder has already offered the device, and the menu is then left
        // unchanged.
        addMenuItemForDevice(device, menuItemList);
        if (!menuItemList.isEmpty()) {
            m_dynamicRMONMenu.updateMenuWithMenuComponents(menuItemList);
        }
    }
    
    /**
     * Adds one menu item per port of the link end.
     * 
     * @param linkEnd the link end to add menu items for
     * @return the ports for which menu items were added
     */
    private Vector updateMenuForLinkEndInLinkSelectionWithPerPortSupport(RMONCapableLinkEnd linkEnd) 
    {
        RMONCapableDevice device = linkEnd.getDevice();
        Vector menuComponentList = new Vector();
        Vector portsInvolvedInLink = linkEnd.getAssociatedPorts();
        Vector possibleExclusions = new Vector();
        
        // A link end with no ports falls back to one device-level item, subject to the same
        // already-offered check.
        if (portsInvolvedInLink.size() > 0) {
            for(int i=0;i<portsInvolvedInLink.size();i++) {
                DRPortInfo portInfo = (DRPortInfo)portsInvolvedInLink.elementAt(i);
                // The port's unit supplies the write community; a unit must be found, because
                // getWriteCommunityStringForUnit reads it without a null check.
                DRUnitInfo unitInfo = device.getNodeInfo().getUnitWithPort((DRPortID)portInfo.getId());

                String menuString = formulateMenuItemStringForDeviceWithUnitOrSlotAndPort(linkEnd, portInfo);

                RMONCommandLineParameters commandLineParameters = getCommandLineParameters(device);
                commandLineParameters.setWriteCommunity(getWriteCommunityStringForUnit(unitInfo, device.getNodeInfo()));
                // The port's ifIndex replaces the -1 default, so the launch targets that
                // interface.
                commandLineParameters.setInterfaceNumber(portInfo.getIfIndex());
                RMONLaunchDetails launchDetails = 
                    new RMONLaunchDetails(commandLineParameters, null);
                // A copy of the port is recorded, so the VLAN pass removes ports by equals against
                // these copies.
                possibleExclusions.add(new DRPortInfo(portInfo));
                menuComponentList.add(createCommandMenuItem(menuString, launchDetails));
            }
        }
        else {
            addMenuItemForDevice(device, menuComponentList);
        }
        
        if (!menuComponentList.isEmpty()) {
            m_dynamicRMONMenu.updateMenuWithMenuComponents(menuComponentList);
        }
        
        return possibleExclusions;
    }
    
    /**
     * Adds menu items for the VLANs of the link end's ports, skipping the
     * excluded ports and VLANs already processed.
     * 
     * @param linkEnd the link end to add menu items for
     * @param excludedPorts ports which already have menu items
     */
    private void updateMenuForLinkEndInLinkSelectionWithPerVLANSupport(RMONCapableLinkEnd linkEnd, 
                                                                       Vector excludedPorts) 
    {
        Vector portsInvolvedInLink = linkEnd.getAssociatedPorts();
        RMONCapableDevice device = linkEnd.getDevice();
        Vector addedMenuItems = new Vector();
        
        // With no ports, the end gets a device-level item, as in the per-port case.
        if (portsInvolvedInLink.isEmpty()) {
            addMenuItemForDevice(device, addedMenuItems);
        }
        else {
            if (!excludedPorts.isEmpty()) {
                // Ports that already received a per-port item are dropped before any VLAN lookup.
                portsInvolvedInLink.removeAll(excludedPorts);
            }
            
            if (portsInvolvedInLink.size() > 0) {
                String menuString = "";
                for(int ports=0;ports<portsInvolvedInLink.size();ports++) {
                    Vector vlansToPassToCommand = new Vector();
                    DRPortInfo portInfo = (DRPortInfo)portsInvolvedInLink.elementAt(ports);
                    DRUnitInfo unitInfo = device.getNodeInfo().getUnitWithPort((DRPortID)portInfo.getId());
                    Vector vlanList = getVLANsWhichPortIsAMemberOf(device.getNodeInfo(), portInfo);
                    
                    if (!vlanList.isEmpty()) {
                        // VLANs this builder has already offered, for any port or earlier build,
                        // are removed, and the rest are recorded at once so that a later port
                        // sharing a VLAN does not repeat it.
                        vlanList.removeAll(m_processedVLANList);
                        
                        // Remember these VLANs so they are not offered again
                        m_processedVLANList.addAll(vlanList);
                        if (!vlanList.isEmpty()) {
                            DRVLANConfiguration firstVLAN = (DRVLANConfiguration)vlanList.elementAt(0);
                            // One new VLAN gives a label such as "Core-1 Sales" and an empty VLAN
                            // list. Several VLANs give the device-and-port label and pass a copy
                            // of all of them; for example, Sales and Eng on one port produce one
                            // item launching with both.
                            if (vlanList.size() == 1) {
                                menuString = 
                                    formulateMenuCommandStringForVLAN(device.getNodeInfo().getDisplayName(),
                                                                      firstVLAN.getVLANName().toString());
                            }
                            else if (vlanList.size() > 1) {
                                menuString = formulateMenuItemStringForDeviceWithUnitOrSlotAndPort(linkEnd, portInfo);
                                vlansToPassToCommand = (Vector)vlanList.clone();
                            }
                            
                            RMONCommandLineParameters commandLineParameters = getCommandLineParameters(device);
                            commandLineParameters.setWriteCommunity(getWriteCommunityStringForUnit(unitInfo, device.getNodeInfo()));
                            // The interface number is always the first remaining VLAN's ifIndex,
                            // even when several VLANs are passed.
                            commandLineParameters.setInterfaceNumber(firstVLAN.getIfIndex());
                            RMONLaunchDetails launchDetails = 
                                new RMONLaunchDetails(commandLineParameters, vlansToPassToCommand);

                            addedMenuItems.add(createCommandMenuItem(menuString, launchDetails));
                        }
                    }
                }
            }
        }
        if (!addedMenuItems.isEmpty()) {
            m_dynamicRMONMenu.updateMenuWithMenuComponents(addedMenuItems);
        }
    }

    // The unit's own write community wins over the node's
    private String getWriteCommunityStringForUnit(DRUnitInfo unit, DRNodeInfo node) {
        // A unit with community "u" yields "u"; a unit with null falls back to the node's SNMP
        // write community, and the node must then have management info.
        return unit.getWriteCommunity() == null ? node.getMgmtInfo().getSnmpWrite() :
                                                  unit.getWriteCommunity(); 
    }

    /**
     * Adds a menu item (or a per-unit sub-menu) for the device, unless one
     * was already added for it.
     * 
     * @param device the device to add
     * @param menuItemList the list the new menu components are added to
     */
    private void addMenuItemForDevice(RMONCapableDevice device, Vector menuItemList) {
        Vector menuItemsToAdd = new Vector();
        CommandMenuItem newMenuItemDetails = null;
                
        // A device already offered adds nothing, so menuItemList is extended by an empty vector.
        if (!m_devicesAddedAsMenuItems.contains(device)) {
            RMONLaunchDetails launchDetails = null;
            RMONCommandLineParameters commandLineParameters =
                
                getCommandLineParameters(device);
            launchDetails =  
                new RMONLaunchDetails(commandLineParameters, null);
            // A device whose units carry their own communities becomes a sub-menu named after it,
            // with one item per unit.
            if (deviceHasSubComponentsWithIndividualCommunityStrings(device)) {
                CommandMenu deviceMenu = 
                    new CommandMenu(device.getNodeInfo().getDisplayName(),
                                    "",
                                    null,
                                    m_frame,
                                    "");

                Vector unitDetails = device.getNodeInfo().getUnits();
                
                // Fill up the menu with menu items for each unit
                for(int i=0;i<unitDetails.size();i++) {
                    DRUnitInfo currUnit = (DRUnitInfo)unitDetails.elementAt(i);
                    launchDetails = 
                        new RMONLaunchDetails(commandLineParameters, null);
                    launchDetails.getCommandLineParameters().setWriteCommunity(currUnit.getWriteCommunity());
                    CommandMenuItem unitMenuItem = 
                        createCommandMenuItem(currUnit.getUnitDescription(device.isChassis()),
                                              launchDetails);
                    deviceMenu.add(unitMenuItem.getMenuItem());
                }
                menuItemsToAdd.add(deviceMenu);
            }
            else {
                launchDetails =  
                    new RMONLaunchDetails(commandLineParameters, null);
                newMenuItemDetails = 
                    createCommandMenuItem(device.getNodeInfo().getDisplayName(),
                                          launchDetails);
                menuItemsToAdd.add(newMenuItemDetails);
            }
            
            // The device is recorded whichever shape was built, so later calls for it add nothing.
            m_devicesAddedAsMenuItems.add(device);
        }
        menuItemList.addAll(menuItemsToAdd);
    }

    private CommandMenuItem createCommandMenuItem(String displayString, RMONLaunchDetails launchDetails) {
        // Each item is bound to the builder's command and frame; launchDetails may be null.
        return new CommandMenuItem(m_RMONCommand, 
                                   displayString,
                                   launchDetails,
                                   m_frame);
    }

    // True if any unit of the device has its own write community
    private boolean deviceHasSubComponentsWithIndividualCommunityStrings(RMONCapableDevice device) {
        boolean retval = false;
        DRUnitInfo currentUnit = null;
        // A null unit list, or no unit with a community, gives false.
        Vector units = device.getNodeInfo().getUnits();
         
        if (units != null) {
            for(int i=0;i<units.size();i++) {
                currentUnit = (DRUnitInfo)units.elementAt(i);
                if (currentUnit.getWriteCommunity() != null) {
                    retval = true;
                    break;
                }
            }
        }
        return retval;
    }
    
    /**
     * @param units the units to search
     * @param portID the port to look for
     * @return the unit holding the port, or null if none does
     */
    protected DRUnitInfo getUnitOfPort(Vector units, DRPortID portID) {
        DRUnitInfo unitInfo = null;
        boolean unitFound = false;
        
        // The outer loop stops once the port is found, since the inner break only ends the port
        // scan; ports are compared with equals, and the result is null when no unit holds the
        // port.
        for(int i=0;
            i<units.size() && !unitFound;
            i++) {
            DRUnitInfo currentUnit = (DRUnitInfo)units.elementAt(i);
            Vector portsOnUnit = currentUnit.getPorts();
            for(int j=0;j<portsOnUnit.size();j++) {
                DRPortInfo currPort = (DRPortInfo)portsOnUnit.elementAt(j);
                if (currPort.getId().equals(portID)) {
                    unitInfo = currentUnit;
                    unitFound = true;
                    break;
                }
            }
        }
        return unitInfo;
    }
    
    /**
     * A null configured-VLAN list gives an empty vector; otherwise the order follows the device's
     * configuration list.
     */
    private Vector getVLANsWhichPortIsAMemberOf(DRNodeInfo device, DRPortInfo port) {
        Vector vlans = new Vector();
        Vector vlansConfiguredOnDevice = device.getConfiguredVLANs();
        if (vlansConfiguredOnDevice != null) {
            for(int i=0;i<vlansConfiguredOnDevice.size();i++) {
                DRVLANConfiguration vlanConfiguration = (DRVLANConfiguration)vlansConfiguredOnDevice.elementAt(i);
                if (vlanConfiguration.isMemberPort((DRPortID)port.getId())) {
                    vlans.add(vlanConfiguration); 
                }
            }
        }
        return vlans;
    }
    
    private Vector getPortsInvolvedInLink(Vector units, DRLinkInfo linkInfo) {
        Vector ports = new Vector();
        DRUnitInfo unitDetails = null;
        // Null units, or units without ports, contribute nothing; the link ports found on every
        // unit are concatenated.
        if (units != null) {
            for (int i = 0; i < units.size(); i++) {
                unitDetails = (DRUnitInfo)units.elementAt(i);
                if (unitDetails.getPorts() != null) {
                    ports.addAll(getPortsOfLink(linkInfo, unitDetails.getPorts()));
                }
            }
        }
        return ports;
    }
    
    /**
     * @param linkInfo the link
     * @param portsOnUnit the ports of a unit
     * @return the unit's port on the link, together with its aggregated ports
     */
    private Vector getPortsOfLink(DRLinkInfo linkInfo, Vector portsOnUnit) {
        Vector ports = new Vector();
        DRPortInfo portInfo = null;
        
        DRConnectionInfo linkEnd1 = linkInfo.getConnection1();
        DRConnectionInfo linkEnd2 = linkInfo.getConnection2();

        // Only the first port matching either end is taken, so a unit holding both ends of a link
        // contributes one port. An end with a null port ID is skipped, not compared.
        for(int i=0;i<portsOnUnit.size();i++) {
            DRPortInfo currPort = (DRPortInfo)portsOnUnit.elementAt(i);
            if ((linkEnd1.getPortID() != null && currPort.getId().equals(linkEnd1.getPortID())) ||
                (linkEnd2.getPortID() != null && currPort.getId().equals(linkEnd2.getPortID())))
            {
                portInfo = currPort;
                break;
            }
        }
        
        if (portInfo != null) {
            ports = getAllPortsIncludingAggregations(portInfo);
        }
        
        return ports;
    }

    private Vector getAllPortsIncludingAggregations(DRPortInfo portInfo) {
        Vector allPorts = new Vector();
        DRPortAggregationInfo portAgg = null;
        
        // A trunk ID of -1 returns the port alone. Any other value returns the aggregation's
        // ports, looked up by this port's ID, or nothing if that lookup returns null.
        if (portInfo.getTrunkID() != -1) {
            portAgg = 
                (DRPortAggregationInfo)RMONSelectionAnalyzer.
                    getInstance(m_frame).
                        getDatabaseInformation(portInfo.getId(), 4);
            if (portAgg != null) {
                for(int i=0;i<portAgg.getPorts().length;i++) {
                    allPorts.add(portAgg.getPorts()[i]);
                }
            }
        }
        else {
            allPorts.add(portInfo);
        }
        
        return allPorts;
    }

    /**
     * For example, "Core-1" and "Sales" give "Core-1 Sales".
     */
    private static String formulateMenuCommandStringForVLAN(String deviceName, String vlanName) {
        StringBuffer menuStringBuffer = new StringBuffer(deviceName);
        menuStringBuffer.append(' ');
        menuStringBuffer.append(vlanName);
        return menuStringBuffer.toString();
    }


    private void appendEllipsesToMenuItem(JMenuItem item) {
        // The suffix is appended, not set, so "Statistics" becomes "Statistics..."; each item here
        // is passed in once.
        StringBuffer currText = new StringBuffer(item.getText());
        currText.append("...");
        item.setText(currText.toString());
    }
    
    /**
     * Joins the display name and the port description with a comma and no space, for example
     * "Core-1,Port 3"; the chassis flag is passed on to getPortDescription.
     */
    protected static String formulateMenuItemStringForDeviceWithUnitOrSlotAndPort(RMONCapableLinkEnd linkEnd, DRPortInfo portInfo) {
        RMONCapableDevice device = linkEnd.getDevice();
        
        boolean isChassis = device.isChassis();
        
        StringBuffer menuStringBuffer = new StringBuffer(device.getNodeInfo().getDisplayName());
        menuStringBuffer.append(',');
        menuStringBuffer.append(portInfo.getPortDescription(isChassis, false, false));
        return menuStringBuffer.toString();
    }

}
