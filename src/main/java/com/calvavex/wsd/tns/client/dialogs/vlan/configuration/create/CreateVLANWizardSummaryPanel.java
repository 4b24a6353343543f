package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationPanel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.DevicePorts;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.IPInterface;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;

/**
 * Final, read-only page of the Create VLAN wizard. It builds a text summary from CreateVLANModel
 * and shows it in a scrolling text area, and never changes the model.
 */
class CreateVLANWizardSummaryPanel extends AbstractVLANConfigurationPanel {
    
    private CreateVLANModel m_model;

    TabIndentedDisplayOnlyTextArea m_summaryTextArea;
    
    /**
     * Rebuilt by getCreateVLANSummaryText on the worker thread. This field and
     * m_devicesToBeConfigured are shared by every call, so a new summary should not be started
     * while a previous worker is still building one.
     */
    private StringBuffer m_summaryText = new StringBuffer();
    
    private DeviceVLANCreatePorts [] m_devicesToBeConfigured;
    
    CreateVLANWizardSummaryPanel(CreateVLANModel model, 
            ResourceBundle resources) {
        super(resources);
        m_model = model;
        layoutComponents();
    }

    private void layoutComponents() {
        GridBagLayout gridbag = new GridBagLayout();
		setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		setLayout(gridbag);
		
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTH;
        // Filling both ways with weights of 1.0 lets the scroll pane take all the panel's space as
        // it resizes.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        // 10 pixels of space above the text and none on the other sides.
        constraints.insets = new Insets(10, 0, 0, 0);
        
        m_summaryTextArea = new TabIndentedDisplayOnlyTextArea("");
        // Tabs give the indentation levels used throughout the summary: one before a device name
        // and two before a port. The size comes from the resource bundle, and parseInt throws
        // NumberFormatException if that string is not an integer.
        m_summaryTextArea.setTabSize(
                Integer.parseInt(getResourceString("IDS_SUMMARY_TAB_SIZE")));
        JScrollPane scrollPane = new JScrollPane(m_summaryTextArea);
        add(scrollPane, constraints);
    }
    
    /**
     * Display the text of the summary
     */
    public void initialiseFromModel() {

        // Need to run the gathering of the summary info in a separate 
        // thread because this may take a while when there are lots of 
        // devices/ports etc.
        SwingWorker worker = new SwingWorker() {
            // Called off the event-dispatching thread. The string it returns is what get() hands
            // to finished().
            public Object construct() {
                return getCreateVLANSummaryText();
            }
            //Runs on the event-dispatching thread.
            public void finished() {
               // Replaces the whole contents of the text area at once. Until this runs, the area
               // keeps whatever it showed before.
               m_summaryTextArea.setText((String) get());
            }
        };
        worker.startWorking();
    }

    /**
     * This panel does not set any fields in the model. The model is only
     * changed by the finish button on the last step.
     * 
     * @return true to indicate always valid.
     */
    public boolean checkAndApplyFields() {
        // can always apply fields
        return true;
    }

    /**
     * Runs on the worker thread started by initialiseFromModel, not on the event-dispatching
     * thread, so it must not touch Swing components. Each call starts a fresh buffer, so calling
     * it again replaces the summary rather than extending it. The sections are appended in the
     * order the user reads them.
     */
    final String getCreateVLANSummaryText() {
        // Initialise the summary text
        m_summaryText = new StringBuffer();
        
        // Must be fetched before the port sections below, which all read this field. If the model
        // returns null, every per-device section is omitted, while the VLAN and IP sections still
        // appear.
        m_devicesToBeConfigured = 
                m_model.getPortsToBeConfiguredAsMembersOfVLAN();
        
        // Add summary of the VLAN ID and Name to the summary text
        displayVLANIDAndNameSection();
        
        // Add details of IP interfaces to the summary text
        displayIPInterfaceSection();
        
        // Add details of tagged ports to the summary text
        displayTaggedPortsSection();
        
        // Add details of untagged ports to the summary text
        displayUntaggedPortsSection();
        
        // Add details of devices for which no ports have been selected 
        // to be tagged or untagged, i.e. devices which should have
        // ports manually configured.
        displayDevicesWithNoPortsSection();
        
        // Add details of tagged ports that need to be manually configured
        displayManualConfigTaggedPortsSection();
        
        // Add details of untagged ports that need to be manually configured
        displayManualConfigUntaggedPortsSection();
        
        // Add details of ports that have been selected to be tagged or
        // untagged which are connected to device marked as clouds
        displayPortsConnectedToCloudsSection();
        
        // Add details of any untagged ports that are changing their
        // membership of their untagged VLAN (effectively removing
        // them from another VLAN, i.e. the untagged VLAN isn't the default).
        displayChangingUntaggedVLANSection();
        
        return m_summaryText.toString();
    }
    
