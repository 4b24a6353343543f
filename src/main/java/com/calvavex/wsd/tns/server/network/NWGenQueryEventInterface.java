package com.calvavex.wsd.tns.server.network;

/**
 * interface for dispatching query events
 *
 */
public interface NWGenQueryEventInterface
{
	/**
	 * Called from NWGenQueryEvent.runCommand with query info and the timeout flag.
	 */
	public void handleGenQueryEvent(NWGenQueryEvent event);
}
