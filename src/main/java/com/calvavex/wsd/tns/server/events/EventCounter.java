package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Correlator object for tracking the number of occurrences of an event over
 * time.
 *
 */
public class EventCounter implements EventProcessor {
	/**
	 * Cached Class used only to name the logger; classForName fills it on first use.
	 */
	static Class eventCounterClass;

	private static Logger s_logger = Logger.getLogger((
			eventCounterClass == null ?
			(eventCounterClass = classForName(
					"com.calvavex.wsd.tns.server.events.EventCounter")) :
			eventCounterClass).getName());

	private HashMap m_lookup = new HashMap();
	private SHSchedulerInterface m_timer;
	private TimerEvent m_timerEvent = null;

	/**
	 * 20 * 60 * 1000 = 1,200,000, the period handed to the scheduler for the cleanup TimerEvent.
	 */
	private static final int CHECK_INTERVAL = ( 20 * 60 * 1000 );

	/**
	 * Database key for the persisted signature-to-ChronicEventTimes map; renaming it leaves
	 * earlier saved state unread.
	 */
	private static final String BLOB_NAME =
		EventCounter.class.getName() + "/stateMap";

	/**
	 * Construct the event counter.
	 */
	public EventCounter() {
		// Restore saved counts before the timer is scheduled, so the first cleanup runs on the
		// restored map rather than the empty initial one.
		depersist();

		CFComponentFactory cf = CFComponentFactory.getComponentFactory();

		m_timer = (SHSchedulerInterface)
				cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);

