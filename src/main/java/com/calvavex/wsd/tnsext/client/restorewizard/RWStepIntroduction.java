package com.calvavex.wsd.tnsext.client.restorewizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import javax.swing.JPanel;

/**
 * First step in the restore wizard, basic information.
 */
public class RWStepIntroduction extends WCWizardStep {

	public RWStepIntroduction(RWRestoreWizard wizard, RWRestoreWizardData wizardData) {
		super(wizard, wizardData, "IDS_HLP_STEP1");

		setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
		setTitle(m_wizard.getString("IDS_INTRO_TITLE"));
		setLeadin(m_wizard.getString("IDS_INTRO_TEXT"));
		setActionPanel(new JPanel());

		// Set before any step is shown. When the device has backups, the replacement step is
		// skipped, so this stays the source. Otherwise RWStepReplacement replaces it.
		wizardData.setSourceDevice(wizardData.getSelectedDevice().getDevStruct().getPhysID());		// Source defaults to the selected device.
	}


	public boolean backValid() {
		return false;		// First step in wizard, disable back button.
	}
	public boolean finishValid() {
		return false;
	}

}
