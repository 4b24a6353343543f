/*
 * Adapts a CheckboxList as an option's extra component by handing WizardOptionPanel the list's
 * scroll pane. getList gives direct access to the list itself. The list is built from the labels,
 * states and begin selection passed to the constructor.
 */
package com.calvavex.wsd.tns.util.gui.wizard.action;

import com.calvavex.wsd.tns.util.gui.checkboxList.CheckboxList;

import javax.swing.JComponent;

public class WizardOptionCheckboxList implements WizardOptionObjectIfc {
  private CheckboxList m_list;

  public WizardOptionCheckboxList(String[] strings, boolean[] status, int beginSelection) {
    m_list = new CheckboxList(strings, status, beginSelection);
  }

  public CheckboxList getList() {
    return m_list;
  }
  public JComponent getJComponent() {
    return m_list.getScrollPane();
  }

  public boolean objectAvailable() {
    if (m_list == null) return false;
    else return true;
  }
}