    /*
     * Display the VLAN id and name section of the summary. i.e. the section 
     * that looks like:
     * 
     * VLAN Name:    fred
     * VLAN ID  :    10
     */
    private void displayVLANIDAndNameSection() {
        // Create the heading section
        m_summaryText.append(
                getResourceString("IDS_SUMMARY_HEADING_NAME_AND_ID"));
        // A newline and one tab put the descriptor on the line under the heading, one level in.
        m_summaryText.append("\n\t");
        m_summaryText.append(m_model.getVLANDescriptor().toString());
    }

    
    /*
     * Display the IP interfaces section of the summary. i.e. the section 
     * that looks like:
     * 
     * IP interfaces (4)
     *     IP address: 169.254.5.1, Subnet mask: 255.255.255.0
     *     IP address: 169.254.6.1, Subnet mask: 255.255.255.0
     *     IP address: 169.254.7.1, Subnet mask: 255.255.255.0
     *     IP address: 169.254.8.1, Subnet mask: 255.255.255.0
     */
    private void displayIPInterfaceSection() {
        // Append two newlines to the summary string 
        m_summaryText.append("\n\n");

        // The blank line above is written unconditionally because this section always prints
        // something: either the interfaces or the no-interfaces message.
        DeviceIPRoutingInterfaces[] routers = 
            m_model.getIPRoutingInterfacesToBeCreated();
        
        // If there aren't any routers print the message and exit the method.
        if ( (routers == null) || (routers.length <= 0) ) {
            // With no routers, this message takes the place of the whole IP section.
            m_summaryText.append(
                    getResourceString("IDS_SUMMARY_NO_IP_INTERFACES"));
            return;
        }
        
        // Count the total number of IP Interfaces 
        int numIPInterfaces = 0;
        
        // This first pass totals the interfaces over all routers so the heading can show the count
        // before any are listed. For example, two routers with 2 and 3 interfaces give a count of
        // 5. A null from getIpInterfaces would throw NullPointerException here and below.
        for (int r = 0; r < routers.length; r++) {
            IPInterface[] ipInterfaces = routers[r].getIpInterfaces();
            numIPInterfaces += ipInterfaces.length;
        }
        
        // Create the heading section
        m_summaryText.append(
                MessageFormat.format(
                        getResourceString("IDS_SUMMARY_HEADING_IP_INTERFACES"),
                        new Integer [] { 
                            new Integer(numIPInterfaces) } ));
        
        // For each of the devices that is to be a router add the name of 
        // the device and the IP interfaces to the string.
        for (int r = 0; r < routers.length; r++) {
            m_summaryText.append("\n\t");
            m_summaryText.append(routers[r].getDeviceInfo().getDisplayName());
            IPInterface[] ipInterfaces = routers[r].getIpInterfaces();
            
            for (int i = 0; i < ipInterfaces.length; i++) {
                m_summaryText.append("\n\t\t");
                m_summaryText.append(
                        MessageFormat.format(
                            getResourceString("IDS_SUMMARY_IP_INTERFACE"), 
                            new String [] { 
                                ipInterfaces[i].getIpAddress().toString(),
                                ipInterfaces[i].getSubnetMask().toString() }) );
            }
           // A device that is not routing yet gets an extra note with its own interface count, for
           // example 3 for a router with three interfaces. This is separate from the total shown
           // in the heading.
           if (!m_model.isDeviceCurrentlyRouting(routers[r].getDeviceInfo())) {
                // If the device isn't already routing notify the user 
                Integer numInterfaces = new Integer(
                        routers[r].getIpInterfaces().length);
                m_summaryText.append("\n\t\t");
                m_summaryText.append(
                        MessageFormat.format(
                            getResourceString(
                                "IDS_SUMMARY_IP_INTERFACE_NOT_CURRENTLY_ROUTING"), 
                                    new Integer [] { numInterfaces }));
           }
        }
    }
    
