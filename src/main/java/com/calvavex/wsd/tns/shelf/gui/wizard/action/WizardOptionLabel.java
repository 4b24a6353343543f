package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Represents an option with a text label.
 * 
 * 
 */
public class WizardOptionLabel implements WizardOptionObjectIfc {

	/**
	 * Package-private, so code in this package can reach the label directly.
	 */
	JLabel m_label;

	/**
	 * Construct an object with a title
	 * 
	 * @param title
	 *            the label text
	 */
	public WizardOptionLabel(String title) {
		m_label = new JLabel(title);
	}// End constructor

	/**
	 * Returns this label for display
	 */
	@Override
	public JComponent getJComponent() {
		return m_label;
	}// End method

	/**
	 * Returns truth value asserting if the label exists or not.
	 * 
	 * @return boolean truth value
	 */
	@Override
	public boolean objectAvailable() {

		// The label is set in the constructor, so this is true once construction has finished.
		return ((m_label == null) ? false : true);

	} // End method

}
