/*
 * Remote callback interface a session notifies after enableRealTimeUpdates; added, updated and
 * replaced events arrive whole, while removals, annotations and visibility changes carry only the
 * event ID.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.middleware.rmi.Remote;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;

/**
 * EventSubscriber:
 *
 * 	A interface for remote real time notification of new, changed and removed events/alarms.
 *
 */
public interface EventSubscriber extends Remote
{
	public void informAddedEvent(Event event) throws RemoteException;
	public void informRemovedEvent(int eventID) throws RemoteException;
	public void informUpdatedEvent(Event event, boolean removedByFilter) throws RemoteException;
	public void informReplacedEvent(int eventIDToReplace, Event event) throws RemoteException;
	public void informAnnotatedEvent(int eventID, String annotation) throws RemoteException;
	/**
	 * visibility uses Event's VS_ constants; the count callback carries a number rather than an
	 * event.
	 */
	public void informVisibilityChangedEvent(int eventID, int visibility) throws RemoteException;
	public void informEventCountChanged(int eventCount) throws RemoteException;
}
