package com.calvavex.wsd.tns.shelf.gui.wizard.action;

/**
 * Called once per state change, including the deselection that a radio group causes when another
 * button is chosen.
 */
public interface WizardOptionListener {

	/**
	 * Called by the event source when the selection has changed.
	 * 
	 * @param selectedOption
	 *            The WizardOption whose state changed.
	 * @param selected
	 *            boolean whether or not the WizardOption is selected.
	 */
	public void wizardOptionChanged(WizardOption selectedOption, boolean selected);

}
