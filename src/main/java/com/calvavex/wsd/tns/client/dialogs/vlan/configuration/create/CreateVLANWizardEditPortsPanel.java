package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportGuide;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.selection.vlanport.DefaultVlanTagGuide;
import com.calvavex.wsd.tns.client.dialogs.selection.vlanport.VlanTagAttribute;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANWizardEditPortsPanel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortsTableModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;

/**
* CreateVLANWizardEditPortsPanel is a wizard step that allows the user to
* select the ports on which the new VLAN is created.
*/
class CreateVLANWizardEditPortsPanel extends AbstractVLANWizardEditPortsPanel {

    /**
    * Constructor
    */
    CreateVLANWizardEditPortsPanel(CreateVLANModel model, ResourceBundle resources) {
        super(model, resources);
    }


    /**
    * Creates the model that the table uses.
    * This returns a table model that's appropriate for creating a VLAN.
    */
    protected PortsTableModel createTableModel() {
        // The table shows the user's own tagged and untagged selections per device, not the gap
        // ports.
        return new EditPortsTableModel(getModel(), getResources());
    }


    /**
    * Sets the column widths.
    */
    protected void setTableColumnWidths() {
        TableColumnModel columnModel = getEditPortsTable().getColumnModel();
        // Assumes the table model has at least three columns. Widths are preferences only and may
        // be resized by the table.
        columnModel.getColumn(0).setPreferredWidth(120);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(200);
    }


    /**
    * Creates the wizard's port selection dialog, taking the default tagging
    * of each port from the model.
    */
    protected PortSelectionDlg createPortSelectionDialog(Selection    selection,
                                                         DeviceSupportGuide deviceSupportGuide) {
        DefaultVlanTagGuide vlanTagGuide = new DefaultVlanTagGuide() {
            public VlanTagAttribute getDefaultVlanTagState(DRNodeID nodeId, DRPortID portId) {
                // The default tagging for each port comes from the model. nodeId is not consulted.
                return new VlanTagAttribute(((CreateVLANModel) getModel()).shouldPortBeTaggedOnNewVLAN(portId));
            }

            public VlanTagAttribute getDefaultVlanTagState(DRNodeID nodeId, DRPortAggregationInfo agg) {
                // Aggregated ports always default to tagged, whatever the model says for their
                // member ports.
                return new VlanTagAttribute(true);
            }
        };
        return new CreateVLANWizardPortSelectionDialog(getResources(),
                                                       getParentFrame(),
                                                       this,
                                                       selection,
                                                       deviceSupportGuide,
                                                       vlanTagGuide,
                                                       (CreateVLANModel)getModel());
    }


    /**
    * A convenient place to do our validation.
    * This method checks all the fields on the panel to make sure they are
    * valid, and applies the fields to a domain object.
    * If this returns false the framework will not allow the user to proceed on
    * to the next step.
    *
    * @return boolean true if the fields are valid, false if for any other reason
    * the fields should not be applied!
    */
    public boolean checkAndApplyFields() {
        // The checks run in order, and the first one that fails stops the rest. Each helper
        // returns true when it has shown its own error, so at most one error dialog appears per
        // attempt to advance.
        if (! super.checkAndApplyFields())
            return false;

        if (displayErrorDialogForDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit(getModel()))
            return false;

        if (displayErrorDialogForDevicesOnWhichVLANsCantBeCreatedWithNoPorts())
            return false;

        // The duplicate VLAN ID and name checks run after the port checks because they depend on
        // the devices and ports just applied.
        if (CreateVLANWizardUtilities.displayErrorDialogForAnyDevicesAlreadyHaveThisVLANIDConfigured((CreateVLANModel) getModel(), this))
            return false;

        if (CreateVLANWizardUtilities.displayErrorDialogForAnyDevicesAlreadyHaveThisVLANNameConfigured((CreateVLANModel) getModel(), this))
            return false;


        return true;
    }


    /**
    * Convenience method for cast because we have to cast the model in so many
    * places.
    */
    private CreateVLANModel getCreateVLANModel() {
        return (CreateVLANModel) getModel();
    }


