/*
 * Builds the plain-text summary shown on the Edit VLANs wizard's summary panel and displays it in
 * one scrollable, display-only text area. initialiseFromModel hands getEditVLANsSummaryText to a
 * SwingWorker and puts the returned text into the area in the worker's finished callback.
 * getEditVLANsSummaryText replaces the shared m_summaryText buffer and then calls the section
 * writers in a fixed order. Each writer appends headings, device names and tab-indented port or
 * VLAN lines taken from the EditVLANsModel. The first section sets
 * m_anyUserSelectedPortsToBeAutomaticallyConfigured, which decides whether the three
 * VLAN-membership sections are written.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationPanel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.DevicePorts;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;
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

import org.apache.log4j.Logger;

//=========================================================================
//  class EditVLANsWizardSummaryPanel
//
//! Displays a summary of the Edit VLAN changes the user wants to make.
//-------------------------------------------------------------------------

class EditVLANsWizardSummaryPanel extends AbstractVLANConfigurationPanel
{
    //
    //  Construction
    //
    private Logger  s_logger   = Logger.getLogger(EditVLANsWizardSummaryPanel.class);
    /**
     * Source of every device, port and VLAN listed in the summary; set once in the constructor.
     */
    private EditVLANsModel      m_model;
    /**
     * Created in layoutComponents and only given text in the worker's finished callback, so it is
     * empty until initialiseFromModel has run.
     */
    TabIndentedDisplayOnlyTextArea m_summaryTextArea;
    /**
     * Buffer that every display method appends to; getEditVLANsSummaryText replaces it, so the
     * section writers are only meaningful when called from there.
     */
    private StringBuffer        m_summaryText;
    /**
     * Cached by getEditVLANsSummaryText; displayPortsToBeManuallyConfiguredSection loops over it
     * without a null check and relies on the guard in that method.
     */
    private DRNodeInfo[]        m_devicesToBeConfigured;

    //! Contructor.
    EditVLANsWizardSummaryPanel(EditVLANsModel theModel,
                                ResourceBundle resources)
    {
        // Resources are passed up before layoutComponents runs, because the layout reads
        // IDS_TAB_SIZE through the inherited getResourceString.
        super(resources);
        m_model = theModel;
        // Only builds the components; the summary text is filled in later by initialiseFromModel.
        layoutComponents();
    }

    //
    //  EditVLANsWizardSummaryPanel API
    //

    private void layoutComponents()
    {
        GridBagLayout   gridbag =  new GridBagLayout();
        this.setLayout(   new GridBagLayout() );
        GridBagConstraints     constraints = new GridBagConstraints();

        // The constraints below are applied under gridbag, the layout that is in force after this
        // call.
        setLayout( gridbag );

        // Summary text area
        constraints.gridx = 0;
        constraints.gridy = 0;
        // A single cell at 0,0 with weights of 1.0 and BOTH fill lets the scroll pane take all
        // extra space in both directions, with a 10-pixel gap at the top.
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets( 10, 0, 0, 0 );
        m_summaryTextArea = new TabIndentedDisplayOnlyTextArea("");
        // The tab size comes from the resource bundle; a value that is not an integer makes
        // parseInt throw NumberFormatException and the constructor fail.
        m_summaryTextArea.setTabSize(Integer.parseInt(getResourceString("IDS_TAB_SIZE")));
        // Wrapping the area in a scroll pane lets a long summary scroll instead of growing the
        // panel.
        JScrollPane scrollPane = new JScrollPane( m_summaryTextArea );
        add( scrollPane, constraints);
    }

    //
    //  AbstractVLANConfigurationPanel API
    //

    public void initialiseFromModel()
    {
        // The summary is produced in construct, and the text area is only updated in finished from
        // the value get returns.
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                return getEditVLANsSummaryText();
            }

            public void finished()
            {
                // The cast matches the String returned by getEditVLANsSummaryText.
                m_summaryTextArea.setText((String)get());
            }
        };
        worker.startWorking();
    }

    public boolean checkAndApplyFields()
    {
        // The panel is read-only, so there is nothing to validate and the step may always be
        // applied.
        return true;
    }

    //
    //  InternalState
    //

    //! Gets the summary text for the Edit VLANs wizard.
    final String getEditVLANsSummaryText()
    {
        // A fresh buffer on every call means a repeated initialiseFromModel replaces the old
        // summary instead of appending to it.
        m_summaryText = new StringBuffer();

        // Cached because displayPortsToBeManuallyConfiguredSection reads the field instead of
        // asking the model again.
        m_devicesToBeConfigured =
                m_model.getDevicesToBeConfigured();

        // With no devices to configure, no section is written and the summary is an empty string.
        if ((m_devicesToBeConfigured != null) && (m_devicesToBeConfigured.length > 0))
        {
            displayPortsToBeConfiguredSection();
            // The untagged, tagged and removal sections appear only if at least one user-selected
            // port is still left after gap ports are removed. The flag is set by the call just
            // above, so that call must come first.
            if (m_anyUserSelectedPortsToBeAutomaticallyConfigured)
            {
                displayNewUntaggedVLANSection();
                displayNewTaggedVLANsSection();
                displayTaggedVLANsToRemoveSection();
            }
            // These sections are written regardless of the flag; each one checks its own data and
            // writes nothing if it has none.
            displayPortsToFillInGapsSection();
            displayDevicesOnWhichVLANWillBeCreated();
            displayPortsToBeManuallyConfiguredSection();
            displayPortsConnectedToCloudsSection();
            displayChangingUntaggedVLANText();
        }

        return m_summaryText.toString();
    }
    /**
     * Reset to false at the start of displayPortsToBeConfiguredSection, so a value left over from
     * an earlier summary cannot carry over.
     */
    private boolean m_anyUserSelectedPortsToBeAutomaticallyConfigured = false;

    //! Displays the section for the devices and ports to be configured.
    private void displayPortsToBeConfiguredSection()
    {
        // The heading is written once, just before the first device that has ports to list; as the
        // opening section it gets no leading blank lines.
        boolean printedHeading = false;
        m_anyUserSelectedPortsToBeAutomaticallyConfigured = false;
        DRNodeInfo[] userSelectedDevices = m_model.getUserSelectedDevicesToBeConfigured();
        if (userSelectedDevices == null)
        {
            // Returning here leaves the flag false, so the three VLAN-membership sections are
            // skipped.
            return ;
        }

        for (int deviceIndex=0; deviceIndex < userSelectedDevices.length; deviceIndex++)
        {
            DRNodeID deviceID = (DRNodeID)userSelectedDevices[deviceIndex].getId();
            PortDetails[] portsToBeAutomaticallyConfigured =
                    m_model.getPortsToBeAutomaticallyConfigured(deviceID);
            PortDetails[] portsRequiredToFillInGaps =
                    m_model.getPortsRequiredToFillInGaps(deviceID);
            // The ArrayList copy is needed because the list from Arrays.asList is fixed-size, and
            // the remove calls below would throw UnsupportedOperationException on it.
            List userSelectedPortsToBeAutomaticallyConfigured = new ArrayList( Arrays.asList(portsToBeAutomaticallyConfigured) );
            if ((portsRequiredToFillInGaps != null) && (portsRequiredToFillInGaps.length > 0))
            {
                for (int portIndex=0; portIndex < portsRequiredToFillInGaps.length; portIndex++)
                {
                    // Removal uses PortDetails equality and drops one match per gap port. Example:
                    // automatic ports A, B, C and gap port B leave A and C. If every automatic
                    // port is a gap port the list ends up empty, and the device is listed only in
                    // the gap section.
                    userSelectedPortsToBeAutomaticallyConfigured.remove( portsRequiredToFillInGaps[portIndex] );
                }
            }
            // A device contributes to this section only if user-chosen ports remain, and any such
            // device sets the flag.
            if (userSelectedPortsToBeAutomaticallyConfigured.size() > 0)
            {
                m_anyUserSelectedPortsToBeAutomaticallyConfigured = true;
                if (! printedHeading)
                {
                    printedHeading = true;
                    m_summaryText.append(getResourceString("IDS_SUMMARY_HEADING_PORTS_TO_BE_CONFIGURED"));
                }
                DRPortID[] idsOfPortsToBeAutomaticallyConfigured =
                        getPortIDs(userSelectedPortsToBeAutomaticallyConfigured);
                String[] portSummaryForUnit =
                        m_model.getPortSummaryText(idsOfPortsToBeAutomaticallyConfigured);
                    // The device name is written only when the model returns summary lines; each
                    // line goes on its own row, indented by two tabs.
                    if (portSummaryForUnit != null && portSummaryForUnit.length > 0)
                    {
                        m_summaryText.append("\n\t");
                        m_summaryText.append(userSelectedDevices[deviceIndex].getDisplayName());
                        for (int unitIndex = 0;
                                 unitIndex < portSummaryForUnit.length;
                                 unitIndex++)
                        {
                            m_summaryText.append("\n\t\t");
                            m_summaryText.append(portSummaryForUnit[unitIndex]);
                        }
                    }
            }
        }
    }

    //! Initialises the ports to fill in gaps section.
    private void displayPortsToFillInGapsSection()
    {
        // Devices that must change so the VLAN reaches the selected ports without gaps; a null
        // result leaves this section out.
        DRNodeInfo[]        devicesRequiredToFillInGaps =
                m_model.getDevicesThatNeedToBeConfiguredToFillInGaps();
        if (devicesRequiredToFillInGaps == null)
        {
            return;
        }

        boolean     printedHeading = false;
        // Determine the ports that need to be configured to fill in the gaps
        for (int devIndex = 0; devIndex < devicesRequiredToFillInGaps.length; devIndex++)
        {
            DRNodeID    deviceID = (DRNodeID)devicesRequiredToFillInGaps[devIndex].getId();
            PortDetails[] portsRequiredToFillInGaps =
                        m_model.getPortsRequiredToFillInGaps(deviceID);

            if (portsRequiredToFillInGaps != null)
            {
                boolean displayedDeviceName = false;
                for (int portIndex = 0; portIndex < portsRequiredToFillInGaps.length; portIndex++)
                {
                    PortDetails port = portsRequiredToFillInGaps[portIndex];

                    // A gap port is listed only if the model has a membership change for it; a
                    // device whose gap ports have no changes gets no name line at all.
                    PortVLANMembershipChange vlanChange =
                            m_model.getPortVLANMembershipChangesForPort(port);
                    if (vlanChange != null)
                    {
                        if (! printedHeading)
                        {
                            printedHeading = true;

                            // Blank lines separate this heading from earlier text but are not
                            // added when the summary is still empty.
                            if (m_summaryText.length() > 0)
                            {
                                m_summaryText.append("\n\n");
                            }
                            m_summaryText.append(getResourceString("IDS_SUMMARY_GAP_PORTS"));
                        }
                        // Each device name is written once, just before its first listed port.
                        if (! displayedDeviceName)
                        {
                            displayedDeviceName = true;
                            m_summaryText.append("\n\t");
                            m_summaryText.append(devicesRequiredToFillInGaps[devIndex].getDisplayName());
                        }
                        m_summaryText.append("\n\t\t");
                        m_summaryText.append(port.getPortName());
                        // Appends the tagged and untagged changes for this port on rows indented
                        // by three tabs.
                        printGapPortVLANMembershipChange(vlanChange);
                    }
                }
            }
        }
    }

    //! Finds out the devices on which the VLAN to be created will be created.
    private void displayDevicesOnWhichVLANWillBeCreated()
    {
        // This uses the same untagged VLAN as displayNewUntaggedVLANSection but does not depend on
        // the automatic-port flag, so it can appear even when the VLAN sections were skipped.
        VLANDescriptor newUntaggedVLAN =
                m_model.getVLANToWhichUserSelectedPortsAreToBeAddedUntagged();
        if (newUntaggedVLAN != null)
        {
            DRNodeInfo[] devicesOnWhichVLANWillBeCreated =
                    m_model.getDevicesOnWhichVLANWillBeCreated(newUntaggedVLAN);
            if ((devicesOnWhichVLANWillBeCreated != null) &&
                (devicesOnWhichVLANWillBeCreated.length > 0))
            {
                if (m_summaryText.length() > 0)
                {
                    m_summaryText.append("\n\n");
                }
                // The VLAN's toString is the format argument of the create-VLAN message, followed
                // by one row per device on which it will be created.
                m_summaryText.append(
                        MessageFormat.format(getResourceString("IDS_SUMMARY_CREATE_VLAN"),
                                             new String[] {newUntaggedVLAN.toString()}));
                for (int i = 0; i < devicesOnWhichVLANWillBeCreated.length; i++)
                {
                    m_summaryText.append("\n\t");
                    m_summaryText.append(devicesOnWhichVLANWillBeCreated[i].getDisplayName());
                }
            }
        }
        VLANDescriptor[] newTaggedVLANs =
                    m_model.getVLANsToWhichUserSelectedPortsAreToBeAddedTagged();
        // Returning here is safe because the tagged loop is the last part of the method.
        if (newTaggedVLANs == null || newTaggedVLANs.length <= 0)
            return;
        // Each tagged VLAN gets its own block, and a VLAN with no devices on which it will be
        // created is skipped.
        for (int vlan = 0; vlan < newTaggedVLANs.length; vlan++)
        {
            DRNodeInfo[] devicesOnWhichVLANWillBeCreated =
                        m_model.getDevicesOnWhichVLANWillBeCreated(newTaggedVLANs[vlan]);
            if ((devicesOnWhichVLANWillBeCreated != null) &&
                (devicesOnWhichVLANWillBeCreated.length > 0))
            {
                if (m_summaryText.length() > 0)
                {
                    m_summaryText.append("\n\n");
                }
                m_summaryText.append(
                            MessageFormat.format(getResourceString("IDS_SUMMARY_CREATE_VLAN"),
                                                 new String[] {newTaggedVLANs[vlan].toString()}));
                for (int i = 0; i < devicesOnWhichVLANWillBeCreated.length; i++)
                {
                    m_summaryText.append("\n\t");
                    m_summaryText.append(devicesOnWhichVLANWillBeCreated[i].getDisplayName());
                }
            }
        }
    }

    //! Prints the vlan membership changes for a gap port.
    private void printGapPortVLANMembershipChange(PortVLANMembershipChange vlanChanges)
    {
        // Display the new tagged vlans
        List newTaggedVLANs = vlanChanges.getNewTaggedVLANsToAdd();
        // The tagged VLANs are joined on one line after a label. Example: X, Y and Z give "X, Y,
        // Z".
        if (newTaggedVLANs != null && newTaggedVLANs.size() > 0)
        {
            m_summaryText.append("\n\t\t\t");
            m_summaryText.append(
                    getResourceString("IDS_SUMMARY_GAP_PORTS_TAGGED"));
            m_summaryText.append(" ");

            // Now add all the tagged vlans
            boolean     first = true;
            for (Iterator iNewTaggedVLANs = newTaggedVLANs.iterator();
                 iNewTaggedVLANs.hasNext();)
            {
                VLANDescriptor vlan = (VLANDescriptor)iNewTaggedVLANs.next();
                // A separator goes before every VLAN except the first, so the line has no trailing
                // comma.
                if (! first)
                {
                    m_summaryText.append(", ");
                }
                else
                {
                    first = false;
                }
                m_summaryText.append(vlan.toString());
            }
        }
        // Display the new untagged vlan
        VLANDescriptor newUntaggedVLAN = vlanChanges.getNewUntaggedVLANToAdd();
        // The untagged VLAN, if any, gets its own row after the tagged row.
        if (newUntaggedVLAN != null)
        {
            m_summaryText.append("\n\t\t\t");
            m_summaryText.append(
                    getResourceString("IDS_SUMMARY_GAP_PORTS_UNTAGGED"));
            m_summaryText.append(" ");
            m_summaryText.append(newUntaggedVLAN.toString());
        }
    }

    //! Display the ports that are connected to clouds.
    private void displayPortsConnectedToCloudsSection()
    {
        DevicePorts[]   devicesConnectedToClouds = m_model.getPortsConnectedToClouds();
        if ((devicesConnectedToClouds == null) || (devicesConnectedToClouds.length <= 0))
        {
            return ;
        }

        // Unlike the other sections, this one adds the blank lines without first checking whether
        // the buffer is empty.
        m_summaryText.append("\n\n");
        m_summaryText.append(
                MessageFormat.format(getResourceString("IDS_SUMMARY_PORTS_CONNECTED_TO_CLOUDS"),
                                     new String[] { SISystemInfo.getSystemInfo().getAppName(0) }));

        for (int i = 0; i < devicesConnectedToClouds.length; i++)
        {
            DevicePorts deviceConnectedToCloud = devicesConnectedToClouds[i];
            m_summaryText.append("\n\t");
            m_summaryText.append(deviceConnectedToCloud.getDevice().getDisplayName());
            // Each element of getPorts is cast to PortDetails, so the collection must hold only
            // PortDetails.
            for (Iterator iPorts = deviceConnectedToCloud.getPorts().iterator();
                 iPorts.hasNext();)
            {
                PortDetails portDetails = (PortDetails)iPorts.next();
                m_summaryText.append("\n\t\t");
                m_summaryText.append(portDetails.getPortName());
                DRMapItemInfo connectedTo = portDetails.getItemThatPortIsConnectedTo();
                m_summaryText.append(" ");
                m_summaryText.append(getResourceString("IDS_CONNECTED_TO"));
                m_summaryText.append(" ");
                // The connected item's name comes from the inherited getMapItemName.
                m_summaryText.append(getMapItemName(connectedTo));
            }
        }
    }

    //! Displays the ports to be manually configured section
    private void displayPortsToBeManuallyConfiguredSection()
    {
        // One heading covers both the ports with IDs and the ports without, and it is printed only
        // once for the whole section.
        boolean printedHeading = false;
        for (int deviceIndex=0; deviceIndex < m_devicesToBeConfigured.length; deviceIndex++)
        {
            // Tracks whether this device's name has been written, so the null-ID branch does not
            // repeat it.
            boolean printedDeviceName = false;
            ArrayList      idsOfPortsToBeManuallyConfigured = new ArrayList();
            ArrayList      portsWithNullIDsToBeManuallyConfigured = new ArrayList();
            // Splits the device's manual ports into IDs that can be summarised and details of
            // ports whose ID is null.
            getPortsToBeManuallyConfigured( (DRNodeID)m_devicesToBeConfigured[deviceIndex].getId(),
                                            idsOfPortsToBeManuallyConfigured,
                                            portsWithNullIDsToBeManuallyConfigured );
            if (idsOfPortsToBeManuallyConfigured.size() > 0)
            {
                if (! printedHeading)
                {
                    printedHeading = true;
                    if (m_summaryText.length() > 0)
                    {
                        m_summaryText.append("\n\n");
                    }

                    // formatAppName fills the application name into the heading resource.
                    String heading = SISystemInfo.getSystemInfo().formatAppName(0, getResourceString("IDS_SUMMARY_HEADING_PORTS_TO_BE_MANUALLY_CONFIGURED"));
                    m_summaryText.append(heading);
                }
                // toArray with a zero-length DRPortID array returns a correctly typed DRPortID
                // array.
                DRPortID[] ids = (DRPortID[])idsOfPortsToBeManuallyConfigured.toArray(new DRPortID[0]);
                String[] portSummaryForUnit = m_model.getPortSummaryText(ids);
                if (portSummaryForUnit != null && portSummaryForUnit.length > 0)
                {
                    m_summaryText.append("\n\t");
                    m_summaryText.append(m_devicesToBeConfigured[deviceIndex].getDisplayName());
                    // Set only when summary lines were printed; otherwise the null-ID branch below
                    // writes the device name.
                    printedDeviceName = true;
                    for (int unitIndex = 0;
                         unitIndex < portSummaryForUnit.length;
                         unitIndex++)
                    {
                        m_summaryText.append("\n\t\t");
                        m_summaryText.append(portSummaryForUnit[unitIndex]);
                    }
                }
            }
            // Ports without an ID cannot be summarised by ID, so each one is described by the item
            // it is connected to.
            if (portsWithNullIDsToBeManuallyConfigured.size() > 0)
            {
                if (! printedHeading)
                {
                    printedHeading = true;

                    if (m_summaryText.length() > 0)
                    {
                        m_summaryText.append("\n\n");
                    }

                    String heading = SISystemInfo.getSystemInfo().formatAppName(0, getResourceString("IDS_SUMMARY_HEADING_PORTS_TO_BE_MANUALLY_CONFIGURED"));
                    m_summaryText.append(heading);
                }

                if (! printedDeviceName)
                {
                    m_summaryText.append("\n\t");
                    m_summaryText.append(m_devicesToBeConfigured[deviceIndex].getDisplayName());
                }

                for (Iterator iNullPorts = portsWithNullIDsToBeManuallyConfigured.iterator();
                     iNullPorts.hasNext();)
                {
                    PortDetails nullPortDetails = (PortDetails)iNullPorts.next();
                    m_summaryText.append("\n\t\t");
                    // This call expects every null-ID port to have a non-null connected item.
                    String deviceThatPortIsConnectedTo =
                            nullPortDetails.getItemThatPortIsConnectedTo().getDisplayName();
                    m_summaryText.append(MessageFormat.format(getResourceString("IDS_SUMMARY_UNKNOWN_PORT"),
                                                              new String[] {deviceThatPortIsConnectedTo}));
                }
            }
        }
    }


    //! Gets the ports that need to be manually configured on a device.
    private void getPortsToBeManuallyConfigured(DRNodeID deviceID,
                                                ArrayList idsOfPortsToBeManuallyConfigured,
                                                ArrayList detailsOfPortsToBeManuallyConfiguredWithNullIds)
    {
        // Partitions the model's ports by whether the ID is null; a null array leaves both output
        // lists unchanged.
        PortDetails[] portsToBeManuallyConfigured =
                 m_model.getPortsToBeManuallyConfigured( deviceID );
        if (portsToBeManuallyConfigured != null)
        {
            for (int i=0; i < portsToBeManuallyConfigured.length; i++)
            {
                PortDetails portDetails = portsToBeManuallyConfigured[i];
                if (portDetails.getPortID() != null)
                {
                    idsOfPortsToBeManuallyConfigured.add(portDetails.getPortID());
                }
                else
                {
                    detailsOfPortsToBeManuallyConfiguredWithNullIds.add(portDetails);
                }
            }
        }
    }

    /**
     * Writes the heading and the untagged VLAN on one line, separated by a tab.
     */
    private void displayNewUntaggedVLANSection()
    {
        VLANDescriptor newUntaggedVLAN =
                m_model.getVLANToWhichUserSelectedPortsAreToBeAddedUntagged();
        if (newUntaggedVLAN != null)
        {
            m_summaryText.append("\n\n");
            m_summaryText.append(getResourceString("IDS_SUMMARY_HEADING_UNTAGGED_VLAN"));
            m_summaryText.append("\t");
            m_summaryText.append(newUntaggedVLAN.toString());
        }
    }

    private void displayNewTaggedVLANsSection()
    {
        VLANDescriptor [] newTaggedVLANs =
            m_model.getVLANsToWhichUserSelectedPortsAreToBeAddedTagged();
        if (newTaggedVLANs == null || newTaggedVLANs.length <= 0)
             return;
        m_summaryText.append("\n\n");
        // The number of VLANs is the heading's format argument. Example: three tagged VLANs give a
        // heading with 3 and three rows indented by one tab.
        String heading = MessageFormat.format(getResourceString("IDS_SUMMARY_HEADING_NEW_TAGGED_VLANS"),
                                              new Integer(newTaggedVLANs.length));
        m_summaryText.append(heading);
        for (int i = 0; i < newTaggedVLANs.length; i++)
        {
            m_summaryText.append("\n\t");
            m_summaryText.append(newTaggedVLANs[i].toString());
        }
    }

    private void displayTaggedVLANsToRemoveSection()
    {
        VLANDescriptor [] taggedVLANsToRemove =
                m_model.getVLANsFromWhichTaggedUserSelectedPortsAreToBeRemoved();
        if (taggedVLANsToRemove == null || taggedVLANsToRemove.length <= 0)
             return;
        m_summaryText.append("\n\n");
        // Built the same way as the tagged heading, using the count of VLANs that tagged ports
        // leave.
        String heading =
                 MessageFormat.format(getResourceString("IDS_SUMMARY_HEADING_TAGGED_VLANS_TO_REMOVE"),
                                      new Integer(taggedVLANsToRemove.length));
        m_summaryText.append(heading);
        for (int i = 0; i < taggedVLANsToRemove.length; i++)
        {
            m_summaryText.append("\n\t");
            m_summaryText.append(taggedVLANsToRemove[i].toString());
        }
    }

    private void displayChangingUntaggedVLANText()
    {
        // An empty string from the utility means there is no warning and nothing is appended; the
        // code assumes the result is never null.
        String untaggedWarningText =
                    EditVLANsWizardUtilities.createChangingUntaggedVLANWarningText(getResources(),
                                                                                   m_model,
                                                                                   false);
        if (untaggedWarningText.length() > 0)
        {
            if (m_summaryText.length() > 0)
            {
                m_summaryText.append("\n\n");
            }
            m_summaryText.append(untaggedWarningText);
        }
    }

    //! Gets the ids of the ports contained within a list of portDetails.
    private DRPortID[] getPortIDs(List portDetailsList)
    {
        // Ports whose ID is null are skipped. Example: three details, one with a null ID, give two
        // IDs.
        ArrayList   portIDs = new ArrayList();
        for (int i = 0; i < portDetailsList.size(); i++)
        {
            PortDetails portDetails = (PortDetails)portDetailsList.get(i);
            if (portDetails.getPortID() != null)
            {
                portIDs.add(portDetails.getPortID());
            }
        }
        return (DRPortID[])portIDs.toArray(new DRPortID[0]);
    }

}
