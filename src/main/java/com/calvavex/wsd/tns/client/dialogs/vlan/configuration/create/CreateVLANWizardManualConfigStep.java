package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.ResourceBundle;

/**
 * Create VLAN Wizard Manual Config Step
 */
class CreateVLANWizardManualConfigStep extends VLANConfigurationWizardStep {
	/**
	 * Constructor. Creates step with the neccessary panel, initialised with the model
	 * @param model	the model
	 */
	public CreateVLANWizardManualConfigStep(CreateVLANModel model, ResourceBundle rb) {
		super(rb, "IDS_MANUAL_CONFIG_TITLE", "IDS_VLANConfigHelp", "IDS_ManualConfigHelp");
		setPanel(new CreateVLANWizardManualConfigPanel(model, rb));
		// The intro text is passed through formatAppName before display, so the resource should be
		// written for that formatting rather than shown raw.
		String intro = SISystemInfo.getSystemInfo().formatAppName(
				0, rb.getString("IDS_MANUAL_CONFIG_INTRO"));
		setLeadin(intro);
	}

	/**
	 * @see VLANConfigurationWizardStep#startActions()
	 */
	public void startActions() {
		// Reloads the panel from the model each time the step starts, so choices made in earlier
		// steps show up here.
		getPanel().initialiseFromModel();
	}

	/**
	 * @see VLANConfigurationWizardStep#beforeDisplay()
	 */
	public void beforeDisplay() {
	}
}