    /*
     * Display the tagged ports section of the summary. i.e. the section 
     * that looks like:
     * 
     * Tagged ports
     * 	192.168.111.197
     * 		Ethernet /0/20
     * 		Ethernet 0/16
     * 		Ethernet 4/0/20
     * 	192.168.111.191
     * 		Ethernet 0/17
     * 		Ethernet 0/15
     * 		Ethernet 4/0/18
     * 	192.168.111.199
     * 		Ethernet Trunk /one
     * 		Ethernet Trunk /three
     * 		Ethernet Trunk /two
     */
    private void displayTaggedPortsSection() {
        if (m_devicesToBeConfigured == null)
            return;
        
        // Used to determine whether we've printed the heading for this section 
        boolean printedHeading = false;
        
        // For each device that we are to configure tagged ports on 
        // add the details of the ports that will be created to 
        // string buffer. 
        for (int deviceIndex = 0; deviceIndex < m_devicesToBeConfigured.length; 
            		deviceIndex++) {  
            
            // Get the IDs of the tagged ports to be automatically configured
            DRPortID [] taggedPorts = getTaggedPortsToBeAutomaticallyConfigured(
                    m_devicesToBeConfigured [deviceIndex].getDeviceID());
            
            // If this device doesn't have any tagged ports to configure
            // we can carry on with the next one.
            if ( (taggedPorts == null) || (taggedPorts.length <= 0) )
                continue;
                
            // Get a string that describes the ports
            String [] portSummaryForUnit = 
                m_model.getPortSummaryText(taggedPorts);
            
            // See if there are any string descriptions of the ports.
            // If there are not then we don't add this device's tagged
            // ports to the summary.
            if ( (portSummaryForUnit == null) || 
                        (portSummaryForUnit.length <= 0) )
                continue;
                        
            // The heading is written only when the first device with describable ports is found. A
            // section with no devices therefore leaves no heading or blank lines behind.
            if (!printedHeading) {
                // Create the heading section
                m_summaryText.append("\n\n");
                m_summaryText.append(
                        getResourceString("IDS_SUMMARY_HEADING_TAGGED_PORTS"));
                printedHeading = true;
            }
            
            // Print the name of the device
            m_summaryText.append("\n\t");
            // Device names sit one tab in and their ports two tabs in.
            m_summaryText.append(
                m_devicesToBeConfigured[deviceIndex].getDevice().getDisplayName());
            
            // Print the descriptions of the ports tagged ports contained in this.
            for (int unitIndex = 0; unitIndex < portSummaryForUnit.length; unitIndex++) {
                m_summaryText.append("\n\t\t");
                m_summaryText.append(portSummaryForUnit[unitIndex]);
            }
        }
    }
    
     /*
     * Get a list of the tagged PortDetails for this device that should be
     * automatically created.
     * 
     *  @return A list of DRPortID, this may be null if there are no
     * tagged ports to be automatically configured for this device. 
     * Otherwise the list is populated with the tagged ports that may be 
     * automatically configured, see 
     * <code>getTaggedPortsToBeAutomaticallyConfigured(...)</code>.
     */
    private DRPortID [] getTaggedPortsToBeAutomaticallyConfigured(DRNodeID deviceID) {
        // The IDs of the ports that are candidates to be configured
        DRPortID [] idsOfTaggedPortsToBeAutomaticallyConfigured = null;
        
        // Get a list of PortDetails for the tagged ports connectged 
        // to this device that may be automatically configured
        PortDetails [] taggedPortsToBeAutomaticallyConfigured = 
            m_model.getTaggedPortsToBeAutomaticallyConfigured(deviceID);
        
        // If we couldn't find any just return null
        if (taggedPortsToBeAutomaticallyConfigured == null)
            return idsOfTaggedPortsToBeAutomaticallyConfigured;

        // Create an array of the identifiers of the ports that
        // should be automatically configured.
        idsOfTaggedPortsToBeAutomaticallyConfigured = 
            new DRPortID [taggedPortsToBeAutomaticallyConfigured.length];

        // Maps each PortDetails to its ID in the same order. An empty array from the model gives
        // an empty array rather than null, so callers check both.
        for (int i = 0; i < taggedPortsToBeAutomaticallyConfigured.length; i++) {
            idsOfTaggedPortsToBeAutomaticallyConfigured[i] = 
                taggedPortsToBeAutomaticallyConfigured[i].getPortID();
        }
        return idsOfTaggedPortsToBeAutomaticallyConfigured;
    }
    
