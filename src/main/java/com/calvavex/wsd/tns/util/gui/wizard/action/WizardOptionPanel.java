/*
 * Shows one wizard option as a checkbox or radio button with its read-only description, and an
 * item listener keeps the WizardOption's selected flag following the button. An optional extra
 * component from the option's user object goes either into the main area, when it is a scroll
 * pane, or beside the button. WizardOptionListPanel builds one of these per option and groups the
 * radio ones.
 */
package com.calvavex.wsd.tns.util.gui.wizard.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

public class WizardOptionPanel extends JPanel implements ItemListener
{
  public static final int RADIO_STYLE = 1;
  public static final int CHECKBOX_STYLE = 2;

  private JPanel m_northPanel;
  private WizardOption m_option;
  private JTextArea m_descr;
  private JToggleButton m_button;
  private JComponent m_extra;
  private int m_style;

  public WizardOptionPanel(WizardOption o, int style) {
    this.setLayout(new BorderLayout());
    // Any style other than CHECKBOX_STYLE yields a radio button.
    if (style == CHECKBOX_STYLE) {
      m_button = new JCheckBox(o.getName());
    }
    else {
      m_button = new JRadioButton(o.getName());
    }
    m_button.setSelected(o.isSelected());
    // The listener is added after the initial state is set, so that first setSelected fires
    // nothing back into the option.
    m_button.addItemListener(this);
    m_descr = new JTextArea(o.getDescr(), 2, 25);
    m_descr.setWrapStyleWord(true);
    m_descr.setLineWrap(true);
    m_descr.setOpaque(false);
    m_descr.setEditable(false);
    m_descr.setFont(m_button.getFont());
    m_northPanel = new JPanel();
    // Two equal columns: the button first, then any extra component that is not a scroll pane.
    m_northPanel.setLayout(new GridLayout(1,2));
    m_northPanel.add(m_button);

    if (o.getUserObject() != null) {
      m_extra = o.getUserObject().getJComponent();
      // An available scroll pane takes the stretchy center, and the description moves to the
      // bottom.
      if ((o.getUserObject().objectAvailable()) &&
          (o.getUserObject().getJComponent() instanceof JScrollPane)) {
        this.add(m_descr, BorderLayout.SOUTH);
        this.add(o.getUserObject().getJComponent(), BorderLayout.CENTER);
      }
      else {
        // Other components sit right-aligned in the north row's second cell, while the description
        // keeps the center.
        Container temp = new JPanel();
        FlowLayout fl = new FlowLayout();
        fl.setAlignment(FlowLayout.RIGHT);
        temp.setLayout(fl);
        temp.add(o.getUserObject().getJComponent());
        m_northPanel.add(temp, BorderLayout.EAST);
        this.add(m_descr, BorderLayout.CENTER);
      }
    }
    else {
      this.add(m_descr, BorderLayout.CENTER);
    }


    this.add(m_northPanel, BorderLayout.NORTH);
    m_option = o;
  }

  public void setSelected(boolean b) {
    m_button.setSelected(b);
    m_option.setSelected(b);
  }

  /**
   * Also fires for a radio button that its ButtonGroup deselects, which clears that option's flag.
   */
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      m_option.setSelected(true);
    }
    else {
      m_option.setSelected(false);
    }
  }

  public boolean isSelected() { return m_button.isSelected(); }

  public void addToButtonGroup(ButtonGroup bg) {
    bg.add(m_button);
  }

  /**
   * Overrides JPanel.setEnabled without calling it, so only the button, the description and any
   * extra component change state.
   */
  public void setEnabled(boolean b) {
    m_button.setEnabled(b);
    m_descr.setEnabled(b);
    if (m_extra != null) m_extra.setEnabled(b);
  }
}
