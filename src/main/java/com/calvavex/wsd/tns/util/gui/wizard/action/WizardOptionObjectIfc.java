/*
 * Extra component shown with a wizard option, and whether it exists.
 */
package com.calvavex.wsd.tns.util.gui.wizard.action;

import javax.swing.JComponent;

public interface WizardOptionObjectIfc {
  public JComponent getJComponent();

  public boolean objectAvailable();
}