     /*
     * Display the untagged ports section of the summary. i.e. the section 
     * that looks like:
     * 
     * Untagged ports
     * 	192.168.111.200
     * 		Ethernet 0/1
     * 		Ethernet 0/10
     * 	192.168.111.191
     * 		Ethernet 0/1
     * 		Ethernet 0/13
     * 		Ethernet 0/2
     */
    private void displayUntaggedPortsSection() {
        if (m_devicesToBeConfigured == null)
            return;

        // Used to determine whether we've printed the heading for this section 
        boolean printedHeading = false;
                
        // For each device that we are to configure untagged ports on 
        // add the details of the ports that will be created to 
        // string buffer. 
        for (int deviceIndex = 0; deviceIndex < m_devicesToBeConfigured.length; deviceIndex++) {

            DRPortID [] untaggedPorts = 
                getUntaggedPortsToBeAutomaticallyConfigured(
                        m_devicesToBeConfigured [deviceIndex].getDeviceID());
            
            // If this device doesn't have any untagged ports to 
            // configure we can carry on with the next one.
            if ( (untaggedPorts == null) || (untaggedPorts.length <= 0) ) 
                continue;
            
            // Get a string that describes the ports
            String [] portSummaryForUnit = 
                m_model.getPortSummaryText(untaggedPorts);
            
            // See if there are any string descriptions of the ports.
            // If there are not then we don't add this device's untagged
            // ports to the summary.
            if ( (portSummaryForUnit == null) || 
                        (portSummaryForUnit.length <= 0) )
                continue;
            
            // Written lazily for the same reason as the tagged heading, so an empty section leaves
            // nothing in the summary.
            if (!printedHeading) {
                // Create the heading section
                m_summaryText.append("\n\n");
                m_summaryText.append(
                        getResourceString("IDS_SUMMARY_HEADING_UNTAGGED_PORTS"));
                printedHeading = true;
            }
            
            // Print the name of the device
            m_summaryText.append("\n\t");
            m_summaryText.append(
                    m_devicesToBeConfigured[deviceIndex].getDevice().getDisplayName());
            
            // Print the descriptions of the ports tagged ports contained in this.
            for (int unitIndex = 0; unitIndex < portSummaryForUnit.length; unitIndex++) {
                m_summaryText.append("\n\t\t");
                m_summaryText.append(portSummaryForUnit[unitIndex]);
            }
        }        
    }

     /*
     * Get a list of the untagged PortDetails for this device that should be
     * automatically created.
     * 
     *  @return A list of DRPortID, this may be null if there are no
     * untagged ports to be automatically configured for this device. 
     * Otherwise the list is populated with the untagged ports that may be 
     * automatically configured, see 
     * <code>getUntaggedPortsToBeAutomaticallyConfigured(...)</code>.
     */
    private DRPortID [] getUntaggedPortsToBeAutomaticallyConfigured(DRNodeID deviceID) {
        // The IDs of the ports that are candidates to be configured
        DRPortID [] idsOfUntaggedPortsToBeAutomaticallyConfigured = null;
        
        // Get a list of PortDetails for the untagged ports connectged 
        // to this device that may be automatically configured
        PortDetails [] untaggedPortsToBeAutomaticallyConfigured = 
            m_model.getUntaggedPortsToBeAutomaticallyConfigured(deviceID);
        
        // If we couldn't find any just return null
        if (untaggedPortsToBeAutomaticallyConfigured == null)
            return idsOfUntaggedPortsToBeAutomaticallyConfigured;

        // Create an array of the identifiers of the ports that
        // should be automatically configured.
        idsOfUntaggedPortsToBeAutomaticallyConfigured = 
            new DRPortID [untaggedPortsToBeAutomaticallyConfigured.length];

        // Same mapping as for tagged ports: order is kept, and an empty input gives an empty
        // output.
        for (int i = 0; i < untaggedPortsToBeAutomaticallyConfigured.length; i++) {
            idsOfUntaggedPortsToBeAutomaticallyConfigured[i] = 
                untaggedPortsToBeAutomaticallyConfigured[i].getPortID();
        }
        return idsOfUntaggedPortsToBeAutomaticallyConfigured;
    }
    
