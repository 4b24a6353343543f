package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.util.events.middleware.Event;

/**
 * Helper for working with an events EventSource.
 *
 */
public class EventSourceHelper {
    
    /**
     * Disable the event source for a given event.
     * 
     * @param event the event to disable.
     * @param applyToAll the applyToAll flag passed on to the IgnoredEventSuppressor.
     */
    public static void disableEvent(Event event, boolean applyToAll) {
        // Goes through the shared suppressor from MasterCorrelatorFactory, so isEventDisabled sees
        // this change.
        IgnoredEventSuppressor suppressor = MasterCorrelatorFactory.getInstance().getIgnoredEventSuppressor();
        suppressor.ignoreEvent(event, applyToAll, false);
    }
    
    /**
     * Determine whether the specified event source is disabled.
     * 
     * @param event the event source to check.
     * @return true if the event is being ignored
     */
    public static boolean isEventDisabled(Event event) {
        IgnoredEventSuppressor suppressor = MasterCorrelatorFactory.getInstance().getIgnoredEventSuppressor();
        // Answers from the same suppressor that disableEvent updates.
        return suppressor.isEventBeingIgnored(event);
    }
}
