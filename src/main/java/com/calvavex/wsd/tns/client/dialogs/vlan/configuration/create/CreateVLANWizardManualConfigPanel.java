package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANWizardManualConfigPanel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortsTableModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel;

import java.util.ResourceBundle;

import javax.swing.table.TableColumnModel;

/**
 * Panel displayed in the Create VLAN Wizard Manual Config Step.
 */
class CreateVLANWizardManualConfigPanel extends AbstractVLANWizardManualConfigPanel {
	/**
	 * Simple Constructor.
	 * @param model	model to source data from
	 */
	CreateVLANWizardManualConfigPanel(CreateVLANModel model, ResourceBundle rb) {
		// The model is passed to the base panel, which the table model and column setup then read
		// through getModel() and getResources().
		super(model, rb);
	}
	
	/**
	 * Create a Table Model for the Manual Config Ports Table.
	 * @return a model for the table
	 */
	protected PortsTableModel createTableModel() {
		return new ManualConfigPortsTableModel(getModel(), getResources());
	}
	
	/**
	 * Set the column widths in the manual config ports table
	 */
	protected void setTableColumnWidths() {
		TableColumnModel columnModel = getManualConfigPortsTable().getColumnModel();
		// Indices 0 to 2 follow the column order of ManualConfigPortsTableModel; these are
		// preferred widths only, so the table layout may still resize them.
		columnModel.getColumn(0).setPreferredWidth(120);
		columnModel.getColumn(1).setPreferredWidth(50);
		columnModel.getColumn(2).setPreferredWidth(200);
	}
	
	/**
	 * Table model for the Manual Config Ports Table.
	 * This subclass of AbstractCreateVLANPortsTableModel must implement 2 methods which
	 * provide the necessary details to populate the table.
	 */
	private static class ManualConfigPortsTableModel extends AbstractCreateVLANPortsTableModel {
        /**
         * Simple Constructor.
         * @param model model to source data from
         * @param rb resource bundle
         */
        ManualConfigPortsTableModel(VLANConfigurationModel model, ResourceBundle rb) {
        	super(model, rb);
        }

		/**
		 * Get details of untagged ports for the current device. 
		 * @see AbstractCreateVLANPortsTableModel#getUntaggedPortsForCurrentDevice()
		 */
		protected PortDetails[] getUntaggedPortsForCurrentDevice() {
			// Only ports still needing manual configuration on the device currently shown are
			// listed, not every port selected for the VLAN.
			return m_model.getUntaggedPortsToBeManuallyConfigured(m_currentDevice);
		}

		/**
		 * Get details of tagged ports for the current device.
		 * @see AbstractCreateVLANPortsTableModel#getTaggedPortsForCurrentDevice()
		 */
		protected PortDetails[] getTaggedPortsForCurrentDevice() {
			return m_model.getTaggedPortsToBeManuallyConfigured(m_currentDevice);
		}
	}
}
