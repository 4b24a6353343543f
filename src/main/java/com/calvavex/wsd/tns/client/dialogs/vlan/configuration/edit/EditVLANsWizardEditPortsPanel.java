package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportGuide;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANWizardEditPortsPanel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortsTableModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;

/**
 * Edit-ports panel that adds one rule to the base checks: every device to be configured needs at
 * least one selected port.
 */
class EditVLANsWizardEditPortsPanel extends AbstractVLANWizardEditPortsPanel
{
    EditVLANsWizardEditPortsPanel(EditVLANsModel model, ResourceBundle resources)
    {
        super(model, resources);    
    }


	protected PortsTableModel createTableModel()
	{
	    return new EditPortsTableModel(getModel(), getResources());   
	}


    protected void setTableColumnWidths()
    {
        TableColumnModel columnModel = getEditPortsTable().getColumnModel();
        
        // Preferred widths only. The indices come from the shared table model, so they line up
        // with the values it returns.
        columnModel.getColumn(AbstractEditVLANsPortsTableModel.PORT_COLUMN)
                             .setPreferredWidth(120);
        
        columnModel.getColumn(AbstractEditVLANsPortsTableModel.CONNECTED_TO_COLUMN)
                             .setPreferredWidth(200);
    }
    
    
    protected PortSelectionDlg createPortSelectionDialog(Selection selection,
                                                         DeviceSupportGuide deviceSupportGuide)
    {
        return new PortSelectionDlg(getParentFrame(),
                                    this,
                                    selection, 
                                    deviceSupportGuide,
                                    true);
    }
    
    
    /**
     * Invoked by the wizard framework when the user clicks 'Next'.
     * 
     * Performs the standard edit checks defined by AbstractVLANWizardEditPortsPanel
     * but also checks that at least one edit port has been configured on each device.
     * 
     * @return  True if the edits made by the user are valid and false if there are any
     *          errors.  This is used by the wizard to determine whether it should move
     *          to the next step.
     */
    public boolean checkAndApplyFields()
    {
        // The device check, and its dialog, only run once the base checks pass.
        if (!super.checkAndApplyFields()) return false;
        // A true result means the error dialog was shown, so the wizard stays on this step.
        if (showDevicesWithNoPortsSelectedErrorDialog()) return false;
        
        return true;
    }
    

    
    /**
     * Checks to see if the user selected any edit ports for any controlled devices.
     * Displays an error dialog if at least one device was found that had no edit ports
     * selected.
     * 
     * @return  False if at least one edit port was selected for each controlled device.
     */
    private boolean showDevicesWithNoPortsSelectedErrorDialog()
    {
        // Get the array of controlled devices.
        DRNodeInfo[] devices = getModel().getUserSelectedDevicesToBeConfigured();
        
        int numDevicesWithNoPortsSelected = 0;
        StringBuffer deviceNames = new StringBuffer();
        // With no devices, no dialog is shown and the check passes.
        for (int i = 0; i < devices.length; i++)
        {
            // Check to see how many edit ports the user selected on this device.
            DRNodeID deviceID = (DRNodeID)devices[i].getId();
            PortDetails[] selectedPorts = 
                ((EditVLANsModel)getModel()).getUserSelectedPortsToBeConfigured(deviceID);
            
            // A null result and an empty array both count as no ports selected.
            if (selectedPorts == null || selectedPorts.length == 0)
            {
                numDevicesWithNoPortsSelected++;
                
                // Names are separated by newlines with no leading one; for missing devices A and C
                // the text is "A\nC".
                if (numDevicesWithNoPortsSelected > 1) deviceNames.append("\n");
                
                deviceNames.append(devices[i].getDisplayName());
            }
        }
            
        if (numDevicesWithNoPortsSelected > 0)
        {
            Object contents = null;
            
            if (numDevicesWithNoPortsSelected == 1)
            {
                // With one device, its name fills the single-device message.
                contents = MessageFormat.format(
                                    getResourceString("IDS_EDIT_PORTS_NO_PORTS_SELECTED_ON_DEVICE"), 
                                    deviceNames);
            }
            else
            {
                StringBuffer errorText = new StringBuffer();
                errorText.append(getResourceString("IDS_EDIT_PORTS_NO_PORTS_SELECTED_ON_DEVICES"));
                errorText.append("\n");
                
                // Four or more names go into a 50x85 scrollable area so a long list does not
                // stretch the dialog. Two or three are appended under the heading instead.
                if (numDevicesWithNoPortsSelected > 3)
                {
                    DisplayOnlyTextArea deviceTextArea = 
                        new TabIndentedDisplayOnlyTextArea(deviceNames.toString());
                  
                    JScrollPane scrollPane = new JScrollPane(deviceTextArea);
                    scrollPane.setPreferredSize(new Dimension(50, 85));
                    
                    contents = new Object[] { errorText.toString(), scrollPane };                    
                }
                else
                {
                    errorText.append(deviceNames);
                                
                    contents = errorText.toString();
                }                
            }
            
            OptionPane.showMessageDialog(this, contents, JOptionPane.ERROR_MESSAGE);
        }
        
        return (numDevicesWithNoPortsSelected > 0);
    }
    

    /**
     * Rows are the ports the user chose to configure on the current device.
     */
    private static class EditPortsTableModel extends AbstractEditVLANsPortsTableModel
    {
        EditPortsTableModel(VLANConfigurationModel model, ResourceBundle resources)
        {
            super(model, resources);    
        }
    
        protected PortDetails[] getPortDetailsForDevice()
        {
            return m_model.getUserSelectedPortsToBeConfigured(m_currentDevice);
        }
    }
}
