package com.calvavex.wsd.tnsext.server.agentupdate;

/**
 * Listener for agent update events.
 *
 */


public interface AUEventListenerInterface
{
	/**
	 * The event may be a subclass such as AUDatabaseChangeEvent; check its type or id.
	 */
	public void actionAUEvent(AUEvent event);
}
