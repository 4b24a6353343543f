package com.calvavex.wsd.tns.util.alerts;

/**
 * Interface for allowing communication between the edit and setup dialogs.
 */
public interface EditListener
{
	/**
	 * Notifies any interested listener that the editing is finished.
	 */
	public void editFinished();
}