		// The TimerEvent is bound to the controller's system queue; release() unschedules it.
		m_timerEvent = new TimerEvent(CRController.getController()
				.getSystemQueue());
		m_timer.scheduleCallback(m_timerEvent, CHECK_INTERVAL, true);
	}

	/**
	 * Returns true if EventCounter is enabled. EventCounter is currently always
	 * enabled, so this method just returns true.
	 *
	 * @return always true
	 * @see #setEnabled(boolean)
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Sets whether the EventCounter is enabled or disabled. EventCounter is
	 * currently always enabled, so calling this method is ignored.
	 *
	 * @param enabled this parameter is currently ignored.
	 * @see #isEnabled()
	 */
	public void setEnabled(boolean enabled) {
		// Noop
	}

	/**
	 * Get the EventProcessor type of the EventCounter.
	 *
	 * @return the event processor type
	 */
	public int getEventProcessorType() {
		return EVENT_PROCESSOR_TYPE_OTHER;
	}

	/**
	 * Returns true if EventCounter is valid.
	 *
	 * @return true if EventCounter valid
	 */
	public boolean isEventProcessorValid() {
		return true;
	}

	/**
	 * Terminate the event counter.
	 */
	public synchronized void release() {
		m_timer.unscheduleCallback(m_timerEvent);
		m_timerEvent = null;
	}

	/**
	 * Increment the count of this event type.
	 *
	 * @param event the new event
	 * @param hints EventProcessingHints for the given event
	 * @return true, indicating that the new event should be allowed to be published
	 */
	public synchronized boolean allowEventToBePublished(Event event, EventProcessingHints hints) {
		// Completely ignore hidden events
		if (event.isHidden()) {
			return true;
		}
		
		// Record the event's time
		ChronicEventTimes t = getTimes(event, true);
		// Creates the per-signature entry on first sight; hidden events return above and never
		// create one.
		t.add(event.getTime());

		// Allow the event to be published
		return true;
	}

	/**
	 * Returns true to always allow an event to be updated
	 * @param event the event that an update has been requested for
	 * @return always true to allow an event update
	 */
	public boolean allowEventToBeUpdated( Event event ) {
		return true;
	}

	/**
	 * Update the event count metrics when event a is replaced by event b.
	 */
	public synchronized boolean allowEventToBeReplaced( Event a, Event b, EventProcessingHints hints ) {
		// Decrement the count for Event A
		ChronicEventTimes ta = getTimes(a, false);
		// No entry exists if nothing with a's signature was counted, or if the timer purged it
		// after it emptied.
		if (ta != null) {
			ta.remove(a.getTime());
		}
		// Increment the count for the new Event B
		return allowEventToBePublished(b, hints);
	}

	/**
	 * Returns true to always allow an outstanding event to be notified
	 * @param outstandingEvent an outstanding event just before it is notified
	 * @return always true
	 */
	public boolean allowNotifyEventOutstanding(Event outstandingEvent) {
		return true;
	}

	/**
	 * No-op for the EventCounter class
	 */
	public void allOutstandingEventsNotified() {
	}

	/**
	 * Returns the sequence number of this event processor
	 *
	 * @return the sequence number for the EventCounter particular to this
	 *         event processor
	 */
	public int getSequenceNumber() {
		return SEQUENCE_EVENT_COUNTER;
	}

	/**
	 * Returns the number of events of a given type within the given time
	 * window.
	 *
	 * @param eventSignature The signature of the event to search for.
	 * @param numSecs The size of the time window to search for.
	 * @return The number of events found.
	 */
	public int getEventCountInWindow(String eventSignature, int numSecs) {
		// The window ends now; see the three-argument form.
		return getEventCountInWindow(eventSignature, numSecs, new Date());
	}

	/**
	 * Returns the number of events of a given type within the time window
	 * ending at the given date.
	 *
	 * @param eventSignature The signature of the event to search for.
	 * @param numSecs The size of the time window to search for.
	 * @param since The end of the time window.
	 * @return The number of events found.
	 */
	public synchronized int getEventCountInWindow(String eventSignature, int numSecs, Date since) {
		// This lookup never creates an entry, so an unknown signature leaves the map unchanged and
		// yields 0.
		ChronicEventTimes times = getTimes(eventSignature, false);
		if (times == null) {
			return 0;
		}
		return times.getEventCountInWindow(numSecs, since);
	}

	/**
	 * Returns the time of the earliest event of a given type within the given
	 * time window (within the last time interval).
	 *
	 * @param eventSignature The signature of the event to search for.
	 * @param numSecs The size of the time window to search for.
	 * @return The earliest of the events found.
	 */
	public Date getEarliestEventTimeInWindow(String eventSignature, int numSecs) {
		return getEarliestEventTimeInWindow(eventSignature, numSecs, new Date());
	}

	/**
	 * Returns the time of the earliest event of a given type within the given
	 * time window (within the last time interval).
	 *
	 * @param eventSignature The signature of the event to search for.
	 * @param numSecs The size of the time window to search for.
	 * @param since The end of the time window.
	 * @return The earliest of the events found.
	 */
	public synchronized Date getEarliestEventTimeInWindow(String eventSignature, int numSecs, Date since) {
		ChronicEventTimes times = getTimes(eventSignature, false);
		if (times == null) {
			return null;
		}
		return times.getEarliestEventTimeInWindow(numSecs, since);
	}

	/**
	 * Removes an event from event counting.
	 *
	 * @param e the event to disregard
	 */
	public synchronized void disregardEvent(Event e) {
		// Keyed by the same signature string used when counting, so this undoes one add for that
		// event time.
		ChronicEventTimes times = getTimes(e.getSource().getEventSignatureString(), false);
		if (times != null) {
			times.remove(e.getTime());
		}
	}

	private ChronicEventTimes getTimes(Event e, boolean createIfNecessary) {
		// A null event yields null rather than an exception; a non-null event must have a source.
		return e == null ? null : getTimes(e.getSource().getEventSignatureString(),
				createIfNecessary);
	}

	private ChronicEventTimes getTimes(String sig, boolean createIfNecessary) {
		if (sig == null) {
			return null;
		}
		ChronicEventTimes t = (ChronicEventTimes) m_lookup.get(sig);
		// Entries are created only on the counting path; all lookups pass false.
		if (createIfNecessary && t == null) {
			t = new ChronicEventTimes();
			m_lookup.put(sig, t );
		}
		return t;
	}

	/**
	 * Sets the initial state of this object based on its persisted state from
	 * the database.
	 *
	 */
	private synchronized void depersist() {
		// The stored blob must be a HashMap. When none is stored, the empty map from the field
		// initializer is kept.
		HashMap lookup = (HashMap) SDToolkit.getDB().getNamedBlob(BLOB_NAME);
		if (lookup != null) {
			m_lookup = lookup;
		}
	}

	/**
	 * Saves this object's current state in the database.
	 */
	public synchronized void persist() {
		// Saves the live map object under the instance lock that the timer cleanup also takes.
		SDToolkit.getDB().setNamedBlob(BLOB_NAME, m_lookup);
	}

	/**
	 * Returns a string representation of this object. This representation is
	 * the status of each of the events in the EventCounter's map.
	 *
	 * @return a string representation of this object.
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer();
		Iterator i = m_lookup.keySet().iterator();
		while (i.hasNext()) {
			Object key = i.next();
			ret.append(key.toString());
			ret.append(": ");
			ret.append(m_lookup.get(key));	
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be called from static field
	 * initializers.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Command queue objects
	//
	class TimerEvent extends CMCommand {
		public TimerEvent( CMCommandQueue queue ) {
			super( queue );
		}

		public void runCommand() {
			// Same lock as the synchronized methods, so purging does not race with counting or
			// persisting.
			synchronized (EventCounter.this) {
				try {
					Date now = new Date();
					Iterator i = m_lookup.keySet().iterator();
					while (i.hasNext()) {
						Object key = i.next();
						ChronicEventTimes t = (ChronicEventTimes) m_lookup.get(key);
						// refresh the stored times before checking whether any remain
						t.getEventCountInWindow(0, now);
						if (t.isEmpty()) {
							// Removing through the iterator avoids ConcurrentModificationException
							// while walking the key set.
							i.remove();
						}
					}
				} catch (Exception e) {
					// An exception ends this pass early; the remaining keys wait for the next
					// scheduled run.
					if (s_logger.isEnabledFor(Level.DEBUG)) {
						s_logger.log( Level.DEBUG, "CounterTimerEvent failed: " + e.getMessage(), e );
					}
				}
			}
		}
	}
}
