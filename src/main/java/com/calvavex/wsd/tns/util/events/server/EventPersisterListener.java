/*
 * Callback contract for event additions and deletions; deletions pass no event.
 */
package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.Event;

public interface EventPersisterListener {
	
	public void eventAdded(Event i_event);
	public void eventDeleted();
	
}
