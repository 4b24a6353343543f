/*
 * Builds the wizard step for choosing VLANs. It passes the title and help resource keys to the
 * base step and installs a choose-VLANs panel that shares the given model.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;

import java.util.ResourceBundle;

class EditVLANsWizardChooseVLANsStep extends VLANConfigurationWizardStep
{
    public EditVLANsWizardChooseVLANsStep(EditVLANsModel model, ResourceBundle rb)
    {
        super(rb, "IDS_CHOOSE_VLANS_TITLE",
                "IDS_VLANConfigHelp",
                "IDS_EditVLANChooseVLANStepHelp");
        
        // Create the panel.
        setPanel(new EditVLANsChooseVLANsPanel(model, rb));
    }
}
