package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.LinkAvailabilityListenerIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.LinkAvailabilityMonitorIfc;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractLinkAvailabilityMonitor;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Abstract class to suppress various duplicate events from going out causing
 * "storms".  This feature is for link availability alarms: unavailable and
 * available, as well as link up and down traps.
 * 
 * This processor also keeps track of up and down trap events to know when 
 * to resolve link down events, namely the availability unmanaged and
 * managed events.
 *
 */
public abstract class AbstractConnectionProcessor implements EventProcessor, LinkAvailabilityListenerIfc {
    /**
     * logging support.
     */
    protected static final Logger s_logger = Logger.getLogger(AbstractConnectionProcessor.class);

    /** Polling duplicate interval */
    private static final int DUPE_INTERVAL = 2000;
    /** Grace period for pairing up/down events */
    private static final int PAIR_INTERVAL = 60000;

    /** Other event type */
    protected static final int OTHER_EVENT = -1;

    /** Down trap event type */
    protected static final int DOWN_EVENT = 0;

    /** Unmanaged event type */
    protected static final int UNAVAIL_EVENT = 1;

    /** Up trap event type */
    protected static final int UP_EVENT = 2;

    /** Managed event type */
    protected static final int AVAIL_EVENT = 3;

    /** Another link related event type that we're interested in */
    protected static final int OTHER_LINK_EVENT = 4;

    /**
     * Starts false. Until setEnabled(true), nothing is dropped, replaced, hidden or passed to
     * allowLinkEventToBePublished, but events are still tracked and down traps still get resolved.
     */
    private boolean m_enabled;
    /**
     * Down trap events for each getKey value, held until a later up trap or available event
     * resolves them.
     */
    private HashMap m_ldEvents;
    /**
     * Two maps of LastEvent by getKey value, indexed by eventType / 2. Index 0 holds down traps
     * and unavailable events; index 1 holds up traps and available events.
     */
    private HashMap[] m_lastSeen;
    /** Monitors this processor has registered with as a listener */
    private List m_monitors;

    /** Contains the result of searching for a duplicate */
    private static class LastEvent {
        /** When the event happened */
        long m_time;
        /** The event itself */
        Event m_event;
        /** The type of event */
        int m_type;
    }

    /**
     * Contains the action to take on a new event.
     *
     */
    private static class TrapAction {
        /** OK to publish: defult if no match found */
        static int OK = 0;
        /** Drop this event: duplicate */
        static int DROP = 1;
        /** Replaces a previous event: remove it and add this one */
        static int REPLACES = 2;

        /** Action to take on event */
        int m_action = OK;
        /** The event */
        Event m_event;
    }

    /**
     * Constructor.
     *
     */
    public AbstractConnectionProcessor() {
        m_ldEvents = new HashMap();
        m_monitors = new ArrayList();
        m_lastSeen = new HashMap[2];
        for (int i = 0; i < m_lastSeen.length; i++)
            m_lastSeen[i] = new HashMap();
    }

    /**
     * Called before the time on the up event gets updated.
     * Logic for squashing duplicates and deciding whether
     * or not to perform updates is done here.
     *
     * This is where we capture {@link AVAIL_EVENT} events
     * and attempt to resolve {@link DOWN_EVENT} trap events
     * and replace subsequent {@link DOWN_EVENT} trap events
     * in the case where an {@link UP_EVENT} trap has been
     * seen but no {@link AVAIL_EVENT} has been seen.
     *
     * @param e The event which will be updated
     * @return Whether or not to perform the update.
     */
	public boolean allowEventToBeUpdated( Event e )
	{
        if (getEventType(e) == AVAIL_EVENT) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Considering " + getDescr(e));
            // AVAIL_EVENT shares a category with UP_EVENT, so a REPLACES result here names the up
            // trap this available event follows.
            TrapAction action = getAction(e, AVAIL_EVENT);
            if (m_enabled && action.m_action == TrapAction.REPLACES) {
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "- Hiding " +
                        getDescr(action.m_event));
                // 2 hides the replaced event
                action.m_event.setVisibility(Event.VS_HIDDEN);
                EventServerToolkit.getEventService().updateEvent(
                    action.m_event, this);
            }