     /*
     * Display the Devices with no Ports section of the summary. 
     * i.e. the section that looks like:
     * 
     * They will need to have their ports configured manually because
     * they cannot be determined automatically.
     * 
     * 	192.168.111.198
     * 	192.168.111.193
     */
    private void displayDevicesWithNoPortsSection() {
        if (m_devicesToBeConfigured == null)
            return;
        
        // Used to determine whether we've printed the heading for this section 
        boolean printedHeading = false;
        
        // Get the list of devices that we've already found that all the 
        // ports cannot be found automatically
        List devicesToBeManuallyConfigured = 
                Arrays.asList(m_model.getDevicesThatNeedToBeManuallyConfigured());
        
         // For each device that we are to configure untagged ports on 
        // add the details of the ports that will be created to 
        // string buffer. 
        for (int deviceIndex = 0; deviceIndex < m_devicesToBeConfigured.length; 
        		deviceIndex++) {
            
            DRNodeInfo deviceInfo = 
                m_devicesToBeConfigured[deviceIndex].getDevice();

            // If the list of devices to be manually configured already 
            // contains this device then we can go onto the next one.
            if (devicesToBeManuallyConfigured.contains(deviceInfo))
                continue;
            
            DRNodeID deviceID = 
                m_devicesToBeConfigured[deviceIndex].getDeviceID();
            
            // Find out how many untagged and tagged ports there are for
            // this device. 
            DRPortID [] untaggedPorts = 
                getUntaggedPortsToBeAutomaticallyConfigured(deviceID);
            
            // A null array from the lookup counts as zero ports.
            int numUntagged = (untaggedPorts != null) ? untaggedPorts.length : 0;
            
            DRPortID [] taggedPorts = 
                getTaggedPortsToBeAutomaticallyConfigured(deviceID);
            
            int numTagged = (taggedPorts != null) ? taggedPorts.length : 0;
            
            // If there are some untagged or tagged ports to be configured then
            // this device will be displayed in the ports sections, so we can
            // carry on to the next device.
            if ((numUntagged + numTagged) > 0) 
                continue;
            
            if (!printedHeading) {
                // Create the heading section
                m_summaryText.append("\n\n");
                m_summaryText.append(
                    getResourceString(
                            "IDS_SUMMARY_HEADING_DEVICES_WITH_NO_PORTS"));
                printedHeading = true;
            }
            
            m_summaryText.append("\n\t");
            m_summaryText.append(
                m_devicesToBeConfigured[deviceIndex].getDevice().getDisplayName());
        }
    }
    
    /**
     * Lists ports chosen for the VLAN that connect to devices marked as clouds. The heading takes
     * the application name as its only argument, and the section is omitted when the model returns
     * null or an empty array.
     */
    private void displayPortsConnectedToCloudsSection() {
        DevicePorts [] devicesConnectedToClouds = 
            m_model.getPortsConnectedToClouds();

        if ( (devicesConnectedToClouds == null) || 
                (devicesConnectedToClouds.length <= 0) )
            return;
        
        // Display the heading (two newlines to make it stand out
        // from the other sections.
        m_summaryText.append("\n\n");
        m_summaryText.append(
            MessageFormat.format(
                getResourceString("IDS_SUMMARY_PORTS_CONNECTED_TO_CLOUDS"), 
                new String [] { 
                    SISystemInfo.getSystemInfo().getAppName(0)} ));
                
        for (int i = 0; i < devicesConnectedToClouds.length; i++) {
            DevicePorts deviceConnectedToCloud = devicesConnectedToClouds[i];
            m_summaryText.append("\n\t");
            m_summaryText.append(deviceConnectedToCloud.getDevice().getDisplayName());
            for (Iterator iPorts = deviceConnectedToCloud.getPorts().iterator(); iPorts.hasNext(); ) {
                PortDetails portDetails = (PortDetails)iPorts.next();
                m_summaryText.append("\n\t\t");
                // The port name, the IDS_CONNECTED_TO text and the connected item's name are
                // joined by single spaces on one indented line.
                m_summaryText.append(portDetails.getPortName());
                DRMapItemInfo connectedTo = portDetails.getItemThatPortIsConnectedTo();
                m_summaryText.append(" ");
                m_summaryText.append(
                    getResourceString("IDS_CONNECTED_TO"));
                m_summaryText.append(" ");
                m_summaryText.append(getMapItemName(connectedTo));
            }
        }
    }
    
    /*
     * Display the warning if any of the untagged ports are changing their 
     * untagged VLAN membership, i.e. they are currently members of another 
     * untagged VLAN.
     */
    private void displayChangingUntaggedVLANSection() {
        if (m_devicesToBeConfigured == null)
            return;
        
        // Get all the untagged objects that we are changing
        ArrayList untaggedPorts = new ArrayList();
        
        // The untagged ports of all devices are pooled so that one warning covers the whole VLAN
        // rather than one per device.
        for (int deviceIndex = 0; deviceIndex < m_devicesToBeConfigured.length; 
        		deviceIndex++) {
            untaggedPorts.addAll(
                m_devicesToBeConfigured[deviceIndex].getPortsToBeUntagged());
        }

        // toArray with a zero-length PortDetails array yields a PortDetails[], so the cast holds.
        // An empty array is passed when no device has untagged ports.
        String changingUntaggedVLANWarningText = 
            CreateVLANWizardUtilities.createChangingUntaggedVLANWarningText(
                (PortDetails []) untaggedPorts.toArray(new PortDetails[0]), m_model);
        
        // Nothing is appended for null or empty warning text, so this section adds no blank lines
        // when there is nothing to say.
        if (   (changingUntaggedVLANWarningText != null) 
            	&& (changingUntaggedVLANWarningText.length() > 0)) {
            m_summaryText.append("\n\n");
            m_summaryText.append(changingUntaggedVLANWarningText);
        }
    }
    
