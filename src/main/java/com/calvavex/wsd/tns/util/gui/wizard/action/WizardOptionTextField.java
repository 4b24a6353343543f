/*
 * Wraps a JTextField as an option's extra component; getText reads whatever is typed at the time
 * of the call.
 */
package com.calvavex.wsd.tns.util.gui.wizard.action;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class WizardOptionTextField implements WizardOptionObjectIfc
{
  JTextField m_text;

  /**
   * Defaults to a five-column field.
   */
  public WizardOptionTextField(String content) {
    this(content, 5);
  }

  /**
   * cols sets the preferred width in columns, not a limit on length.
   */
  public WizardOptionTextField(String content, int cols) {
    m_text= new JTextField(content, cols);
  }

  public JComponent getJComponent() {
    return m_text;
  }

  public String getText() {return m_text.getText();}

  public boolean objectAvailable() {
    if (m_text == null) return false;
    else return true;
  }
}
