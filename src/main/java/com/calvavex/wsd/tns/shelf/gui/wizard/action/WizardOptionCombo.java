package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Represents an option with a combo box.
 * 
 * 
 */
public class WizardOptionCombo implements WizardOptionObjectIfc {

	/**
	 * Starts with no items; code in this package can fill it through this field.
	 */
	JComboBox m_combo;

	/**
	 * Construct an object with default setting (empty)
	 */
	public WizardOptionCombo() {
		m_combo = new JComboBox();
	}// End constructor

	/**
	 * Returns this combo box for display
	 */
	public JComponent getJComponent() {
		return m_combo;
	}

	/**
	 * Always true. A combo is not a scroll pane, so it sits right-aligned beside the option's
	 * button.
	 */
	public boolean objectAvailable() {
		return true;
	} // End method

}
