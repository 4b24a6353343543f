package com.calvavex.wsd.tns.util.events.client;

/**
 * An interface that can be used to listen for changes in an event list.
 */
public interface EventListListener
{
    /**
     * Called when there is an event list change.
     */
    void eventListChanged(EventListEvent event );
}