    /*
     * Display the tagged ports section of the summary that contains 
     * ports that need to be manually selected. 
     * i.e. the section 
     * that looks like:
     * 
     * The following tagged ports couldn't be automatically configured, 
     * they will need to be manually configured.
     * 
     * 192.168.111.190
     * 	Ethernet 4/0/18
     * 	Ethernet 0/16
     * 192.168.111.199
     */
    private void displayManualConfigTaggedPortsSection() {
        if (m_devicesToBeConfigured == null)
            return;
        
        // Used to determine whether we've printed the heading for this section 
        boolean printedHeading = false;
        
        // For each device that we are to configure untagged ports on 
        // add the details of the ports that will be created to 
        // string buffer. 
        for (int deviceIndex = 0; deviceIndex < m_devicesToBeConfigured.length; 
        		deviceIndex++) {
            // Tracks whether this device's name has been written yet. A device with both
            // identified and unidentified ports is then listed once, with both kinds of port
            // beneath it.
            boolean printedDeviceName = false;
            
            // Fresh lists for each device, because the helper appends to them. Reusing them would
            // carry one device's ports into the next.
            ArrayList taggedPortIDs = new ArrayList();
            ArrayList taggedPortsWithNullIDs = new ArrayList();
            
            // Get the ids and port details of the ports that need to be
            // added to the summary.
            getTaggedPortsToBeManuallyConfigured(
                m_devicesToBeConfigured [deviceIndex], taggedPortIDs, 
                    taggedPortsWithNullIDs);
            
            // Only ports with IDs go to getPortSummaryText. The ports with null IDs are handled
            // separately below.
            // Get a string that describes the ports
            DRPortID [] ids = 
                (DRPortID [])taggedPortIDs.toArray(new DRPortID[0]);
            String [] portSummaryForUnit = 
                (ids.length > 0) ? m_model.getPortSummaryText(ids) : null;
            
            if ( (portSummaryForUnit != null) && 
                   (portSummaryForUnit.length > 0) ) {
                
                if (!printedHeading) {
                    // Create the heading section
                    m_summaryText.append("\n\n");
                    // The heading text passes through formatAppName. The same heading is built
                    // again below for a device whose ports all lack IDs.
                    String heading = 
                        SISystemInfo.getSystemInfo()
                        	.formatAppName(0, getResourceString(
                                    "IDS_SUMMARY_HEADING_TAGGED_PORTS_TO_BE_MANUALLY_CONFIGURED"));
                    m_summaryText.append(heading);
                    printedHeading = true;
                }
                // Print the name of the device
                m_summaryText.append("\n\t");
                m_summaryText.append(
                    m_devicesToBeConfigured[deviceIndex].getDevice().getDisplayName());
                
                printedDeviceName = true;
                
                // Print the descriptions of the ports tagged ports contained in this.
                for (int unitIndex = 0; unitIndex < portSummaryForUnit.length; unitIndex++) {
                    m_summaryText.append("\n\t\t");
                    m_summaryText.append(portSummaryForUnit[unitIndex]);
                }
            }
            
            // Ports without an ID cannot be described through getPortSummaryText, so they are
            // listed by the item they are connected to instead.
            if (taggedPortsWithNullIDs.size() > 0) {
                if (!printedHeading) {
                    // Create the heading section
                    m_summaryText.append("\n\n");
                    String heading = 
                        SISystemInfo.getSystemInfo()
                        	.formatAppName(0, getResourceString(
                                    "IDS_SUMMARY_HEADING_TAGGED_PORTS_TO_BE_MANUALLY_CONFIGURED"));
                    m_summaryText.append(heading);
                    printedHeading = true;
                }
                
                // When the block above printed nothing for this device, its name is written here,
                // before the unknown ports.
                if (!printedDeviceName) {
                    // Print the name of the device
                    m_summaryText.append("\n\t");
                    m_summaryText.append(
                        m_devicesToBeConfigured[deviceIndex].getDevice().getDisplayName());
                }
                
                for (Iterator iNullPorts = taggedPortsWithNullIDs.iterator(); 
                		iNullPorts.hasNext(); ) {
                                    
                    PortDetails nullPortDetails = (PortDetails)iNullPorts.next();
                    
                    // A port with no ID and no connected item produces no line, even though the
                    // heading and device name may already have been printed for it.
                    if (nullPortDetails.getItemThatPortIsConnectedTo() != null) {
                        m_summaryText.append("\n\t\t");
                        
                        String deviceThatPortIsConnectedTo = 
                                    nullPortDetails.getItemThatPortIsConnectedTo().getDisplayName();
                        
                        m_summaryText.append(
                            MessageFormat.format(getResourceString("IDS_SUMMARY_UNKNOWN_PORT"), 
                                    new String[] {deviceThatPortIsConnectedTo}));
                    }
                }
            }
        }
    }
    
