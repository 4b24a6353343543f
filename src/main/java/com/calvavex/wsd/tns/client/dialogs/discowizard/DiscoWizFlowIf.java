/*
 * Lets a wizard step report the index of its following step.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

public interface DiscoWizFlowIf {

  public int nextStep();

}
