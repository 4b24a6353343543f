package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkMultiplexer;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This listener generates SDMultiplexer status updates based on the state of
 * events received by the system. If an unresolved event exists then that event
 * severity will be fired to the multiplexer. If there are no events for an item
 * then status INFO will be sent.
 */
public class EventStatusNotifier implements EventServiceListener {

	/* statics */
	private static Logger s_logger = Logger.getLogger(EventStatusNotifier.class);
	/**
	 * The one shared instance handed out by getInstance(). Each constructor call that obtains the
	 * persister also registers that instance as a service listener.
	 */
	private static EventStatusNotifier s_instance;

	private EventPersister m_persister;
	private StatusCache m_cache;

	/**
	 * Returns the shared instance of this listener, creating it on first use.
	 */
	public static EventStatusNotifier getInstance() {
		// Created only on the first call; later calls return the same object. The constructor is
		// public, so other instances can still be made, and each that obtains the persister also
		// registers itself.
		if (s_instance == null) {
			s_instance = new EventStatusNotifier();
		}
		return s_instance;
	}
	
	public EventStatusNotifier() {
		try {
			// The cache is built only after the persister is obtained, inside the same try. If
			// obtaining the persister fails, the error is only logged and m_cache is never
			// assigned.
			m_persister = EventPersistanceFactory.getEventPersister();
			m_cache = new StatusCache();
		} catch (EventPersisterException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, e);
			}
			return;
		}

		// Registration happens only when the persister was obtained above.
		EventServiceImpl.instance().addServiceListener(this);
	}

	/**
	 * Tells the listener to reassert the status of an item.
	 * 
	 * @param id
	 *            to reassert status.
	 */
	public void assertStatus(DRItemID id) {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("assertStatus for " + id.toIDString());
		}
		// fireGood is true, so INFO (state 0) is sent when the item has no unresolved event above
		// INFO.
		fireStatusForItem(id, getUnresolvedEvents(id), true);
	}

	public void informEventAdded(Event event) {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("informEventAdded for " + event.getDescription());
		}
		eventAdded(event);
	}

	public void informEventModified(Event newEvent, Event oldEvent) {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("informEventModified for " + newEvent.getDescription());
		}
		eventModified(newEvent, oldEvent, false);
	}

	public void informEventResolved(Event e) {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("informEventResolved for " + e.getDescription());
		}
		eventResolved(e);
	}

	public void informEventReplaced(Event event, Event replacementEvent) {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("informEventReplaced for " + event.getDescription() + " with "
					+ replacementEvent.getDescription());
		}
		// The replacement is passed as the new event. replaced=true makes the old event's status
		// be removed even when the old event was already hidden.
		eventModified(replacementEvent, event, true);
	}

	public void informEventAnnotated(int id, String annotation) {
		// no status updates for annotations.
	}

	public void informEventVisibilityChanged(int id, int vis) {
		Event event = EventServiceImpl.instance().getEvent(id);

		// Resolved events are ignored in both directions. vis 0 means made visible; any other
		// value means hidden.
		if (!event.isResolved()) {
			if (vis == 0) {
				// event has been made visible
				eventAdded(event);
			} else {
				// event has been hidden
				eventRemoved(event);
			}
		}
	}

	/**
	 * Method that tells the listener that an event has been added to the event
	 * system.
	 * 
	 * @param event
	 *            that was added.
	 */
	private void eventAdded(Event event) {
		// Hidden or resolved events add no status.
		if (isVisible(event)) {
			eventChanged(SEVERITY_ADDED, event);
		}
	}

	/**
	 * Method that tells the listener that an event has been removed from the
	 * event system.
	 * 
	 * @param event
	 *            that was removed.
	 */
	private void eventRemoved(Event event) {
		// Removal goes through the cache. Single-item events are delayed by about a tick;
		// multi-item events are handled at once.
		m_cache.check(event);
	}

	/**
	 * Method called when a prospective event severity changes. This may be on
	 * brand new events that need their severity injected, or events have been
	 * modified and require severity rearrangement. The estimated severity is
	 * read and used if present, if not then each item this event affects is read
	 * for the severities. The listener variable is then used to decide weather
	 * to add or remove severity.
	 * 
	 * @param l
	 *            class to call that will set or remove the severity, depending
	 *            on the intent.
	 * @param event
	 *            to be read and acted uppon.
	 */
	private void eventChanged(SeverityListener l, Event event) {
		// getSeverity() returns the event's severity when it is the same for every item, and null
		// when it varies per item.
		SeverityHandler handler = getSeverityInfo(event);

		Severity sev = handler.getSeverity();

		List items = getAffectedItems(event);

		if (sev == null) {
			// severity is not constant, deal with each item on it's own.
			Iterator i = items.iterator();

			while (i.hasNext()) {
				DRItemID id = (DRItemID) i.next();
				sev = handler.getSeverity(id);

				// Only severities above INFO reach the listener. For an INFO item nothing is added
				// or removed.
				if (sev.compareTo(Severity.INFO) > 0) {
					l.severityChanged(id, sev);
				}
			}
		} else {
			// severity is constant, deal with the whole list of items at once.
			if (sev.compareTo(Severity.INFO) > 0) {
				l.severityChanged(items, sev);
			}
		}
	}

	/**
	 * Method called when a severity is added to an item. This checks to see if
	 * an event of a higher or equal severity exists, and if so sets it's status
	 * instead. The status change is made directly using the given severity.
	 * 
	 * @param items
	 *            to set the status for.
	 * @param severity
	 *            to set for the items.
	 */
	private void severityAdded(List items, Severity severity) {
		// Below EVENT, the given severity itself is never fired. Each item gets WARNING (state 1)
		// unless it already has an unresolved event of at least EVENT, whose status then stands.
		if (severity.compareTo(Severity.EVENT) < 0) {
			// the severity is less than event. need to check if any events
			// exist
			// for each item and set their status accordingly.
			Iterator i = items.iterator();

			while (i.hasNext()) {
				DRItemID id = (DRItemID) i.next();
				if (!doesEventExist(id, Severity.EVENT)) {
					fireStatus(id, translateSeverity(Severity.WARNING));
				}
			}
		} else {
			// the severity given is equal or greater than event, it should
			// always
			// be the applied status.
			fireStatus(items, translateSeverity(severity));
		}
	}

	/**
	 * Method called when a severity is added to an item. This checks to see if
	 * an event of a higher or equal severity exists, and if so sets it's status
	 * instead. The status change is made directly using the given severity.
	 * 
	 * @param id
	 *            to set the status for.
	 * @param severity
	 *            to set for item.
	 */
	private void severityAdded(DRItemID id, Severity severity) {
		if (severity.compareTo(Severity.EVENT) >= 0) {
			fireStatus(id, translateSeverity(severity));
		} else {
			// if there is an event then that status will be set. otherwise set
			// warning.
			if (!doesEventExist(id, Severity.EVENT)) {
				fireStatus(id, translateSeverity(Severity.WARNING));
			}
		}
	}

	/**
	 * Method called when a severity is removed from items. Any item in the list
	 * is checked for other unresolved events. If one or more exists then the
	 * severity of those events is set. Otherwise a good event is sent.
	 * 
	 * @param items
	 *            to remove event for.
	 */
	private void severityRemoved(List items) {
		// An empty list sends nothing.
		if (items.size() > 0) {
			fireStatusForItems(items, true);
		}
	}

	/**
	 * Method called when a severity is removed from an item. Any event still
	 * existing has it's status fired instead. If there is no event existing
	 * then a good status is sent to the multiplexer.
	 * 
	 * @param id
	 *            to remove status for.
	 */
	private void severityRemoved(DRItemID id) {
		fireStatusForItem(id, true);
	}

	/**
	 * Method called when the given event has been modified. The modify event
	 * can mean many things in different context's. If both events are visible
	 * then it is either brand new to the system, replaced or modified from it's
	 * old version. If the old event is invisible and the new event is not it's
	 * considered to have been made visible since the old version of the event
	 * was not considered previousally. If the new event is invisible, the old
	 * event is removed when it was visible or when it has been replaced.
	 * 
	 * @param newEvent
	 *            that has been moddified.
	 * @param oldEvent
	 *            that was used to create the new event.
	 * @param replaced
	 *            whether the old event has been replaced by the new one.
	 */
	private void eventModified(Event newEvent, Event oldEvent, boolean replaced) {
		if (isVisible(newEvent)) {
			if (!isVisible(oldEvent)) {
				// event is appearing for the first time.
				if (s_logger.isDebugEnabled()) {
					s_logger.debug("- Event has been made visible");
				}
				eventAdded(newEvent);
			} else {
				// an event has been modified, try to be clever about this and
				// figure out which severity's are being changed to allow for
				// fine tuned adjustions
				SeverityHandler oldSevInfo = getSeverityInfo(oldEvent), newSevInfo = getSeverityInfo(newEvent);

				Severity oldSev, newSev;

				// Short-circuit: when oldSev is null, newSev is never assigned. Both are read
				// below only after both are known to be non-null.
				if ((oldSev = oldSevInfo.getSeverity()) == null || (newSev = newSevInfo.getSeverity()) == null) {
					// the severity is not a constant, do it the slow way and
					// simply check each item in turn.
					List oldItems = getAffectedItems(oldEvent);
					List newItems = getAffectedItems(newEvent);

					// have to do a removal for each item that no-longer exists
					// otherwise it wont get fired, and just assert status for
					// anything thats either were in old or are in new (since
					// we can assume its still in old based on last condition.
					Iterator i = newItems.iterator();
					while (i.hasNext()) {
						Object o = i.next();

						if (!oldItems.contains(o)) {
							assertStatus((DRItemID) o);
						}
					}

					i = oldItems.iterator();
					while (i.hasNext()) {
						assertStatus((DRItemID) i.next());
					}

					return;
				}

				// get whether the severities matter or not because of getting
				// severity 0 which is not a concern.
				boolean oldSevMatters = oldSev.compareTo(Severity.INFO) > 0;
				boolean newSevMatters = newSev.compareTo(Severity.INFO) > 0;

				if (!oldSevMatters && !newSevMatters) {
					// doesn't matter, leave it alone.
					return;
				}

				if (oldSevMatters && !newSevMatters) {
					// the old severity is over info but the new one isn't.
					// remove
					// the severity from the old items.
					severityRemoved(getAffectedItems(oldEvent));
				} else if (newSevMatters && !oldSevMatters) {
					// the new event has an over-info severity and the old one
					// did
					// not. add the severity.
					severityAdded(getAffectedItems(newEvent), newSev);
				} else {
					// neither are info, the severity needs some special care.
					// if they're different then delete the old one and then
					// add the new one, else delete items that are no longer
					// present and add items that have become.
					List oldItems = getAffectedItems(oldEvent);
					List newItems = getAffectedItems(newEvent);

					// Same severity: shared items keep their status. Example: old [A,B], new [B,C]
					// removes A and adds C, leaving B untouched.
					if (oldSev.equals(newSev)) {
						makeListsUnique(oldItems, newItems);

						severityRemoved(oldItems);
						severityAdded(newItems, newSev);
					} else {
						// more messy, do removal and adding seperately.
						severityAdded(newItems, newSev);

						makeListsUnique(oldItems, newItems);

						severityRemoved(oldItems);
					}
				}
			}
		} else {
			// the event is not visible.
			// if the old event was visible or it has been replaced then the
			// old event's status is removed, otherwise nothing needs to occur.
			if (replaced || isVisible(oldEvent)) {
				if (s_logger.isDebugEnabled()) {
					s_logger.debug("- Event has been made invisible");
				}
				eventRemoved(oldEvent);
			}
		}
	}

	/**
	 * Event that an event has been resolved. If the event is visible then this
	 * is checked the same as eventRemoved (make no difference).
	 * 
	 * @param event
	 *            that has been resolved.
	 */
	private void eventResolved(Event event) {
		// nothing to do if the event is hidden because it will not be noticed.
		if (event.isVisible()) {
			if (s_logger.isDebugEnabled()) {
				s_logger.debug("- Event has been resolved");
			}
			eventRemoved(event);
		}
	}

	/**
	 * Returns a copy of the items affected by the event's source, or an empty
	 * list if there are none.
	 * 
	 * @param e
	 *            to read the affected items from.
	 */
	private List getAffectedItems(Event e) {
		// The list is a copy, because makeListsUnique removes entries in place. A null collection
		// gives an empty list.
		Collection items = e.getSource().getAffectedItems();
		return items == null ? new ArrayList(0) : new ArrayList(items);
	}

	/**
	 * Fires units state to the multiplexer.
	 * 
	 * @param items
	 *            to fire.
	 * @param status
	 *            of units.
	 */
	private void fireStatus(List items, int status) {
		Iterator i = items.iterator();

		while (i.hasNext()) {
			fireStatus((DRItemID) i.next(), status);
		}
	}

	/**
	 * Fires units state to the multiplexer.
	 * 
	 * @param id
	 *            to fire.
	 * @param status
	 *            of units.
	 */
	private void fireStatus(DRItemID id, int status) {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("  Firing status " + status + " for id " + id.toIDString());
		}

		HealthSinkMultiplexer healthMux = SDToolkit.getHealthMux();
		healthMux.notifyStatusChange(id, status);
	}

	/**
	 * Fires states for units for missing info.
	 * 
	 * @param items
	 *            to fire event state for.
	 * @param fireGood
	 *            info status or nothing when none exists.
	 */
	private void fireStatusForItems(Collection items, boolean fireGood) {
		Iterator i = items.iterator();

		while (i.hasNext()) {
			fireStatusForItem((DRItemID) i.next(), fireGood);
		}
	}

	/**
	 * Method that does or doesn't quiet a fire for info state if there are no
	 * events in the system.
	 * 
	 * @param id
	 *            to fire event state for.
	 * @param fireGood
	 *            info status or nothing when none exists.
	 */
	private void fireStatusForItem(DRItemID id, boolean fireGood) {
		fireStatusForItem(id, getUnresolvedEvents(id), fireGood);
	}

	/**
	 * This takes the highest severity this item has across its unresolved events. It stops at the
	 * first severity at or above EVENT, and translateSeverity maps every severity other than
	 * WARNING and INFO to 2.
	 */
	private void fireStatusForItem(DRItemID itemID, Vector unresolvedEvents, boolean fireGood) {
		Severity severity = Severity.INFO;
		Iterator i = unresolvedEvents.iterator();

		while (i.hasNext()) {
			Event e = (Event) i.next();

			Severity unresolvedSeverity = getSeverityInfo(e).getSeverity(itemID);

			if (severity.compareTo(unresolvedSeverity) < 0) {
				severity = unresolvedSeverity;
				if (severity.compareTo(Severity.EVENT) >= 0) {
					break;
				}
			}
		}

		// Without fireGood, an item at INFO gets no update at all.
		if (fireGood || severity.compareTo(Severity.INFO) > 0) {
			fireStatus(itemID, translateSeverity(severity));
		}
	}

	/**
	 * Retrieves a list of the unresolved events for the selected item.
	 */
	protected Vector getUnresolvedEvents(DRItemID id, Severity minimum) {
		// minimum=true keeps events whose severity is at least the given one.
		return getUnresolvedEvents(getUnresolvedFilter(id, minimum, true));
	}

	private Vector getUnresolvedEvents(DRItemID id) {
		// No severity restriction, so every unresolved event for the item is returned.
		return getUnresolvedEvents(getUnresolvedFilter(id, null, false));
	}

	private Vector getUnresolvedEvents(BasicEventFilter filter) {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("  Fetching unresolved events for " + toString(filter));
		}

		// get the events
		TaskInfo queryTask = new TaskInfo();
		// A persister error is only logged. Whatever queryTask collected, possibly nothing, is
		// returned, and the item may then be reported as INFO.
		try {
			m_persister.getEvents(filter, null, queryTask);
		} catch (EventPersisterException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, e);
			}
		}

		// convert to vector for return
		Vector eventList = new Vector();
		while (queryTask.hasResultData()) {
			eventList.add(queryTask.popResultData());
		}

		return eventList;
	}

	/**
	 * Method that goes through every unresolved event for the selected item to
	 * see if one exists with at least the provided severity.
	 */
	private boolean doesEventExist(DRItemID id, Severity minimumSeverity) {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("  Checking for event with minimum severity " + minimumSeverity + " for "
					+ id.toIDString());
		}

		//
		// get the unresolved events for the item and check the severity of the
		// selected item for each event.
		//
		BasicEventFilter filter = getUnresolvedFilter(id, minimumSeverity, true);

		TaskInfo queryTask = new TaskInfo();
		try {
			m_persister.getEvents(filter, null, queryTask);
		} catch (EventPersisterException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, e);
			}
			return true;
		}

		boolean found = false;

		// The filter already applies the minimum. The per-item severity is still checked because a
		// handler may give each item a different severity.
		while (queryTask.hasResultData() && !found) {
			Event e = (Event) queryTask.popResultData();

			Severity sev = getSeverityInfo(e).getSeverity(id);

			if (sev.compareTo(minimumSeverity) >= 0) {
				found = true;
			}
		}

		return found;
	}

	/**
	 * A null severity means no severity condition. Otherwise minimum chooses between at-least and
	 * exact match.
	 */
	private BasicEventFilter getUnresolvedFilter(DRItemID id, Severity severity, boolean minimum) {
		BasicEventFilter filter = new BasicEventFilter();
		filter.setToUnresolved();

		if (severity != null) {
			if (minimum) {
				filter.setMinimumSeverity(severity);
			} else {
				filter.setSeverity(severity);
			}
		}

		MonitoredObjectEventSourceFilter src = new MonitoredObjectEventSourceFilter();
		src.setItem(id);
		src.setFilterMode(2);

		filter.setEventSourceFilter(src);

		return filter;
	}

	/**
	 * Get the severity information handler for the given event.
	 */
	private SeverityHandler getSeverityInfo(Event event) {
		return SeverityHandler.getHandler(event);
	}

	/**
	 * Utility method that removes the entries present in both lists from each
	 * of them.
	 */
	private void makeListsUnique(List items1, List items2) {
		// Both lists are changed in place. items2.remove drops only the first matching entry.
		Iterator i = items1.iterator();

		while (i.hasNext()) {
			if (items2.remove(i.next())) {
				// object exists in both lists, remove it from the first one
				// too.
				i.remove();
			}
		}
	}

	private String toString(BasicEventFilter filter) {
		if (filter.getEventSourceFilter() != null) {
			return filter.getEventSourceFilter().getFilterDescription();
		}

		return "all";
	}

	/**
	 * Translates the given severity into the appropriate multiplexer state
	 * flag.
	 */
	private int translateSeverity(Severity severity) {
		int healthState;

		// Identity comparison: WARNING gives 1, INFO gives 0, and every other severity gives 2.
		if (severity == Severity.WARNING) {
			healthState = 1;
		} else if (severity == Severity.INFO) {
			healthState = 0;
		} else {
			healthState = 2;
		}

		return healthState;
	}

	/**
	 * Returns whether the given event is visible and not resolved.
	 */
	private boolean isVisible(Event e) {
		return e.isVisible() && !e.isResolved();
	}

	/**
	 * Cache for storing details about events after they're removed so the
	 * listener is not constantly bombbarded.
	 */
	private class StatusCache {
		/**
		 * Used both as the callback period and as the age, in milliseconds, an entry must exceed
		 * before it is processed.
		 */
		private final static int TICK_TIME = 1000;

		private HashMap m_entries = new HashMap();
		private CMCommand m_callback;

		private SHSchedulerInterface m_timer = (SHSchedulerInterface) CFComponentFactory.getComponentFactory()
				.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);

		StatusCache() {
			m_callback = new CMCommand() {
				public void runCommand() {
					checkCache();
				}
			};
		}

		/**
		 * An event with no affected items is ignored.
		 */
		void check(Event e) {
			List items = getAffectedItems(e);

			if (items.size() == 1) {
				DRItemID id = (DRItemID) items.get(0);

				synchronized (m_entries) {
					Entry ent = getEntry(id);

					if (ent == null) {
						addEntry(id, e);
					} else {
						// A repeated removal for the same item only restarts its wait. The entry keeps
						// the event stored first.
						ent.m_time = System.currentTimeMillis();
					}
				}
			} else if (items.size() > 1) {
				EventStatusNotifier.this.eventChanged(SEVERITY_REMOVED, e);
			}
		}

		private Entry getEntry(DRItemID id) {
			return (Entry) m_entries.get(id);
		}

		private void addEntry(DRItemID id, Event e) {
			synchronized (m_entries) {
				m_entries.put(id, new Entry(id, e));

				// The first entry starts the repeating callback. checkCache stops it once the map
				// is empty, so the timer runs only while entries exist.
				if (m_entries.size() == 1) {
					register();
				}
			}
		}

		private void checkCache() {
			long time = System.currentTimeMillis();

			synchronized (m_entries) {
				Iterator it = m_entries.values().iterator();

				while (it.hasNext()) {
					Entry e = (Entry) it.next();

					// The test is strictly greater than. An entry added just after a tick can wait
					// nearly two ticks.
					if (time - e.m_time > TICK_TIME) {
						// Recomputes each affected item's status from the stored unresolved
						// events.
						EventStatusNotifier.this.eventChanged(SEVERITY_REMOVED, e.m_event);
						it.remove();
					}
				}

				if (m_entries.size() == 0) {
					unregister();
				}
			}
		}

		private void register() {
			m_timer.scheduleCallback(m_callback, TICK_TIME, true);
		}

		private void unregister() {
			m_timer.unscheduleCallback(m_callback);
		}

		private class Entry {
			Event m_event;
			DRItemID m_id;
			long m_time;

			Entry(DRItemID id, Event event) {
				m_id = id;
				m_event = event;
				m_time = System.currentTimeMillis();
			}

		}
	}

	/**
	 * private listening class for SEVERITY_ADDED and SEVERITY_REMOVED
	 */
	private interface SeverityListener {
		public void severityChanged(DRItemID id, Severity severity);

		public void severityChanged(List items, Severity severity);
	}

	/* implements `add` action */
	private final SeverityListener SEVERITY_ADDED = new SeverityListener() {
		public void severityChanged(DRItemID id, Severity severity) {
			EventStatusNotifier.this.severityAdded(id, severity);
		}

		public void severityChanged(List items, Severity severity) {
			EventStatusNotifier.this.severityAdded(items, severity);
		}
	};

	/* implements `remove` action */
	private final SeverityListener SEVERITY_REMOVED = new SeverityListener() {
		// The severity is ignored on removal. Status is recomputed from the stored events instead.
		public void severityChanged(DRItemID id, Severity severity) {
			EventStatusNotifier.this.severityRemoved(id);
		}

		public void severityChanged(List items, Severity severity) {
			EventStatusNotifier.this.severityRemoved(items);
		}
	};
}
