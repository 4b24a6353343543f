/*
 * Builds the port-editing step of the create-VLAN wizard, passing resource keys for its title,
 * intro and help to the base step.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;

import java.util.ResourceBundle;

/**
* WizardStep for VLAN configuration wizard
*/
class CreateVLANWizardEditPortsStep extends VLANConfigurationWizardStep {
    public CreateVLANWizardEditPortsStep(CreateVLANModel model, ResourceBundle rb) {
        super(rb, "IDS_EDIT_PORTS_TITLE", "IDS_EDIT_PORTS_INTRO", "IDS_VLANConfigHelp",
              "IDS_EditPortsHelp");

        // The panel gets the same model the wizard hands to every other step.
        setPanel(new CreateVLANWizardEditPortsPanel(model, rb));
    }
}
