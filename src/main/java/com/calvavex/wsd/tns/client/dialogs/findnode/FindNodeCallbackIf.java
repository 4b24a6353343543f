package com.calvavex.wsd.tns.client.dialogs.findnode;

/**
 * Callback for the owner of a Find dialog.
 */
public interface FindNodeCallbackIf {

	// 'user' has requested Find dialog be closed
	public void findClosed();

}
