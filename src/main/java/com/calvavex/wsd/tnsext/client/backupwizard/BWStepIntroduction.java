package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import javax.swing.JPanel;

public class BWStepIntroduction extends WCWizardStep
{

	// ~ CONSTRUCTION =============================================================

	/**
	 * Creates the introdution step
	 * 
	 * @param wizard
	 * @param wizardData
	 */
	public BWStepIntroduction(BWBackupWizard wizard, BWBackupWizardData wizardData)
	{
		// The introduction has an empty action panel and only shows its title and lead-in.
		super(wizard, wizardData, "IDS_HLP_STEP1");
		setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
		setTitle(m_wizard.getString("IDS_INTRO_TITLE"));
		setLeadin(m_wizard.getString("IDS_INTRO_TEXT"));
		setActionPanel(new JPanel());
	}

	// ~ PUBLIC METHODS ===========================================================

	/**
	 * overridden to control when the wozard can complete
	 * 
	 * @return false to not allow the wizard to complete.
	 */
	public boolean finishValid()
	{
		return false;
	}

	/**
	 * overridden to control whether the wizard can go back
	 * 
	 * @return false to not allow the wizard to go back.
	 */
	public boolean backValid()
	{
		return false;
	}
}
