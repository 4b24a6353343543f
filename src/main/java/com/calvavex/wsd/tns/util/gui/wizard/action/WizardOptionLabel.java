/*
 * Wraps a plain JLabel as an option's extra component. WizardOptionPanel places it right-aligned
 * beside the option's button.
 */
package com.calvavex.wsd.tns.util.gui.wizard.action;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class WizardOptionLabel implements WizardOptionObjectIfc {
  JLabel m_label;

  public WizardOptionLabel(String content) {
    m_label= new JLabel(content);
  }

  public JComponent getJComponent() {
    return m_label;
  }

  public boolean objectAvailable() {
    if (m_label == null) return false;
    else return true;
  }
}
