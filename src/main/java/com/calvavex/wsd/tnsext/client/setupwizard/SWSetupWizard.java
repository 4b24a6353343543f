package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardMain;

import java.util.Vector;

public class SWSetupWizard extends WCWizardMain
{

	/**
	 * These indices must match the order the steps are added in, because nextStep skips screens by
	 * adding counts to m_logIndex.
	 */
	private static final int INTRO = 0;
	private static final int TYPE = 1;
	private static final int SOURCE_DEV = 2;
	private static final int SOURCE_BAK = 3;
	private static final int TARGETS = 4;
	private static final int SUMMARY = 5;

	public SWSetupWizard(SWClientCommand client, Vector devices)
	{
		super(client,
				"com.calvavex.wsd.tnsext.client.setupwizard.setupwizard",
				"IDS_HELP_PACKAGE"
		);

		SWSetupWizardData wizardData = new SWSetupWizardData();
		setWizardData(wizardData);

		// Set the number of steps:

		setStepCount( 6 );

		// Initialize each of the steps:

		setStep(INTRO, new SWStepIntroduction(this, wizardData));
		setStep(TYPE, new SWStepSourceType(this, wizardData));
		setStep(SOURCE_DEV, new SWStepSourceDevice(this, wizardData));
		setStep(SOURCE_BAK, new SWStepSourceBackup(this, wizardData));
		setStep(TARGETS, new SWStepTargetDevices(this, wizardData));
		setStep(SUMMARY, new SWStepSummary(this, wizardData));

	}

	public int nextStep(int currentStep)
	{
		SWSetupWizardData wizardData = (SWSetupWizardData)m_wizardData;
		// Reset on every Next so an error from an earlier pass does not carry over.
		wizardData.setErrorStatus(SWSetupWizardData.ERROR_OK);

		if (currentStep == TYPE)
		{
			if (wizardData.getIsLiveDevice())
			{
				if (wizardData.getSupportedTypes().length <= 0)
				{
					// From TYPE (1), skipping 3 steps passes SOURCE_DEV, SOURCE_BAK and TARGETS to
					// reach SUMMARY (5).
					wizardData.setErrorStatus(SWSetupWizardData.ERROR_NO_LIVE_DEVS);

					// Skip 3 steps to go all the way to the Summary screen.

					m_logIndex += 3;
				}

			}
			else
			{
				if (wizardData.getTypeBackupDescrs().length > 0)
				{
					// A backup source skips SOURCE_DEV so that SOURCE_BAK comes next. A live
					// source with supported types changes nothing and goes on to SOURCE_DEV.
					m_logIndex++;
				}
				else
				{
					wizardData.setErrorStatus(SWSetupWizardData.ERROR_NO_BACKKUPS);
					// Skip 3 steps to go all the way to the Summary screen.

					m_logIndex += 3;
				}
			}
		}
		else if (currentStep == SOURCE_DEV)
		{
			WCDeviceInfo[] targets =
					wizardData.determineAvailableTargets();

			if (targets.length > 0)
			{
				wizardData.setCurrentAvailableTargets(targets);
				// Skips SOURCE_BAK so that a live source goes straight to TARGETS.
				m_logIndex++;
			}
			else
			{
				wizardData.setErrorStatus(SWSetupWizardData.ERROR_NO_TARGETS_FOR_LIVE);

				// Skip 2 steps to go all the way to the Summary screen.

				m_logIndex += 2;
			}

		}
		else if (currentStep == SOURCE_BAK)
		{
			WCDeviceInfo[] targets =
					wizardData.determineAvailableTargets();

			if (targets.length > 0)
			{
				// TARGETS directly follows SOURCE_BAK, so no adjustment is needed here.
				wizardData.setCurrentAvailableTargets(targets);
			}
			else
			{
				wizardData.setErrorStatus(SWSetupWizardData.ERROR_NO_TARGETS_FOR_BACKKUP);

				// Skip 1 step to go past the Targets screen to the Summary screen.

				m_logIndex += 1;
			}
		}

		// All changes to m_logIndex above must be made before this call.
		return super.nextStep(currentStep);
	}

}
