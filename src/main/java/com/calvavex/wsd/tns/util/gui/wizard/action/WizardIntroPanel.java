package com.calvavex.wsd.tns.util.gui.wizard.action;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This class creates a WizardIntroPanel.  An Intro Panel is nothing more than a wrapper
 * for a JTextArea.  To use, just pass the constructor some intro text and
 * add it to the wizard with wiz.addPanel().
 */
public class WizardIntroPanel extends JPanel
{
   private JTextArea m_descr;           // the text area

   /**
    * Default constructor for Intro Panel
    *
    * @param supportText    the intro text to display to the user.
    */
   public WizardIntroPanel(String supportText)
   {
      // make it look nice
      this.setLayout(new BorderLayout());
      // Twelve rows by twenty-five columns sets the preferred size. The label font, no background
      // and no editing make the text read as plain text rather than an input field.
      m_descr = new JTextArea(supportText, 12,25);
      // Wrapping on word boundaries keeps words whole when the text is longer than one row.
      m_descr.setWrapStyleWord(true);
      m_descr.setLineWrap(true);
      m_descr.setOpaque(false);
      m_descr.setEditable(false);
      m_descr.setFont(new JLabel().getFont());
      this.add(m_descr, BorderLayout.CENTER);
   }
}
