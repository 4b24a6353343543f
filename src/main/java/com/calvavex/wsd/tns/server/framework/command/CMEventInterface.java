package com.calvavex.wsd.tns.server.framework.command;

/**
 * The interface which must be implemented by the object with a handle to the server queue
 * in order to be notified of some asynchronous event.
 */

public interface CMEventInterface {

	/**
	 * Method called by <code>CMEvent</code>'s runCommand method.
	 * @param command The command which has been executed.
	 */
	void handleCommand(CMEvent command);
}
