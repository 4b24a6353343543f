/*
 * Per-client remote session: it turns real-time updates to an EventSubscriber on and off, changes,
 * resolves and annotates events in batches by ID, reads events through an EventIterator, and
 * reads, sets and applies the ageing policy.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.middleware.rmi.Remote;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;

/**
 * EventServiceSession:
 *	A session to the Event Service, For multiple Event Browsers, etc.
 *
 */
public interface EventServiceSession extends Remote
{
    public void                  stopOperation () throws RemoteException;
    public void                  enableRealTimeUpdates(EventSubscriber subscriber) throws RemoteException;
    public void                  disableRealTimeUpdates() throws RemoteException;
    /**
     * The visibility argument matches Event's VS_VISIBLE, VS_DELETED and VS_HIDDEN constants.
     * Batch calls declare OperationInterruptedException and EventDoesNotExistException besides
     * RemoteException.
     */
    public void                  setVisibility(int[] eventIDs, int visibility)
														throws OperationInterruptedException, EventDoesNotExistException, RemoteException;
    public void                  resolve(int[] eventIDs)
														throws OperationInterruptedException, EventDoesNotExistException, RemoteException;
    public void                  annotate(int[] eventIDs, String annotation)
														throws OperationInterruptedException, EventDoesNotExistException, RemoteException;
    public String                getAnnotation(int eventID) throws EventDoesNotExistException, RemoteException;
    /**
     * Events come back through a remote iterator, filtered by a BasicEventFilter and ordered by a
     * SortBy.
     */
    public EventIterator         getEvents(BasicEventFilter segregationFilter, SortBy sd) throws RemoteException;
	public EventDatabaseAgeing   getEventAgeingPolicy() throws RemoteException;
	public void                  setEventAgeingPolicy(EventDatabaseAgeing ageing) throws RemoteException;
	public void                  ageEvents() throws OperationInterruptedException, RemoteException;
}
