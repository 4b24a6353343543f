/*
 * Supplies a text field, prefilled with the given text, as a wizard option's extra component;
 * getText reads its current contents.
 */
package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class WizardOptionTextField implements WizardOptionObjectIfc {

	JTextField m_text;

	public WizardOptionTextField(String title, int nCols) {
		m_text = new JTextField(title, nCols);
	}// End constructor

	public WizardOptionTextField(String title) {
		// Five columns sets the preferred width, not a limit on text length.
		this(title, 5);
	}

	@Override
	public JComponent getJComponent() {
		return m_text;
	}

	@Override
	public boolean objectAvailable() {
		return ((m_text == null) ? false : true);
	} // End method

	public String getText() {
		return m_text.getText();
	}

}
