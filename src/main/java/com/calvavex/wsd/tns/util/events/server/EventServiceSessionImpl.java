package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventDatabaseAgeing;
import com.calvavex.wsd.tns.util.events.middleware.EventDoesNotExistException;
import com.calvavex.wsd.tns.util.events.middleware.EventIterator;
import com.calvavex.wsd.tns.util.events.middleware.EventServiceSession;
import com.calvavex.wsd.tns.util.events.middleware.EventSubscriber;
import com.calvavex.wsd.tns.util.events.middleware.OperationInterruptedException;
import com.calvavex.wsd.tns.util.events.middleware.SortBy;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *	An EventServiceSessionImpl is a session for a particular client.
 *
 */
class EventServiceSessionImpl
	implements EventServiceSession, EventCountListener, EventServiceListener {

	private static Logger s_logger = Logger.getLogger(EventServiceSessionImpl.class.getName());
	private EventPersister m_persister;
	private TaskInfo m_taskInfo;
	private EventIterator m_iterator;
	private EventSubscriber m_subscriber;
	private BasicEventFilter m_filter;
	private SortBy m_sortBy;
	/**
	 * Holds events already handed to the client by next_n, keyed by event ID, and is cleared on
	 * each getEvents.
	 */
	private Hashtable m_events;
	private Vector m_tempList;
	/**
	 * True only while ageEvents is running. It is read by stopOperation without the session lock.
	 */
	private boolean m_doingDBAgeing;

	/**
	 *	Default constructor.
	 */
	public EventServiceSessionImpl() throws EventPersisterException {
		// Begin with an empty task info
		m_taskInfo = new TaskInfo();
		// Create our event iterator
		m_iterator = new EventIteratorImplementation();
		// Get the event persister
		m_persister = EventPersistanceFactory.getEventPersister();
		// Create the event storage structure
		m_events = new Hashtable();
		// Create a temporary list
		m_tempList = new Vector();
		// We are not doing database ageing yet
		m_doingDBAgeing = false;
	}

	/**
	 *	Mark an event database change.
	 */
	private void markChange() {
		EventServiceImpl.instance().markEventsChanged();
	}

	/**
	 *	Enable real-time updates.
	 *	@param subscriber An interface to a remote object which enables callback
	 *		functionality from the server to the client for real-time updates.
	 */
	public synchronized void enableRealTimeUpdates(EventSubscriber subscriber)
		throws RemoteException
    {
		// Remember the subscriber
		m_subscriber = subscriber;
		// Listen for number of events changing
		EventAger.addEventCountListener(this);
	}

	/**
	 *	Disable real-time updates.
	 */
	public synchronized void disableRealTimeUpdates() throws RemoteException {
		// Clear the subscriber
		m_subscriber = null;
		// Stop listening for number of events changing
		EventAger.removeEventCountListener(this);
	}

	/**
	 *	Manually resolve events.
	 *	@param eventIDs A list of event IDs to mark as resolved.
	 */
	public synchronized void resolve(int eventIDs[]) throws OperationInterruptedException,
		EventDoesNotExistException, RemoteException
    {
		// Always mark the event database as changed
		markChange();
		// make sure nobody else is working
		if (!m_taskInfo.isFinished()) {
			// Every operation in this session shares one m_taskInfo, so a new one is refused while
			// the previous one has not marked itself finished. markChange has already run by this
			// point, even when the call is refused.
			throw new RemoteException(Debug.getDebugMessage("PreviousOperationNotComplete"));
		}
		// reset the state of the task
		m_taskInfo.reset();
		// Update events
		for (int i = 0; i < eventIDs.length; i++) {
			// A stop request from stopOperation ends the loop between IDs. Events resolved before
			// that point stay resolved.
			if (!m_taskInfo.continueTask()) {
				// we have been shutdown or cancelled
				m_taskInfo.setFinished(true);
				throw new OperationInterruptedException();
			}
			// Get the event specified by the ID
			Event event = EventServiceImpl.instance().getEvent(eventIDs[i]);
			// We actually need to perform the resolution (resetting)
			if (event != null && event.doesResolutionApply() && !event.isResolved()) {
				event.getSource().resetEvent();
			}
		}
		// Finished
		m_taskInfo.setFinished(true);
	}

	/**
	 *	Annotate events.
	 *	@param eventIDs A list of event IDs to be annotated.
	 *	@param note The annotation
	 */
    public synchronized void annotate(int eventIDs[], String note) throws OperationInterruptedException,
		EventDoesNotExistException, RemoteException
    {
		// Always mark the event database as changed
		markChange();
		// make sure nobody else is working
		if (!m_taskInfo.isFinished()) {
			throw new RemoteException(Debug.getDebugMessage("PreviousOperationNotComplete"));
		}
		// reset the state of the task
		m_taskInfo.reset();
		// Update events
		int i = 0;
		// If the persister fails partway, IDs before the failing one stay annotated and their
		// notifications have already fired. Nothing is undone.
		try {
			for (; i < eventIDs.length; i++) {
				if (!m_taskInfo.continueTask()) {
					// we have been shutdown or cancelled
					m_taskInfo.setFinished(true);
					throw new OperationInterruptedException();
				}
				// Set the annotation
				m_persister.addAnnotation(eventIDs[i], note);
				// Fire an event we have the annotation change
				EventServiceImpl.instance().fireEventAnnotated(eventIDs[i], note, this);
			}
		} catch (EventPersisterException e) {
			// Finished
			m_taskInfo.setFinished(true);
			// Type 1 means the event does not exist
			if (e.getType() == EventPersisterException.EVENT_DOES_NOT_EXIST) {
				throw new EventDoesNotExistException();
			} else {
				throw new RemoteException(e.getMessage());
			}
		}
		// Finished
		m_taskInfo.setFinished(true);
	}

	/**
	 *	Get the annotation for an event.
	 *	@param eventID The ID of the event to get the annotation from.
	 */
	public synchronized String	getAnnotation(int eventID)
		throws EventDoesNotExistException, RemoteException
    {
		try {
			// Get the annotation
			return m_persister.getAnnotation(eventID);
		} catch (EventPersisterException e) {
			// Type 1 means the event does not exist
			if (e.getType() == EventPersisterException.EVENT_DOES_NOT_EXIST) {
				throw new EventDoesNotExistException();
			} else {
				throw new RemoteException(e.getMessage());
			}
		}
	}

	/**
	 *	Get events.
	 *	@param filter The filter to use to get events.
	 *	@param sortByClause The sorting criteria to order the result.
	 */
    public synchronized EventIterator getEvents(BasicEventFilter filter, SortBy sortByClause)
		throws RemoteException
    {
		// Assign the filter and sorter for passing around later
		m_filter = filter;
		// The filter is kept in fields so the query thread and the inform* callbacks filter with
		// the same criteria.
		m_sortBy = sortByClause;
		// Reset our task info
		m_taskInfo.reset();
		// Flush our current event list
		m_events.clear();
		// Start a new thread to perform the query
		CMThread queryThread = new CMThread("EventQuery Thread", new CMRunnable() {
			// The query runs in the background and getEvents returns the iterator at once. The
			// client then pulls results through next_n while they are buffered in m_taskInfo.
			public void CMRun () {
				try {
					m_persister.getEvents(m_filter, m_sortBy, m_taskInfo);
				} catch (EventPersisterException e) {
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, e.toString(), e);
					}
				}
			}
		});
		queryThread.start();
		// Return our implementation
		return m_iterator;
	}

	/**
	 *	This is the remote implementation of the event iterator. Data is gathered
	 *	from the TaskInfo object which is used effectively as a buffer.
	 */
	public class EventIteratorImplementation implements EventIterator {

		public EventIteratorImplementation() {
			// Default constructor
		}

		/**
		 *	Get the next N items in the iterator.
		 *	@param num The maximum number of events to return.
		 *	@param data The array (assumed to be the correct size) to store the
		 *		event data in.
		 */
		public boolean next_n(int num, Event[] data) throws RemoteException {
			// Clear the data array
			for (int i = 0; i < num; i++) {
				// Slots are cleared first so entries from a previous call are not read as results.
				// Slots not filled this time stay null.
				data[i] = null;
			}
			try {
				// We sync on m_taskInfo with the remote object for simplicity
				synchronized (m_taskInfo) {
					// Wait until enough results are buffered or the query has finished
					while (m_taskInfo.getResultsSize() < num && !m_taskInfo.isFinished()) {
						// wait() releases the m_taskInfo monitor while blocked. The loop ends once
						// at least num results are buffered or the query is finished, so a short
						// final batch still returns.
						m_taskInfo.wait();
					}
					// Check to see if there is an exception
					if (m_taskInfo.getException() != null) {
						throw new RemoteException(m_taskInfo.getException().getMessage());
					}
					// Get the next data
					for (int i = 0; i < num && m_taskInfo.hasResultData(); i++) {
						data[i] = (Event)m_taskInfo.popResultData();
						// Update the current event list
						m_events.put(new Integer(data[i].getID()), data[i]);
					}
				}
			} catch (InterruptedException ie) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, ie.toString(), ie);
				}
				Thread.currentThread().interrupt();
				throw new RemoteException(ie.toString());
			}
			// If we have a first element in the list, we are good
			return data[0] != null;
		}
	}

	/**
	 *	The number of events may be changed, e.g. by the event ageing thread,
	 *	while a client is still connected. Thus in order to update to this
	 *	information we pass it back to the client via the subscriber.
	 *	@param count The number of events currently in the database.
	 */
	public void eventCountChanged(int count) {
		// Catching Exception also covers a NullPointerException if the subscriber was cleared by
		// disableRealTimeUpdates, as well as remote callback failures. The caller, the ageing
		// side, is never disturbed.
		try {
			m_subscriber.informEventCountChanged(count);
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "eventCountChanged dispatch", e);
			}
		}
	}

	/**
	 *	Get the current event ageing policy.
	 */
	public synchronized EventDatabaseAgeing getEventAgeingPolicy()
		throws RemoteException
    {
		return EventDatabaseAgeing.instance();
	}

	/**
	 *	Set the event ageing policy.
	 *	@param policy The policy to set.
	 */
	public synchronized void setEventAgeingPolicy(EventDatabaseAgeing policy)
		throws RemoteException
    {
		EventDatabaseAgeing.setInstance(policy);
		// Let's make sure we have persisted this change
		EventServiceImpl.instance().saveSettings();
	}

	/**
	 *	Stop the currently running EventAger age operation, or otherwise the
	 *	current task. This call is not synchronized with ageEvents
	 */
	public void stopOperation() throws RemoteException {
		// Need to know if we are trying to stop the event ager
		if (m_doingDBAgeing) {
			EventAger.stop();
		} else {
			m_taskInfo.stopTask();
		}
	}

	/**
	 *	Age the event database to meet desired parameters.
	 *
	 */
	public synchronized void ageEvents()
		throws OperationInterruptedException, RemoteException
	{
		// We are doing database ageing
		m_doingDBAgeing = true;
		try {
			EventAger.ageEvents();
		} catch (RemoteException re) {
			// The flag is cleared before rethrowing so a later stopOperation targets the task
			// rather than the ager.
			m_doingDBAgeing = false;
			throw re;
		}
		// We're done.
		m_doingDBAgeing = false;
	}

	/**
	 *	Inform listeners that an event was added.
	 */
	public synchronized void informEventAdded(Event event) {
		// Only events matching the client's current query are pushed. Before the first getEvents
		// there is no filter and nothing is sent.
		if (m_subscriber != null && m_filter != null && m_filter.apply(event)) {
			try {
				m_subscriber.informAddedEvent(event);
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, e.toString(), e);
				}
			}
		}
	}

	/**
	 *	Inform listeners that an event was modified.
	 */
	public synchronized void informEventModified(Event event, Event oldEvent) {
		if (m_subscriber != null) {
			try {
				if (m_filter != null) {
					// The second argument tells the client whether the changed event still matches
					// its query, so it can keep or drop it.
					m_subscriber.informUpdatedEvent(event, m_filter.apply(event));
				}
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, e.toString(), e);
				}
			}
		}
	}

	/**
	 *	Inform listeners that an event was resolved.
	 */
	public synchronized void informEventResolved(Event event) {
		if (m_subscriber != null) {
			try {
				if (m_filter != null) {
					m_subscriber.informUpdatedEvent(event, m_filter.apply(event));
				}
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, e.toString(), e);
				}
			}
		}
	}

	/**
	 *	Inform listeners that an event was replaced.
	 */
	public synchronized void informEventReplaced(Event event, Event newEvent) {
		if (m_subscriber != null) {
			try {
				// When the replacement no longer matches the client's query, the client is told to
				// remove the old ID instead.
				if (m_filter.apply(newEvent)) {
					m_subscriber.informReplacedEvent(event.getID(), newEvent);
				} else {
					m_subscriber.informRemovedEvent(event.getID());
				}
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, e.toString(), e);
				}
			}
		}
	}

	/**
	 *	Inform listeners that an event was annotated.
	 */
	public synchronized void informEventAnnotated(int eventID, String annotation) {
		if (m_subscriber != null) {
			try {
				m_subscriber.informAnnotatedEvent(eventID, annotation);
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, e.toString(), e);
				}
			}
		}
	}

	/**
	 *	Inform listeners that an event visibility has changed.
	 */
	public synchronized void informEventVisibilityChanged(int eventID, int visibility) {
		if (m_subscriber != null) {
			try {
				m_subscriber.informVisibilityChangedEvent(eventID, visibility);
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, e.toString(), e);
				}
			}
		}
	}

	/**
	 *	Set the visibility of an event.
	 */
    public synchronized void setVisibility(int eventIDs[], int visibility)
		throws OperationInterruptedException, EventDoesNotExistException,
		RemoteException
    {
		// Always mark the event database as changed
		markChange();
		// make sure nobody else is working
		if (!m_taskInfo.isFinished()) {
			throw new RemoteException(Debug.getDebugMessage("PreviousOperationNotComplete"));
		}
		// reset the state of the task
		m_taskInfo.reset();
		// Update events
		int i = 0;
		try {
			for (; i < eventIDs.length; i++) {
				if (!m_taskInfo.continueTask()) {
					// we have been shutdown or cancelled
					m_taskInfo.setFinished(true);
					throw new OperationInterruptedException();
				}
				// Actually perform the visibility change.
				m_persister.setVisibility(eventIDs[i], visibility);
				// Fire an event we have the visibility change
				EventServiceImpl.instance().fireEventVisibilityChanged(eventIDs[i], visibility, this);
			}
		} catch (EventPersisterException e) {
			// Finished
			m_taskInfo.setFinished(true);
			// Type 1 means the event does not exist
			if (e.getType() == EventPersisterException.EVENT_DOES_NOT_EXIST) {
				throw new EventDoesNotExistException();
			} else {
				throw new RemoteException(e.getMessage());
			}
		}
		// Finished
		m_taskInfo.setFinished(true);
	}

	/**
	 *	Get the class for the name string given ClassNotFoundException is
	 *	replaced by NoClassDefFoundError
	 */
	static Class classForName( String name ) {
		try {
			return Class.forName( name );
		} catch( ClassNotFoundException e ) {
			// Turns the checked exception into an error so callers need no throws clause.
			throw new NoClassDefFoundError( e.getMessage( ) );
		}
	}
}
