package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.util.events.server.EventPersisterException;

/**
 * An event persister that handles only monitored objects.
 */
public interface MOEventSourcePersister {
	/**
	 * Get an array of all MO information objects in server.
	 */
	public Object[] getMonitoredObjects() throws EventPersisterException;
}
