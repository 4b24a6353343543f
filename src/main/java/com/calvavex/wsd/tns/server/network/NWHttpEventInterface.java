package com.calvavex.wsd.tns.server.network;

/**
 * interface for dispatching a HTTP proxy event
 *
 */
public interface NWHttpEventInterface {
	/**
	 * Receives the response text and error code through NWHttpEvent getters.
	 */
	public void handleHttpEvent(NWHttpEvent event);
}
