/*
 * Lists, per device, the ports that the model reports must be configured by hand, in the same
 * two-column port table as the other edit steps. createTableModel returns a table model filled
 * from getPortsToBeManuallyConfigured, and setTableColumnWidths sizes the manual-config table's
 * columns by the shared column indexes.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANWizardManualConfigPanel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortsTableModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel;

import java.util.ResourceBundle;

import javax.swing.table.TableColumnModel;

/**
 * Wizard panel displayed when the user needs to manually configure the ports on
 * one or more switches.
 *
 *
 * @see AbstractVLANWizardManualConfigPanel for details of how this panel works.
 * 
 */
class EditVLANsWizardManualConfigPanel extends AbstractVLANWizardManualConfigPanel
{
    EditVLANsWizardManualConfigPanel(EditVLANsModel model, ResourceBundle resources)
    {
        super(model, resources);
    }
    
    
    protected PortsTableModel createTableModel()
    {
        return new ManualConfigPortsTableModel(getModel(), getResources());
    }

    
    protected void setTableColumnWidths()
    {
        TableColumnModel columnModel = getManualConfigPortsTable().getColumnModel();
        
        // These are the same 120 and 200 widths that the fill-in-gaps panel uses, keyed to the
        // port-name and connected-item columns.
        columnModel.getColumn(AbstractEditVLANsPortsTableModel.PORT_COLUMN)
                             .setPreferredWidth(120);
        
        columnModel.getColumn(AbstractEditVLANsPortsTableModel.CONNECTED_TO_COLUMN)
                             .setPreferredWidth(200);
    }
    

    private static class ManualConfigPortsTableModel extends AbstractEditVLANsPortsTableModel
    {
        ManualConfigPortsTableModel(VLANConfigurationModel model, ResourceBundle resources)
        {
            super(model, resources);    
        }
    
        protected PortDetails[] getPortDetailsForDevice()
        {
            // Called during each background load for the current device; a null result leaves the
            // table empty.
            return m_model.getPortsToBeManuallyConfigured(m_currentDevice);
        }
    }
}
