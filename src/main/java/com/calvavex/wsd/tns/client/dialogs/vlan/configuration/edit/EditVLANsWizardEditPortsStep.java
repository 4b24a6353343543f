/*
 * Builds the wizard step where the ports to edit are picked. It gives the base step its title,
 * intro and help keys and installs the edit-ports panel on the shared model.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;

import java.util.ResourceBundle;

class EditVLANsWizardEditPortsStep extends VLANConfigurationWizardStep
{
    public EditVLANsWizardEditPortsStep(EditVLANsModel model, ResourceBundle rb)
    {
        super(rb, "IDS_EDIT_PORTS_TITLE",
                "IDS_EDIT_PORTS_INTRO",
                "IDS_VLANConfigHelp",
                "IDS_EditVLANPortsStepHelp");
        
        // Create the panel.
        setPanel(new EditVLANsWizardEditPortsPanel(model, rb));
    }


	public boolean backValid()
	{
		// Always false, so this step never reports going back as valid.
		return false;
	}
}
