package com.calvavex.wsd.tns.shelf.gui.wizard.action;

import javax.swing.JComponent;

/**
 * Specifies methods for getting an extra component shown with a wizard
 * option.
 * 
 * @see WizardOptionTextField
 * @see WizardOptionCombo
 */
public interface WizardOptionObjectIfc {

	/**
	 * Returns this component for display
	 */
	public JComponent getJComponent();

	/**
	 * When false, WizardOptionPanel never gives the component the centre of the panel, even if it
	 * is a scroll pane.
	 */
	public boolean objectAvailable();

}
