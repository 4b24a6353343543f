package com.calvavex.wsd.tnsext.client.restorewizard;

import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import javax.swing.BorderFactory;

/**
 * Asks the user whether the selected device is a replacement for a previously backed-up device.
 */
public class RWStepNoBackups extends WCWizardStep {

	protected WizardOptionList m_valueOptionList;
	protected WizardOption m_valueOption[];


	/**
	 * Constructor.
	 *
	 * @param wizard    a reference to the RWRestoreWizard that's the parent of this panel. Used to access the strings and images in the .properties file.
	 * @param wizardData   a reference to the wizard data holder; used to query and store information about the selected device and backups.
	 */
	public RWStepNoBackups(RWRestoreWizard wizard, RWRestoreWizardData wizardData) {
		super(wizard, wizardData, "IDS_HLP_STEP2");

		setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
		setTitle(m_wizard.getString("IDS_NO_BACKUPS_TITLE"));
		setLeadin(m_wizard.getString("IDS_NO_BACKUPS_TEXT"));

		m_valueOptionList = new WizardOptionList(1);

		// Create the varous value options.
		m_valueOption = new WizardOption[2];
		// The option values reuse the error constants. checkFields treats ERROR_OK as "yes", so
		// these two values must stay distinct.
		m_valueOption[0] = new WizardOption(m_wizard.getString("IDS_REPLACEMENT_YES"), m_wizard.getString("IDS_REPLACEMENT_YES_TEXT"), RWRestoreWizardData.ERROR_OK, true, null);
		m_valueOption[1] = new WizardOption(m_wizard.getString("IDS_REPLACEMENT_NO"), m_wizard.getString("IDS_REPLACEMENT_NO_TEXT"), RWRestoreWizardData.ERROR_NOT_REPLACEMENT, false, null);

		// Add the options to the WizardOptionList, and add the WizardOptionList to the actionPanel.
		for (int i = 0; i < m_valueOption.length; i++)
			m_valueOptionList.addOption(m_valueOption[i]);

		WizardOptionListPanel panel = new WizardOptionListPanel(m_valueOptionList);
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 0));
		setActionPanel(panel);
	}


	/**
	 * Stores the user's replacement choice in the wizard data.
	 *
	 * @return    true always.
	 */
	public boolean checkFields() {

		// Only the first selected option is read. An empty selection would throw here.
		WizardOption[] options = m_valueOptionList.getSelectedOptions();
		((RWRestoreWizardData) m_wizardData).setIsReplacement((options[0].getEnum() == RWRestoreWizardData.ERROR_OK));

		return true;
	}

	public boolean finishValid() {
		return false;
	}

}
