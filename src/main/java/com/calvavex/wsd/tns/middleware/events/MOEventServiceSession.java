package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.rmi.Remote;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventProcessingOptions;
import com.calvavex.wsd.tns.util.events.middleware.EventTypeProcessingOptions;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Session interface giving remote access to monitored objects and their
 * associated events.
 **/
public interface MOEventServiceSession extends Remote {

    /**
     * retrieves a list of all of the MonitoredObject intances that have been
     * created for this session.
     **/
    public Object[] getMonitoredObjects() throws RemoteException;

    /**
     * this should retrieve all ignored events. This should include network
     * object, item, event type, and event name so that they can be
     * accurately displayed in the ignored events list.
     **/
    public Vector getIgnoredEvents() throws RemoteException;

    /**
     * checks the vector elements for a monitor of networkObject.
     * the return value contains the results of the search.
     **/
    public Hashtable isMonitorPresent(Vector v, PersistentID networkObject)
            throws RemoteException;

    /**
     * this will return true if any of the code elements in the vector represent
     * a monitor of a network Object.
     **/
    public boolean isMonitorEnablementRequired(Vector ignoredEventsCopy)
            throws RemoteException;

    /**
     * put this new list of ignored events into effect. After this call the
     * ignored events will be set and maintained.
     **/
    public void updateIgnoredEvents(Vector ignoredEventsCopy)
            throws RemoteException;

    /**
     * this will disable the events that are supplied. to ensure consistency,
     * all events disable requests must come through this interface.
     **/
    public void disableEvents(Event[] events, boolean enableReEnableEnablement)
        throws RemoteException ;

    /**
     * determines if the passed events are disabled.
     * Pass back a list of booleans so we can enable/disable more
     * than one at a time
     **/
    public boolean[] areEventsDisabled(Event[] events)
            throws RemoteException;

    /**
     * Determines if the passed events can be disabled.
     * Return will be a boolean[] so we can enable/disable more than one at
     * a time
     **/
    public boolean[] canEventsBeDisabled(Event[] events)
            throws RemoteException;

    /**
     * Returns the event processing properties not associated with a DRItem.
     * These properties are intended to be global to the event service.
     **/
    public EventProcessingOptions getEventProcessingOptions()
        throws RemoteException ;


    /**
     * Sets the event processing properties not associated with a DRItem.
     * These properties are intended to be global to the event service.
     **/
    public void setEventProcessingOptions(EventProcessingOptions epro)
        throws RemoteException ;

    /**
     * For each passed event, determines whether the network object as well as
     * its network object type and item is still present.  If not, then
     * this can be adjudged to be an event that is a candidate to be
     * automatically reset.  Returns a parallel boolean[].
     **/
    public boolean[] doesNetworkItemThatCausedEventStillExist(Event[] events)
        throws RemoteException ;


    /**
     * Applies the specified event processing options to the events in the
     * given list.
     */
    public void enableOptionsForEvents(
            List eventList, EventTypeProcessingOptions options);


    /**
     * Applies the specified event processing options to a single event.
     */
    public void enableOptionsForEvent(
            Event event, EventTypeProcessingOptions options);


    /**
     * Returns a map that maps the provided events to the event
     * processing options that are currently enabled on those events.
     */
    public HashMap getOptionsForEvents(List eventList);


    /**
     * Removes all event processing options from the specified events.
     */
    public void removeOptionsForEvents(List eventList);

}
