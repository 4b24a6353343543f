package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;

import java.util.ResourceBundle;

/**
 * Create VLAN Wizard Name and ID Step
 */
class CreateVLANWizardNameAndIDStep extends VLANConfigurationWizardStep {
	/**
	 * Constructor. Creates step with the neccessary panel, initialised with the model
	 * @param model	the model
	 */
	public CreateVLANWizardNameAndIDStep(CreateVLANModel model, ResourceBundle rb) {
        super(rb, "IDS_NAME_AND_ID_TITLE", "IDS_VLANConfigHelp", "IDS_NameAndIDHelp");
		setPanel(new CreateVLANNameAndIDPanel(model, rb));
	}

	/**
	 * Always false, so the wizard offers no way back from this step.
	 */
	public boolean backValid() {
		return false;
    }
}