    /*
     * Get the detail of all the tagged ports, that could not be found 
     * automatically, that need to be displayed.
     * 
     * @param allDevicePortsToBeConfigured The device that we want the 
     * ports for.
     * 
     * @param idsOfTaggedPortsToBeManuallyConfigured A list of DRPortIDs
     * that will be populated with the identifiers of the ports that we 
     * need to manually configure. This may be empty.
     * 
     * @param detailsOfTaggedPortsToBeManuallyConfiguredWithNullIds A 
     * list of PortDetails that didn't contain a port identifier, this may 
     * be empty.
     */
    private void getTaggedPortsToBeManuallyConfigured(
            DeviceVLANCreatePorts allDevicePortsToBeConfigured, 
            ArrayList idsOfTaggedPortsToBeManuallyConfigured,
            ArrayList detailsOfTaggedPortsToBeManuallyConfiguredWithNullIds) {
        // The ID of the device whose ports are wanted
        DRNodeID deviceID = allDevicePortsToBeConfigured.getDeviceID();
        
        // Get a list of PortDetails for the tagged ports connectged 
        // to this device that need to be manually configured
        PortDetails [] taggedPortsToBeManuallyConfigured = 
            m_model.getTaggedPortsToBeManuallyConfigured(deviceID);
        
        // If we couldn't find any leave the out lists unchanged
        if (taggedPortsToBeManuallyConfigured == null)
            return;

        for (int i = 0; i < taggedPortsToBeManuallyConfigured.length; i++) {
            PortDetails portDetails = taggedPortsToBeManuallyConfigured[i];
            // Splits the ports by whether they carry an ID, keeping their order. Results are
            // appended to the caller's lists rather than replacing them.
            if (portDetails.getPortID() != null) 
                idsOfTaggedPortsToBeManuallyConfigured.add(portDetails.getPortID());
            else
                detailsOfTaggedPortsToBeManuallyConfiguredWithNullIds.add(portDetails);
        }
    }
    