    /**
    * Checks each device.
    * If a VLAN on it would not have any ports, display an error dialog.
    *
    * @return boolean true if the error dialog was displayed, false otherwise.
    */
    private boolean displayErrorDialogForDevicesOnWhichVLANsCantBeCreatedWithNoPorts() {
        // Get the devices that the user select to have this VLAN created on.
        DRNodeInfo devices[] = getModel().getUserSelectedDevicesToBeConfigured();

        // Riffle through the list of devices that the user selected, and see
        // which ones don't have any ports selected.
        StringBuffer deviceNames = new StringBuffer();
        // This counts only devices that have no ports and also need port membership. It drives
        // both the singular/plural choice and the return value.
        int numDevicesThatNeedPortsSelected = 0;
        for (int i = 0; i < devices.length; i++) {
            // Get the tagged or untagged ports for this device.
            DRNodeID deviceID = (DRNodeID) devices[i].getId();
            PortDetails taggedPorts[] = ((CreateVLANModel) getModel()).getUserSelectedTaggedPorts(deviceID);
            // A null array from the model counts as zero ports.
            int numTaggedPorts = (taggedPorts != null) ? taggedPorts.length : 0;
            PortDetails untaggedPorts[] = getCreateVLANModel().getUserSelectedUntaggedPorts(deviceID);
            int numUntaggedPorts = (untaggedPorts != null) ? untaggedPorts.length : 0;

            // If there were no ports for this device, AND
            // ports are needed to configure a VLAN on this device, add it to the list.
            if (numTaggedPorts + numUntaggedPorts == 0 &&
                    ! getCreateVLANModel().canVLANBeCreatedWithNoPortMembership(devices[i])) {
                // This device didn't have any ports provisioned on the VLAN.
                // If this already isn't the first one, put a separator between
                // the names, and then append the name.
                if (++ numDevicesThatNeedPortsSelected > 1)
                    deviceNames.append("\n");

                deviceNames.append(devices[i].getDisplayName());
            }
        }

        // For a single device, deviceNames is passed directly as the MessageFormat argument, so
        // the singular message embeds the one name.
        if (numDevicesThatNeedPortsSelected > 0) {
            Object contents = null;

            // There were some devices that didn't have any ports provisioned.
            // If there was just one,
            if (numDevicesThatNeedPortsSelected == 1) {
                // Create a message that has one device name in it.
                contents = MessageFormat.format(getResourceString("IDS_EDIT_PORTS_NO_PORTS_SELECTED_ON_DEVICE"),
                                                deviceNames);
            } else {
                // There were at least two, so make the message plural
                StringBuffer errorText = new StringBuffer(getResourceString("IDS_EDIT_PORTS_NO_PORTS_SELECTED_ON_DEVICES"));
                errorText.append("\n");

                // If there are more than 'n' devices, put the name in a scrollable list. This
                // is so the dialog doesn't get so large that we get off screen.
                final int MAX_DEVICES_ON_LABEL = 3;
                // For example, 4 devices go into a scrolling list, while 2 or 3 are appended to
                // the message text.
                if (numDevicesThatNeedPortsSelected > MAX_DEVICES_ON_LABEL) {
                    // Create a text area with the device names in it
                    DisplayOnlyTextArea deviceTextArea = new TabIndentedDisplayOnlyTextArea(deviceNames.toString());

                    // Put the device names in a scrolling pane.
                    JScrollPane scrollPane = new JScrollPane(deviceTextArea);
                    // A fixed small preferred size keeps the dialog height bounded no matter how
                    // many names the list holds.
                    scrollPane.setPreferredSize(new Dimension(50, 85));

                    // Show the message text followed by the scrolling pane
                    contents = new Object[] {
                                   errorText.toString(),
                                   scrollPane
                               };
                } else {
                    // There were less than 'n', so just put the name in the label.
                    errorText.append(deviceNames);
                    contents = errorText.toString();
                }
            }

            // Display the error message with the list of devices on which we
            // couldn't create a VLAN.
            OptionPane.showMessageDialog(this, contents, JOptionPane.ERROR_MESSAGE);
        }

        // True tells checkAndApplyFields that an error was shown and the step must not advance.
        return (numDevicesThatNeedPortsSelected > 0);
    }



    /**
    * Allows the subclass add components to the button panel.
    * This is called after the original buttons have been created and set on the
    * panel.
    */
    protected void createAdditionalButtonPanelComponents(JPanel buttonPanel, GridBagConstraints gbc) {
        // Create the constraints for the next component
        gbc.gridx = 0;
        // This modifies the caller's constraints in place. It moves to the row below the existing
        // buttons and spans three columns from the left edge.
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 3;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;

        // Fix up the next text and add the text area.
        String nextText = SISystemInfo.getSystemInfo().formatAppName(0,
                                                                     getResourceString("IDS_EDIT_PORTS_NEXT"));
        // The note is display-only text, and the application name is formatted into the resource
        // string.
        buttonPanel.add(new DisplayOnlyTextArea(nextText), gbc);
    }





    //*******
    // The table model used in this wizard panel to display the tagged and untagged
    // ports.
    //*******
    private static class EditPortsTableModel extends AbstractCreateVLANPortsTableModel {
        /**
        * Constructor
        *
        * @param model the model that's used to interact with the server.
        * @param resources the resource bundle used to obtain localized
        *                  strings to display on the GUI
        */
        EditPortsTableModel(VLANConfigurationModel model, ResourceBundle resources) {
            super(model, resources);
        }

        /**
        * Returns the untagged ports that can host the specified VLAN.
        */
        protected PortDetails[] getUntaggedPortsForCurrentDevice() {
            return m_model.getUserSelectedUntaggedPorts(m_currentDevice);
        }

        /**
        * Returns the tagged ports that can host the specified VLAN.
        */
        protected PortDetails[] getTaggedPortsForCurrentDevice() {
            return m_model.getUserSelectedTaggedPorts(m_currentDevice);
        }

    } // End class EditPortsTableModel
} // end class CreateVLANWizardEditPortsPanel
