package com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard;

/**
 * Interface for the flow of control in the Live Update setup wizard.
 */
public interface LUSetupWizardFlowIf
{
 /**
  * Returns an offset added to the current step index, not an absolute index.
  */
 public int nextStep();
}
