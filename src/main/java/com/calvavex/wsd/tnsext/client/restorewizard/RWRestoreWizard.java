package com.calvavex.wsd.tnsext.client.restorewizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardMain;

import java.util.Vector;

/**
 * The Restore Wizard: sets up the wizard data and the steps, and decides which step is shown next.
 */
public class RWRestoreWizard extends WCWizardMain {

	/**
	 * Indices must match the setStep order below. nextStep relies on TELNET coming right before
	 * SUMMARY, and on REPLACEMENT coming right before BACKUP.
	 */
	private static final int INTRO = 0;
	private static final int PATH = 1;
	private static final int REPLACEMENT = 2;
	private static final int BACKUP = 3;
	private static final int TELNET = 4;
	private static final int SUMMARY = 5;



	//-----------------------------------------------------------------------------------------------------------------
	// <section>    Section:        Package Level Functions
	//-----------------------------------------------------------------------------------------------------------------


	/**
	 * Constructor.
	 *
	 * @param client       a reference to the command which created this wizard.
	 * @param devices      a Vector of selected dataRep items.
	 */
	public RWRestoreWizard(RWClientCommand client, Vector devices) {
		super(client, "com.calvavex.wsd.tnsext.client.restorewizard.restorewizard", "IDS_HELP_PACKAGE");

		RWRestoreWizardData wizardData = new RWRestoreWizardData(devices);
		setWizardData(wizardData);		// Controller + model.

		// Count the number of step (panels) that'll be added to this wizard.
		setStepCount(6);
		setStep(INTRO,          new RWStepIntroduction(this, wizardData));
		setStep(PATH,           new RWStepNoBackups(this, wizardData));
		setStep(REPLACEMENT,    new RWStepReplacement(this, wizardData));
		setStep(BACKUP,         new RWStepSpecifyBackup(this, wizardData));
		setStep(TELNET,         new RWStepTelnetLogin(this, wizardData));
		setStep(SUMMARY,        new RWStepSummary(this, wizardData));
	}


	/**
	 * Determines the next step (JPan) to display. If the selected device has backups, the path and replacement steps
	 * are skipped. If the user doesn't indicate a replacement, or no compatible devices exist, the summary step is
	 * shown with the corresponding error status. The telnet step is skipped when no telnet login info is required.
	 *
	 * @param currStep  step number of the currently visible JPan.
	 *
	 * @return          the panel number for the panel which is to displayed next.
	 */
	public int nextStep(int currStep) {

		RWRestoreWizardData wizardData = (RWRestoreWizardData) m_wizardData;
		// Each index set here is one before the step to be shown, since the next step is
		// m_logIndex + 1. With backups, REPLACEMENT (2) leads to BACKUP (3).
		if ((currStep == INTRO) && (wizardData.getNumBackupsForSelDev() > 0))
			m_logIndex = REPLACEMENT;	// Skips the path and replacement steps.

		if (currStep == PATH) {
			if (!wizardData.getIsReplacement()) {		// Didn't return "yes".
				wizardData.setErrorStatus(RWRestoreWizardData.ERROR_NOT_REPLACEMENT);
				m_logIndex = TELNET;	// Next step is the summary.
			} else if (wizardData.getCompatibleDevs().size() == 0) {		// No compatible devices.
				wizardData.setErrorStatus(RWRestoreWizardData.ERROR_NO_COMPATIBLE_BACKKUPS);
				m_logIndex = TELNET;	// Next step is the summary.
			}
		}

		// On the normal path, m_logIndex is BACKUP (3), so 3 + 1 == TELNET and the telnet step can
		// be skipped. After an error, m_logIndex is already TELNET (4), so the summary is shown
		// next.
		if ((m_logIndex + 1 == TELNET) && (!wizardData.isTelnetLoginInfoRequired()))
			m_logIndex++;			// Don't need telnet info, go to the summary step.

		return super.nextStep(currStep);
	}
}
