/*
 * Shows, per device, the ports that the model says are needed to fill gaps, in the two-column port
 * table shared with the other edit steps. createTableModel supplies a table model whose rows come
 * from getPortsRequiredToFillInGaps, and setTableColumnWidths sizes that table's columns.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANWizardFillInGapsPanel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortsTableModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel;

import java.util.ResourceBundle;

import javax.swing.table.TableColumnModel;

public class EditVLANsWizardFillInGapsPanel extends AbstractVLANWizardFillInGapsPanel
{
    EditVLANsWizardFillInGapsPanel(EditVLANsModel model, ResourceBundle resources)
    {
        super(model, resources);
    }

    
    protected PortsTableModel createTableModel()
    {
        return new FillInGapsTableModel(getModel(), getResources());
    }
    
    
    protected void setTableColumnWidths()
    {
        TableColumnModel columnModel = getPortsTable().getColumnModel();
        
        // Widths are set by the shared column indexes, so they follow the order used by
        // getValueAt: 120 for the port name and 200 for the connected item.
        columnModel.getColumn(AbstractEditVLANsPortsTableModel.PORT_COLUMN)
                             .setPreferredWidth(120);
        
        columnModel.getColumn(AbstractEditVLANsPortsTableModel.CONNECTED_TO_COLUMN)
                             .setPreferredWidth(200);
    }
    
    
    private static class FillInGapsTableModel extends AbstractEditVLANsPortsTableModel
    {
        FillInGapsTableModel(VLANConfigurationModel model, ResourceBundle resources)
        {
            super(model, resources);    
        }
    
        protected PortDetails[] getPortDetailsForDevice()
        {
            // Runs off the Swing thread during each load, for the device most recently passed to
            // setDevice; a null result gives an empty table.
            return m_model.getPortsRequiredToFillInGaps(m_currentDevice);
        }
    }
    
}
