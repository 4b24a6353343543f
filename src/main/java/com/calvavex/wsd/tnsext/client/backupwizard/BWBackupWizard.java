package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardMain;

import java.util.Vector;

public class BWBackupWizard extends WCWizardMain
{
  //  step indexes
  private static final int INTRO = 0;
  private static final int PATH = 1;
  private static final int CUSTOM = 2;
  private static final int TELNET = 3;
  private static final int LABEL = 4;
  private static final int SCHEDULE = 5;
  private static final int SUMMARY = 6;

  //***************************************************************************
  /** Constructor.

      @param commandHandler the client command that launched the wizard.
      @param originalDevices the devices selected when the wizard was launched.
  **/
  public BWBackupWizard(BWClientCommand commandHandler, Vector originalDevices)
  {
    super(commandHandler, "com.calvavex.wsd.tnsext.client.backupwizard.BWResources", "IDS_HELP_PACKAGE");

    BWBackupWizardData wizardData = new BWBackupWizardData(originalDevices);
    setWizardData(wizardData);
    // The step count is one past the highest index, so SUMMARY must stay the last step and any
    // added step needs the count raised.
    setStepCount(SUMMARY+1);

    setStep(INTRO, new BWStepIntroduction(this, wizardData));
    setStep(PATH, new BWStepChooseSelectionType(this, wizardData));
    setStep(CUSTOM, new BWStepCustomSelection(this, wizardData));
    setStep(TELNET, new BWStepTelnetLogin(this, wizardData));
    setStep(LABEL, new BWStepLabelComments(this, wizardData));
    setStep(SCHEDULE, new BWStepSchedule(this, wizardData));
    setStep(SUMMARY, new BWStepSummary(this, wizardData));    
  } // BWBackupWizard(BWClientCommand, Vector)


  /** define the series of Wizard pages to display.
  **/
  public int nextStep(int stepIndex)
  {
    // This cast relies on the constructor having installed a BWBackupWizardData.
    BWBackupWizardData wizardData = (BWBackupWizardData)m_wizardData;

    //  if no supported devices in the selection skip to summary
    if (stepIndex == INTRO && wizardData.getSupportedTypes().length == 0)
      m_logIndex = SUMMARY - 1;
      
    // the custom selection step is skipped unless a custom selection was
    // chosen; if there are no supported devices in the selected set, skip to
    // summary
    if (m_logIndex + 1 == CUSTOM && 
        wizardData.getSelType() != BWBackupWizardData.SEL_TYPE_CUSTOM) 
    {
      // Jumping to SUMMARY - 1 also skips the telnet check below, because m_logIndex + 1 then
      // equals SUMMARY rather than TELNET.
      if (wizardData.getNumSupportedSelDevs() == 0)
        m_logIndex = SUMMARY - 1;
      else
        m_logIndex++;
    }
    
    // skip telnet login if it's not required
    if (m_logIndex + 1 == TELNET && !wizardData.isTelnetLoginInfoRequired())
      m_logIndex++;
      
    // The checks above set m_logIndex to one below the step to show. They run in order, so
    // skipping CUSTOM lands on TELNET and the telnet check can then skip that step in the same
    // call.
    return super.nextStep(stepIndex);
  } // nextStep()
}
