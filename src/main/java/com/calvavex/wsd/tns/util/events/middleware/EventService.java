/*
 * Remote interface to the event store: sessions are handed out and given back, the database is
 * opened, created, saved and closed, and events are published, updated, resolved, replaced or
 * fetched by ID. Listeners and event processors register and unregister here, and
 * runOnEventProcessorThread takes a Runnable.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.middleware.rmi.Remote;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;
import com.calvavex.wsd.tns.util.events.server.EventServiceListener;

/**
 * EventService:
 *	A task running within the domain manager IVM that can
 * 	serve us with our event database.
 *
 */
public interface EventService extends Remote {
	/**
	 * Only this pair declares RemoteException; a session from getSession is handed back through
	 * releaseSession.
	 */
	public EventServiceSession getSession() 
    	throws RemoteException;
	public void releaseSession(EventServiceSession session) 
		throws RemoteException;

    public boolean hasNewEvents();
    public boolean haveEventsChanged();
	
	public void openDatabase(String path, String options);
	public void newDatabase();
	public void completedOpenDatabase();
    public void completedNewDatabase();
	public boolean saveDatabase(String path, String options);
    public void closeDatabase();
    /**
     * publishEvent, updateEvent and resolveEvent each have a twin that also names the issuing
     * EventProcessor; replaceEvent exists only in that form.
     */
    public void publishEvent(Event event, EventProcessingHints hints);
	public void publishEvent(Event event, EventProcessingHints hints, EventProcessor issuer);
	public void updateEvent(Event event);
	public void updateEvent(Event event, EventProcessor issuer);
	public void resolveEvent(Event event);
	public void resolveEvent(Event event, EventProcessor issuer);
	public void replaceEvent(Event eventToReplace, Event newEvent, EventProcessingHints hints, EventProcessor issuer);
	public void addServiceListener(EventServiceListener listener);
	public void removeServiceListener(EventServiceListener listener);

	void runOnEventProcessorThread(Runnable r);

	void addEventProcessor(EventProcessor eProc);
	void removeEventProcessor(EventProcessor eProc);

	public Event getEvent(int eventID);
	public Event getV4Event(int eventID);
}
