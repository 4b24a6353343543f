/*
 * Contract for combining an event array into grouped events according to a GroupBy.
 */
package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.GroupBy;

public interface EventGrouper
{
	Event [] groupEvents(Event[] events, GroupBy group);
}
