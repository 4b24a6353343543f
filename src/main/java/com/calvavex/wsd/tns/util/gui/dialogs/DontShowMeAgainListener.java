/*
 * Callback told when a dialog closes, with its DontShowMeAgainEvent.
 */
package com.calvavex.wsd.tns.util.gui.dialogs;

public interface DontShowMeAgainListener
{
	public void dialogClosed(DontShowMeAgainEvent dsme);
}
