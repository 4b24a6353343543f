package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

/**
 * SummaryDialogListener: interface to listen to the 
 * dismisal of the summary dialog.
 */


public interface SummaryDialogListener {

	/**
	 * Called after the summary dialog has been hidden.
	 */
	public void summaryDialogDismissed();

}