            // Runs whatever getAction decided, so stored down traps for this key are resolved at
            // the resolved time of this event even when it was judged a duplicate.
            resolveLinkDowns(e, e.getResolvedTime());
        }

		// Always true: this processor never blocks the update itself.
		return true;
	}

    /**
     * Accessor for if this processor is enabled.
     *
     * @return Whether this processor is enabled
     */
    public boolean isEnabled() {
        return m_enabled;
    }

    /**
     * Mutator for if this processor is enabled.
     *
     * @param enable Whether to enable alarm processing
     */
    public void setEnabled(boolean enable) {
        m_enabled = enable;
    }

	/**
	 * Release this EventProcessor
	 */
	public synchronized void release() {
        for (Iterator i = m_monitors.iterator(); i.hasNext(); )
            ((LinkAvailabilityMonitorIfc)i.next()).removeLinkAvailabilityListener(this);
        m_monitors.clear();
        m_ldEvents.clear();
        m_lastSeen[0].clear();
        m_lastSeen[1].clear();
	}

	/**
	 * Has the definition of the processor changed
	 *
	 * @return <b>true</b> Validate the Event Processor
	 */
	public boolean isEventProcessorValid() {
		return true;
	}

    /**
     * Called just before the event is set to visible.  This event may be
     * allowed, modified, or disallowed.  Different types of
     * modifications can be made to the event or to this <code>EventProcessor</code>
     * depending on the type of <code>EventProcessor</code>.
     *
     * @param  e The Event being set to visible
     * @param  hints Contains non-intrinsic processing information
     * @return true to allow state/visibility change to be made
     *         false to disallow
     */
	public final boolean allowEventToBePublished( Event e, EventProcessingHints hints )
	{
        return processEvent(e, hints, true);
	}

    /**
     * Called before a condition that will set the event to outstanding,
     * the alarm visibility remains unchanged.  This is primarily to let
     * the processor know that the event has pushed to the client.
     *
     * @param e The event causing the notification
     * @return Whether this event is allowed to be notified
     */
    public boolean allowNotifyEventOutstanding(Event e) {
        // With performAction false the event is never dropped, replaced or handed to the subclass.
        // getAction still records it, so an identical event published soon after can be dropped.
        return processEvent(e, null, false);
    }

    /**
     * Return the primary purpose of the EventProcessor
     *
     * @return the processor type code
     */
	public int getEventProcessorType() {
        return EVENT_PROCESSOR_TYPE_CORRELATED;
	}

	/**
	 * Event Notify all outstanding
	 * Called when all the outstanding events have been notified
	 */
	public void allOutstandingEventsNotified() {
	}

	/**
	 * Persist the state of this Event Processor
	 */
	public void persist() {
	}

    /**
     * Whether to let this event be seen or not.
     *
     * @param e The Event being processed
     * @param hints Contains non-intrinsic processing information
     * @param performAction Whether to update and hide/drop and down
     *                      events and/or send alerts.
     * @return Whether it should be allowed to come through or not.
     */
    private boolean processEvent(Event e, EventProcessingHints hints,
            boolean performAction) {
        int type = getEventType(e);
        if (type != OTHER_EVENT) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Considering " +
                    getDescr(e) + ", " + (performAction ? "can act" : "no action"));

            // Suppression and subclass handling need both the enabled flag and the caller's
            // permission to act.
            boolean correlate = m_enabled && performAction;
            TrapAction action = getAction(e, type);
            if (correlate && action.m_action == TrapAction.DROP) {
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "- Dropping");
                return false;
            }

            if (correlate && !allowLinkEventToBePublished(e, hints))
                return false;

            EventService es = EventServerToolkit.getEventService();
            if (action.m_action == TrapAction.OK) {
                // Subclass modifications happen only on the publish path, even while the processor
                // is disabled.
                if (performAction && requiresModifications(type, e))
                    es.updateEvent(e, this);
                // Every accepted down trap is stored, whether or not correlation is on, so a later
                // up trap can resolve it.
                if (type == DOWN_EVENT)
                    storeLinkDownEvent(e);
            } else if (correlate && action.m_action == TrapAction.REPLACES) {
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "- Replaces " +
                        getDescr(action.m_event));
                es.replaceEvent(action.m_event, e, hints, this);
                removeLinkDownEvent(action.m_event);
            }

            // Reached for every up trap not dropped above, including ones getAction marked DROP
            // while correlation is off.
            if (performAction && type == UP_EVENT)
                resolveLinkDowns(e, e.getTime());

            if (s_logger.isEnabledFor(Level.DEBUG) &&
                action.m_action == TrapAction.OK)
                s_logger.log(Level.DEBUG, "- Allowing");
        }

        return true;
    }

    /**
     * Whether to do monitor specific processing of this event.  Subclasses
     * are expected to override this method to implement other behaviour
     * (such as automated device processing).
     *
     * @param e The event that is being processed.
     * @param hints Processing hints.
     * @return Whether this event is to be published or modified by this
     *         processor.
     */
    protected abstract boolean allowLinkEventToBePublished(Event e,
            EventProcessingHints hints);

    /**
     * Get the key to index on.
     *
     * @param e The event to be processed
     * @return A key to the duplicates map
     */
    protected abstract Object getKey(Event e);

    /**
     * Get the type of this event.
     *
     * @param e The event to get the type of
     * @return One of: {@link DOWN_EVENT}, {@link UNAVAIL_EVENT}
     *                 {@link UP_EVENT}, {@link AVAIL_EVENT} or
     *                 {@link OTHER_EVENT}
     */
    protected abstract int getEventType(Event e);

    /**
     * Whether or not to update the appropriate event's state with the
     * resolved state time.
     *
     * @param eventType See {@link getEventType}
     * @param e The event that have modifications made.  This will be
     *          an indication of the type of event it is.
     */
    protected abstract boolean requiresModifications(int eventType, Event e);

    /** {@inheritDoc} */
    public void linkAvailable(LinkAvailabilityMonitorIfc ma) {
        updateState(ma, DOWN_EVENT);
        // The listener is detached after clearing. getAction attaches it again when it next
        // creates a LastEvent entry for the item.
        ma.removeLinkAvailabilityListener(this);
    }

    /** {@inheritDoc} */
    public void linkUnavailable(LinkAvailabilityMonitorIfc ma) {
        updateState(ma, UNAVAIL_EVENT);
    }

    /**
     * The state is used directly as the index. DOWN_EVENT (0) clears the down/unavailable map,
     * which is the only way an unavailable entry ends apart from pairing or release. UNAVAIL_EVENT
     * (1) clears the up/available map. Only entries whose getKey value equals this connection ID
     * are hit.
     */
    private synchronized void updateState(LinkAvailabilityMonitorIfc ma, int state) {
        DRItemID id = getConnectionID(ma);
        m_lastSeen[state].remove(id);
    }

    private String getDescr(Event e) {
        StringBuffer sb = new StringBuffer(16);
        // Used for logging only. It gives, for example, "ID42:up trap:1000:" followed by the event
        // description.
        sb.append("ID").append(e.getID()).append(':');
        int type = getEventType(e);
        switch (type) {
        case DOWN_EVENT:
            sb.append("down trap");
            break;
        case UNAVAIL_EVENT:
            sb.append("monitor unavailable");
            break;
        case UP_EVENT:
            sb.append("up trap");
            break;
        case AVAIL_EVENT:
            sb.append("monitor available");
            break;
        default:
            sb.append("other");
            break;
        }
        sb.append(':');
        // Available events are logged with their resolved time, the same time getAction compares.
        sb.append((type == AVAIL_EVENT ? e.getResolvedTime() : e.getTime()).getTime());
        sb.append(':').append(e.getDescription());

        return sb.toString();
    }

    /**
     * Get the action to take on this event.  Compares it to the last event
     * that matches and makes the appropriate decision taking into consideration
     * the duplicate and transition intervals etc.
     *
     * @param e The event in question
     * @param eventType
     * @return The appropriate action to take.
     */
    private synchronized TrapAction getAction(Event e, int eventType) {
        TrapAction ret = new TrapAction();
        // Returns before the category index is taken, because OTHER_LINK_EVENT (4) / 2 would be 2,
        // past the two maps. These events are always OK and never recorded.
        if (eventType == OTHER_LINK_EVENT)
            return ret;

        long time = (eventType == AVAIL_EVENT ? e.getResolvedTime() :
                     e.getTime()).getTime();
        // Runs on every call, so stale entries expire only as new events arrive.
        cleanLastSeen(time);

        // Types 0 and 1 map to 0, and types 2 and 3 map to 1. OTHER_EVENT never reaches here,
        // since both callers filter it out.
        int cat = eventType / 2;
        Object key = getKey(e);
        LastEvent t = (LastEvent)m_lastSeen[cat].get(key);
        // The new entry is stored with no event, so the first event for a key is accepted unless
        // the up-trap check below drops it.
        if (t == null) {
            t = new LastEvent();
            m_lastSeen[cat].put(key, t);
            // The first time a key is seen, this processor registers for link availability
            // callbacks so updateState can clear the key later.
            DRItemID id = e.getSource().getEventItem();
            AbstractLinkAvailabilityMonitor mam = getLinkAvailabilityMonitor(id);
            if (mam != null) {
                mam.addLinkAvailabilityListener(this);
                if (!m_monitors.contains(mam))
                    m_monitors.add(mam);
            }
        }

        if (eventType == UP_EVENT) {
            // An up trap is dropped while the down side still records an unavailable event. This
            // holds only when no earlier up-side event exists, since the check below sets the
            // action again.
            LastEvent t2 = (LastEvent)m_lastSeen[1 - cat].get(key);
            if (t2 != null && t2.m_type == UNAVAIL_EVENT)
                ret.m_action = TrapAction.DROP;
        }
        if (t.m_event != null) {
            if (s_logger.isDebugEnabled())
                s_logger.debug("- Matched last event " + getDescr(t.m_event));
            ret.m_action = TrapAction.DROP;
            boolean isTrap = eventType == UP_EVENT || eventType == DOWN_EVENT;
            if (t.m_type == eventType) {
                // Same-type traps within DUPE_INTERVAL are duplicates. For example, with the last
                // down trap at 10000, a new one at 11500 gives 9500, not above 10000, so it is
                // dropped; one at 12001 gives 10001 and is OK. Repeated non-trap events are always
                // OK.
                if (time - DUPE_INTERVAL > t.m_time || !isTrap)
                    ret.m_action = TrapAction.OK;
            } else {
                // Within PAIR_INTERVAL, an unavailable or available event replaces the trap before
                // it, while a trap following such an event is dropped. For example, down at 0 and
                // unavailable at 59999 gives -1 < 0, so it replaces; at 60000 it is simply OK.
                if (time - PAIR_INTERVAL < t.m_time) {
                    if (!isTrap) {
                        ret.m_action = TrapAction.REPLACES;
                        ret.m_event = t.m_event;
                    }
                    // The pair is consumed. The next event for this key starts a fresh entry and
                    // is compared with neither of these.
                    m_lastSeen[cat].remove(key);
                } else {
                    ret.m_action = TrapAction.OK;
                }
            }
        }

        // Only accepted events become the last event. Dropped and replacing events leave the entry
        // unchanged or removed.
        if (ret.m_action == TrapAction.OK) {
            t.m_time = time;
            t.m_event = e;
            t.m_type = eventType;
            if (s_logger.isDebugEnabled())
                s_logger.debug("- Adding as last event");
        }

        return ret;
    }

    private void cleanLastSeen(long time) {
        // The cutoff lies PAIR_INTERVAL + 1 ms back. At time 100000, entries with m_time below
        // 39999 are removed.
        time -= PAIR_INTERVAL + 1;
        for (int i = 0; i < m_lastSeen.length; i++) {
            Iterator it = m_lastSeen[i].values().iterator();
            while (it.hasNext()) {
                LastEvent t = (LastEvent)it.next();
                // UNAVAIL_EVENT entries never age out here.
                if (t.m_time < time && t.m_type != UNAVAIL_EVENT) {
                    if (s_logger.isDebugEnabled() && t.m_event != null)
                        s_logger.debug("- Removing last seen entry for " +
                            getDescr(t.m_event));
                    it.remove();
                }
            }
        }
    }

    private void resolveLinkDowns(Event e, Date d) {
        // The key's list is removed from the map; it is put back below only if some events remain.
        List resolves = getResolveList(e);
        if (resolves != null) {
            boolean debug = s_logger.isEnabledFor(Level.DEBUG);
            EventService es = EventServerToolkit.getEventService();
            for (Iterator i = resolves.iterator(); i.hasNext(); ) {
                Event ev = (Event)i.next();
                /* Should only be transitioning an event which occured before */
                if (ev.getTime().getTime() < d.getTime()) {
                    if (debug)
                        s_logger.log(Level.DEBUG, "- Resolves " +
                            getDescr(ev));
                    ev.setResolvedTime(d);
                    es.resolveEvent(ev, this);
                    i.remove();
                }
            }
            // An emptied list is not stored again, so the key leaves the map once all its down
            // traps are resolved.
            if (resolves.size() > 0)
                putResolves(e, resolves);
        }
    }

    /**
     * Convenience method to cast the DRItemID into the correct type and perform
     * the find on the Monitored Object Database, and to return the cast object
     * back.
     *
     * Derived classes should use this to locate (not save/cache!) their
     * corresponding monitor for the appropriate device.
     *
     * @param id  the item id to use for locating the port, could be null
     * @return AbstractLinkAvailabilityMonitor corresponding to the itemID
     *        or null
     */
    protected static AbstractLinkAvailabilityMonitor getLinkAvailabilityMonitor(DRItemID id) {
        if (id != null) {
            // A null id, or no monitored object for it, gives null.
            MonitoredObjectIfc mo = EventServerToolkit.getMonitoredObject(id);
            if (mo != null)
                return (AbstractLinkAvailabilityMonitor) mo.
                    getMonitor(AbstractLinkAvailabilityMonitor.class);
        }
        return null;
    }

    private void storeLinkDownEvent(Event e) {
        Object key = getKey(e);
        List l = (List)m_ldEvents.get(key);
        if (l == null) {
            l = new ArrayList();
            m_ldEvents.put(key, l);
        }
        l.add(e);
    }

    private void removeLinkDownEvent(Event e) {
        List l = (List)m_ldEvents.get(getKey(e));
        if (l != null)
            l.remove(e);
    }

    private List getResolveList(Event e) {
        Object key = getKey(e);
        List ret = (List)m_ldEvents.get(key);
        m_ldEvents.remove(key);

        return ret;
    }

    private DRItemID getConnectionID(LinkAvailabilityMonitorIfc ma) {
        // The monitor must be a MonitorIfc whose parent item is an AbstractHealthObject; otherwise
        // a ClassCastException is thrown.
        BaseHealthObjectIfc roi = ((MonitorIfc)ma).getParentItem();
        return ((AbstractHealthObject)roi).getID();
    }

    private void putResolves(Event e, List l) {
        m_ldEvents.put(getKey(e), l);
    }
}
