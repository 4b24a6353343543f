package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANWizardFillInGapsPanel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortsTableModel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationModel;

import java.util.ResourceBundle;

import javax.swing.table.TableColumnModel;

/**
 * The panel for the Fill In Gaps step of the create vlan wizard.
 */
public class CreateVLANWizardFillInGapsPanel extends AbstractVLANWizardFillInGapsPanel {

    /**
    * Constructor
    */
    CreateVLANWizardFillInGapsPanel(CreateVLANModel model, ResourceBundle resources) {
        super(model, resources);
    }


    /**
    * Creates the table model that the table uses.
    * This returns a table model that's appropriate for creating
    * a VLAN.
    */
    protected PortsTableModel createTableModel() {
        // The table lists only the ports required to fill gaps, not the user's original selection.
        return new FillInGapsTableModel(getModel(), getResources());
    }


    /**
    * Sets the column widths.
    * This is called after the table model is set on the table.
    */
    protected void setTableColumnWidths() {
        TableColumnModel columnModel = getPortsTable().getColumnModel();
        // These match the edit-ports panel widths, so both steps lay out the same three columns
        // alike.
        columnModel.getColumn(0).setPreferredWidth(120);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(200);
    }


    /*
    * Checks and applies the data
    */
    public boolean checkAndApplyFields() {
        if (! super.checkAndApplyFields())
            return false;

        // The duplicate ID and name checks run only when the user has not chosen the
        // don't-use-additional-ports option. With that option selected they are skipped entirely.
        if (! m_dontUseAdditionalPortsRadioButton.isSelected()) {
            if (CreateVLANWizardUtilities.displayErrorDialogForAnyDevicesAlreadyHaveThisVLANIDConfigured((CreateVLANModel) getModel(), this))
                return false;

            if (CreateVLANWizardUtilities.displayErrorDialogForAnyDevicesAlreadyHaveThisVLANNameConfigured((CreateVLANModel) getModel(), this))
                return false;
        }

        return true;
    }




    //*******
    // The table model used in this wizard panel to display the tagged and untagged
    // ports.
    //*******
    private static class FillInGapsTableModel extends AbstractCreateVLANPortsTableModel {
        /**
        * Constructor
        *
        * @param model the model that's used to interact with the server.
        * @param resources the resource bundle used to obtain localized
        *                  strings to display on the GUI
        */
        FillInGapsTableModel(VLANConfigurationModel model, ResourceBundle resources) {
            super(model, resources);
        }


        /**
        * Returns the untagged ports that can host the specified VLAN.
        */
        protected PortDetails[] getUntaggedPortsForCurrentDevice() {
            // The model computes this per device. The model keeps the gap ports apart from the
            // user-selected ports shown on the edit-ports step.
            return m_model.getUntaggedPortsRequiredToFillInGaps(m_currentDevice);
        }


        /**
        * Returns the tagged ports that can host the specified VLAN.
        */
        protected PortDetails[] getTaggedPortsForCurrentDevice() {
            return m_model.getTaggedPortsRequiredToFillInGaps(m_currentDevice);
        }
    } // End class FillInGapsTableModel
}
