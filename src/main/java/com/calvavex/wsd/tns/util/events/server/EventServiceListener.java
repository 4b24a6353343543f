package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.Event;

/**
 * Used by:
 *  <ul>
 *    <li>EventServiceSessionImpl</li>
 *    <li>EventServiceImpl</li>
 *  </ul>
 */
public interface EventServiceListener
{
    /**
     * Notification that an Event has been created.
     * 
     * @param event The event being created.
     */
    public void informEventAdded(Event event);
    
    /**
     * Notification that an Event has been modified.
     * @param newEvent The updated event
     * @param oldEvent The event as it was previously stored
     */
    public void informEventModified(Event newEvent, Event oldEvent);
    
    /**
     * Notification that an Event has been dealt with.
     * 
     * @param event The event that is being resolved
     */    
    public void informEventResolved(Event event);

    /**
     * Notification that an Event has been replaced.
     * 
     * @param oldEvent The old event
     * @param newEvent The new event which will replace the old one
     */    
    public void informEventReplaced(Event oldEvent, Event newEvent);
    
    /**
     * Notification that an Event has a piece of markup data added.
     * 
     * @param eventID the event key to be used to get the event
     * @param annotation the markup data to be associated with the event
     */
    public void informEventAnnotated(int eventID, String annotation);
    
    
    /**
     * Notification that a visibility change has occurred.
     * 
     * @param eventID the event key
     * @param vis The new visibility flag
     * 
     * @see com.calvavex.wsd.tns.util.events.middleware.Event
     */
    public void informEventVisibilityChanged(int eventID, int vis);
}
