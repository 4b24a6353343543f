/*
 * Lays out a WizardOptionList as one column of WizardOptionPanels, one per option, with 10-pixel
 * gaps, and forwards selection and enabling to them by index. In radio style every panel's button
 * joins one shared ButtonGroup, so selecting one clears the others.
 */
package com.calvavex.wsd.tns.util.gui.wizard.action;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class WizardOptionListPanel extends JPanel
{
  private WizardOptionList m_list;
  private WizardOptionPanel[] m_buttons;
  private ButtonGroup m_bg;
  /**
   * Fixed at construction, so options added to the list later get no panel. setSelected accepts
   * indexes from 0 to this count minus one.
   */
  private int m_listCount;

  public WizardOptionListPanel(WizardOptionList ol) {
    m_listCount = ol.getListLength();
    this.setLayout(new GridLayout(0, 1, 10,10));
    m_bg = new ButtonGroup();
    m_buttons = new WizardOptionPanel[m_listCount];
    buildOptionPanel(ol);
    m_list = ol;
  }

  private void buildOptionPanel(WizardOptionList ol) {
    for (int i = 0; i < m_listCount; i++) {
      if (ol.getStyle() == ol.CHECKBOX_STYLE) {
        m_buttons[i] = new WizardOptionPanel(ol.getOption(i), ol.CHECKBOX_STYLE);
      }
      else {
        m_buttons[i] = new WizardOptionPanel(ol.getOption(i), ol.RADIO_STYLE);
        m_buttons[i].addToButtonGroup(m_bg);
      }
      this.add(m_buttons[i]);
    }
  }

  public void setSelected(int i, boolean b) {
    m_buttons[i].setSelected(b);
  }

  public void setEnabled(boolean b) {
    for (int i = 0; i < m_listCount; i++) {
      m_buttons[i].setEnabled(b);
    }
  }
}
