package com.calvavex.wsd.tns.client.map.bvc;

/**
 * Work handed to ClientCommand.callbackInThread, run off the event dispatch thread.
 */
public interface ClientCommandCallbackIf {

	/**
	 * This callback is called on the client command queue thread to perform a
	 * long operation. When automatic cursor setting is on, the hourglass is
	 * shown while it runs.
	 */
	public void threadCallback();
}