    /*
     * Display the under ports section of the summary that contains 
     * ports that need to be manually selected. 
     * i.e. the section 
     * that looks like:
     * 
     * The following untagged ports couldn't be automatically configured, 
     * they will need to be manually configured.
     * 
     * 192.168.111.190
     * 	Ethernet 4/0/18
     * 	Ethernet 0/16
     * 192.168.111.199
     */
    private void displayManualConfigUntaggedPortsSection() {
        if (m_devicesToBeConfigured == null)
            return;

        // Used to determine whether we've printed the heading for this section 
        boolean printedHeading = false;
                
        // For each device that we are to configure untagged ports on 
        // add the details of the ports that will be created to 
        // string buffer. 
        for (int deviceIndex = 0; deviceIndex < m_devicesToBeConfigured.length; deviceIndex++) {
            boolean printedDeviceName = false;
            ArrayList untaggedPortIDs = new ArrayList();
            ArrayList untaggedPortsWithNullIDs = new ArrayList();
            
            // Get the ids and port details of the ports that need to be
            // added to the summary.
            getUntaggedPortsToBeManuallyConfigured(
                    m_devicesToBeConfigured [deviceIndex], 
                    untaggedPortIDs, untaggedPortsWithNullIDs);
            
            // Get a string that describes the ports
            DRPortID [] ids = (DRPortID [])untaggedPortIDs.toArray(new DRPortID [0]);
            // The ID array may be empty here. The null and length check below decides whether
            // anything is printed, so a device with only null-ID ports still reaches the block
            // after it.
            String [] portSummaryForUnit = m_model.getPortSummaryText(ids);
            
            if ( (portSummaryForUnit != null) && 
                   (portSummaryForUnit.length > 0) )  {
                // See if there are any string descriptions of the ports.
                // If there are not then we don't add this device's untagged
                // ports to the summary.
                if (!printedHeading) {
                    // Create the heading section
                    m_summaryText.append("\n\n");
                    // Built the same way as the tagged heading, and repeated below for devices
                    // whose untagged ports all lack IDs.
                    String heading = 
                        SISystemInfo.getSystemInfo().formatAppName(0,
                                getResourceString(
                                    "IDS_SUMMARY_HEADING_UNTAGGED_PORTS_TO_BE_MANUALLY_CONFIGURED"));
                    m_summaryText.append(heading);
                    printedHeading = true;
                }
                
                // Print the name of the device
                m_summaryText.append("\n\t");
                m_summaryText.append(
                    m_devicesToBeConfigured[deviceIndex].getDevice().getDisplayName());
                
                printedDeviceName = true;
                
                // Print the descriptions of the ports tagged ports contained in this.
                for (int unitIndex = 0; unitIndex < portSummaryForUnit.length; unitIndex++) {
                    m_summaryText.append("\n\t\t");
                    m_summaryText.append(portSummaryForUnit[unitIndex]);
                }
            }
     
            // If there were any untagged ports without ids, add the manual edit warning
            if (untaggedPortsWithNullIDs.size() > 0) {
                if (!printedHeading) {
                    // Create the heading section
                    m_summaryText.append("\n\n");
                    String heading = 
                        SISystemInfo.getSystemInfo().formatAppName(0,
                                getResourceString(
                                    "IDS_SUMMARY_HEADING_UNTAGGED_PORTS_TO_BE_MANUALLY_CONFIGURED"));
                    m_summaryText.append(heading);
                    printedHeading = true;
                }
                
                // As for tagged ports, the name is written here only if the identified-port block
                // above skipped this device.
                if (!printedDeviceName) {
                    // Print the name of the device if it hasn't already been printed
                    m_summaryText.append("\n\t");
                    m_summaryText.append(
                       m_devicesToBeConfigured[deviceIndex].getDevice().getDisplayName());
                }
                
                for (Iterator iNullPorts = untaggedPortsWithNullIDs.iterator(); iNullPorts.hasNext(); ) {
                    PortDetails nullPortDetails = (PortDetails)iNullPorts.next();
                    if (nullPortDetails.getItemThatPortIsConnectedTo() != null) {
                        m_summaryText.append("\n\t\t");
                        
                        String deviceThatPortIsConnectedTo = 
                                    nullPortDetails.getItemThatPortIsConnectedTo().getDisplayName();
                        
                        m_summaryText.append(
                            MessageFormat.format(getResourceString("IDS_SUMMARY_UNKNOWN_PORT"), 
                                    new String[] {deviceThatPortIsConnectedTo}));
                    }
                }
            }
        }
    }

    /*
     * Get the detail of all the untagged ports, that could not be found 
     * automatically, that need to be displayed.
     * 
     * @param allDevicePortsToBeConfigured The device that we want the 
     * ports for.
     * 
     * @param idsOfUntaggedPortsToBeManuallyConfigured A list of DRPortIDs
     * that will be populated with the identifiers of the ports that we 
     * need to manually configure. This may be empty.
     * 
     * @param detailsOfUntaggedPortsToBeManuallyConfiguredWithNullIds A 
     * list of PortDetails that didn't contain a port identifier, this may 
     * be empty.
     */
    private void getUntaggedPortsToBeManuallyConfigured(
            DeviceVLANCreatePorts allDevicePortsToBeConfigured, 
            ArrayList idsOfUntaggedPortsToBeManuallyConfigured,
            ArrayList detailsOfUntaggedPortsToBeManuallyConfiguredWithNullIds) {
        
        // The ID of the device whose ports are wanted
        DRNodeID deviceID = allDevicePortsToBeConfigured.getDeviceID();
        
        // Get a list of PortDetails for the untagged ports connectged 
        // to this device that need to be manually configured
        PortDetails [] untaggedPortsToBeManuallyConfigured = 
            m_model.getUntaggedPortsToBeManuallyConfigured(deviceID);
        
        // If we couldn't find any leave the out lists unchanged
        if (untaggedPortsToBeManuallyConfigured == null)
            return;
                
        for (int i = 0; i < untaggedPortsToBeManuallyConfigured.length; i++) {
            PortDetails portDetails = untaggedPortsToBeManuallyConfigured[i];
            if (portDetails.getPortID() != null) 
                idsOfUntaggedPortsToBeManuallyConfigured.add(portDetails.getPortID());
            else
                detailsOfUntaggedPortsToBeManuallyConfiguredWithNullIds.add(portDetails);
        }
    }
}
