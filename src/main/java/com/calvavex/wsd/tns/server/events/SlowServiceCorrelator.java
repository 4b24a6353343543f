/*
 * Groups slow-service monitor events by their event item, so that unresolved events from two or
 * more different services on one server are folded into one correlated event. Events enter through
 * getMapItemForEvent, which keeps only connection, timeout and slow-response events from the
 * monitors in s_monitorIds. Each server gets a ServerHandler that collects contributing events,
 * counts unresolved ones and decides whether each new event is published or blocked. The handler
 * creates, updates and resolves the correlated event, and schedules its own removal with
 * unregisterHandlerLater. SlowServiceProcessingHints passes on the original hints but suppresses
 * chronic texts.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.events.SlowServiceEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A specialised Correlator for Slow Services. Slow service events of
 * different services on the same server are combined into a single
 * correlated event.
 */
public class SlowServiceCorrelator extends MapItemSpecificCorrelator {

    /**
     * Monitor IDs that count as service monitors. isServiceEvent matches an event's monitor ID
     * against this set by equals, so only these six StringIDs can ever yield a type other than
     * EVENTTYPE_OTHER.
     */
    private static final HashSet s_monitorIds = new HashSet();

    // Default, overridden from the resource bundle
    private static int MAX_CORRELATION_TIME = 5 * 60;

    /**
     * Resource bundle used both for the maxCorrelationTime setting and for every explain and
     * description text key below.
     */
    private static final String BUNDLE_NAME =
        "com/calvavex/wsd/tns/server/events/SlowService";
    /**
     * Classification codes returned by getEventType. Only CONNECTION, TIMEOUT and SLOWRESPONSE are
     * correlated, and isBetterEventThan ranks them TIMEOUT first, then CONNECTION, then
     * SLOWRESPONSE by response time.
     */
    protected static final int EVENTTYPE_CONNECTION   = 1;
    protected static final int EVENTTYPE_TIMEOUT      = 2;
    protected static final int EVENTTYPE_SLOWRESPONSE = 3;
    protected static final int EVENTTYPE_PROTOCOL     = 4;
    protected static final int EVENTTYPE_OTHER        = 5;

    /**
     * Shared formatter for numeric response times, set up in the static block with at most two
     * fraction digits and no grouping, so 1234.567 prints as 1234.57.
     */
    private static NumberFormat s_nf;

    private static Logger s_logger =
        Logger.getLogger(com.calvavex.wsd.tns.server.events.SlowServiceCorrelator.class);

    static {
        // The set is filled at class load, before any instance exists, so isServiceEvent sees the
        // full list from the first event on.
        s_monitorIds.add(new StringID("SMTP Service"));
        s_monitorIds.add(new StringID("POP3 Service"));
        s_monitorIds.add(new StringID("NFS Service"));
        s_monitorIds.add(new StringID("HTTP Service"));
        s_monitorIds.add(new StringID("FTP Service"));
        s_monitorIds.add(new StringID("DNS Service"));

        // The bundle value replaces the default 5 * 60 once, at class load. Every handler timer
        // started later uses this value.
        ResourceHandler resourceHandler = ResourceHandler.getResourceHandler(BUNDLE_NAME);
        MAX_CORRELATION_TIME = resourceHandler.getInteger("maxCorrelationTime");
        s_nf = NumberFormat.getInstance();
        s_nf.setMaximumFractionDigits(2);
        s_nf.setGroupingUsed(false);
    }

    public int getSequenceNumber() {
        // Fixed sequence value of this processor, taken from the constant
        // SEQUENCE_SLOW_SERVER_CORRELATOR.
        return SEQUENCE_SLOW_SERVER_CORRELATOR;
    }

    public boolean isEventProcessorValid() {
        // Always valid: this processor has no condition that turns it off.
        return true;
    }

    /**
     * This method is invoked when an outstanding event is notified
     * to a processor
     */
    public void notifyEventOutstanding(Event e) {
        // Events without a map item are ignored. Otherwise the handler for that server receives
        // the event and takes it over as its correlated event.
        DRItemID mapItem = e.getSource().getEventItem();
        if (mapItem != null) {
            ServerHandler handler = (ServerHandler)getHandler(mapItem, null);
            handler.notifyEventOutstanding(e);
        }
    }

    /**
     * We override this method for our mapItem-specific correlation.
     *
     * @param mapItem The map item to reset
     */
    public void resetEvent(DRItemID mapItem) {
        // Only an existing handler is reset. That resolves its correlated event, resets unresolved
        // contributing events and unregisters the handler; with no handler nothing happens.
        ServerHandler handler = (ServerHandler)getHandler(mapItem, null);
        if (handler != null) handler.resetEvent();
    }

    /**
     * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator#getMapItemForEvent
     */
    protected DRItemID[] getMapItemForEvent(Event e) {
        // Events that are not connection, timeout or slow-response events from a listed service
        // map to no item, so no handler sees them. The rest map to exactly one item, the event's
        // own item.
        if (!isSlowServiceTypeEvent(e)) return null;
        return new DRItemID[] { e.getSource().getEventItem() };
    }

    /**
     * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator#createMapItemHandler
     */
    protected MapItemHandler createMapItemHandler(DRItemID item, Event e) {
        // A fresh handler for each server item; its constructor at once starts the unregister
        // timer.
        return new ServerHandler(item);
    }

    protected static int getEventType(Event e) {
        // Only MonitorEventSource events are classified. Any other source, and any monitor outside
        // s_monitorIds, becomes EVENTTYPE_OTHER.
        if (e.getSource() instanceof MonitorEventSource) {
            MonitorEventSource msrc = (MonitorEventSource)e.getSource();
            if (!isServiceEvent(msrc)) return EVENTTYPE_OTHER;
            return getServiceEventType(msrc);
        }
        // We only know what to do with monitor events
        return EVENTTYPE_OTHER;
    }

    protected static int getServiceEventType(MonitorEventSource source) {
        int ret;

        // The identifier suffix picks the type. With an empty identifier, a numeric data-panel
        // value means a measured but slow response, and anything else is treated as a timeout.
        // ".connection" and ".protocol" map to their own types, and every other suffix is OTHER.
        String hegIdentifier = source.getHegIdentifier();
        if (hegIdentifier.equals("")) {
            if (source.getClientHealthExplainer().getDataPanel().getRawValue(false) instanceof Number)
                ret = EVENTTYPE_SLOWRESPONSE;
            else
                ret = EVENTTYPE_TIMEOUT;
        }
        else if (hegIdentifier.equals(".connection")) ret = EVENTTYPE_CONNECTION;
        else if (hegIdentifier.equals(".protocol")) ret = EVENTTYPE_PROTOCOL;
        else ret = EVENTTYPE_OTHER;

        return ret;
    }

    private static boolean isServiceEvent(MonitorEventSource src) {
        // The monitor ID must be a StringID and must equal one of the entries in s_monitorIds. A
        // StringID "HTTP Service" passes, while any other PersistentID kind fails at once.
        HealthObjectID hoid = src.getHoid();
        if (!(hoid.getMonitorID() instanceof StringID)) return false;

        PersistentID monitorId = hoid.getMonitorID();

        return s_monitorIds.contains(monitorId);
    }

    private static boolean isSlowServiceTypeEvent(Event e) {
        // Protocol and other events are excluded, leaving connection, timeout and slow-response
        // events as the only ones correlated.
        return getEventType(e) != EVENTTYPE_OTHER
              && getEventType(e) != EVENTTYPE_PROTOCOL;
    }

    private static String getResponseTimeForEvent(Event e) {
        // Builds the per-service response text shown in the explain line. The caller must pass an
        // event with a MonitorEventSource, as the cast is unchecked.
        MonitorEventSource msrc = (MonitorEventSource)e.getSource();
        ClientDataExplainerPanelIfc dataExplainer =
            msrc.getClientHealthExplainer().getDataPanel();
        String unitsText = dataExplainer.getUnitsString();
        Object rawValue = dataExplainer.getRawValue(true);
        String valueText;

        // A String value is used as is. A Number is formatted with s_nf and followed by the units
        // text, so 87.456 with units U becomes "87.46 U". Null gives an empty string, and any
        // other object gives its toString.
        if (rawValue instanceof String) valueText = (String)rawValue;
        else if (rawValue instanceof Number) {
            valueText = new StringBuffer()
                           .append(s_nf.format(rawValue))
                           .append(" ")
                           .append(unitsText)
                           .toString();
        }
        else if (rawValue == null) valueText = "";
        else valueText = rawValue.toString();

        return valueText;
    }

    private static int getResponseTimeValueForEvent(Event e) {
        MonitorEventSource msrc = (MonitorEventSource)e.getSource();
        ClientDataExplainerPanelIfc dataExplainer =
            msrc.getClientHealthExplainer().getDataPanel();
        Object rawValue = dataExplainer.getRawValue(true);

        // Numeric value used only for ranking in isBetterEventThan, and intValue truncates, so 2.9
        // gives 2. A non-numeric value counts as 100 * 1000 = 100000, so it outranks any numeric
        // response below that.
        if (rawValue instanceof Number) return ((Number)rawValue).intValue();
        else return 100 * 1000;
    }

    private static String getServiceNameForEvent(Event e) {
        // Returns null when the source has no monitor, and createExplainText then leaves the event
        // out. The cast requires the monitor to be a DeviceServiceMonitor.
        String serviceName = null;
        MonitorEventSource msrc = (MonitorEventSource)e.getSource();
        DeviceServiceMonitor monitor = (DeviceServiceMonitor)msrc.getMonitor();
        if (monitor != null) serviceName = monitor.getName();
        return serviceName;
    }

    private static String getServerNameForEvent(Event e) {
        // The server name comes from the monitor's item name and is null without a monitor.
        // createExplainText takes the first non-null one as the device name.
        String serverName = null;
        MonitorEventSource msrc = (MonitorEventSource)e.getSource();
        DeviceServiceMonitor monitor = (DeviceServiceMonitor)msrc.getMonitor();
        if (monitor != null) serverName = monitor.getItemName();
        return serverName;
    }

    /**
     * Inner class which handles server slow events
     */
    private class ServerHandler implements MapItemHandler {

        /** The server whose service events are handled */
        private DRItemID m_server;

        /** contributingEvents contains all events that have contributed to correlatedEvent */
        private Vector m_contributingEvents;

        /** Track the number of outstanding (unresolved) events */
        private int m_outstandingEventCount;

        /** The correlated event, or null if there is none */
        private Event m_correlatedEvent;

        /**
         * Ctor
         */
        ServerHandler(DRItemID server) {
            // Each handler starts with no contributing events, zero outstanding and no correlated
            // event.
            m_server = server;
            m_contributingEvents = new Vector();
            m_outstandingEventCount = 0;
            m_correlatedEvent = null;

            // Set up timer regardless
            unregisterHandlerLater(this, MAX_CORRELATION_TIME);
        }

        /**
         * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#getMapItem
         */
        public DRItemID getMapItem() {
            return m_server;
        }

        /**
         * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#allowEventToBePublished
         */
        public boolean allowEventToBePublished(Event event, EventProcessingHints hints) {
            // true lets the event through unchanged; false blocks it because it has been merged
            // into the correlated event.
            boolean ret = true;

            if (s_logger.isDebugEnabled()) {
                s_logger.debug(new StringBuffer()
                        .append("Considering publish: ")
                        .append(event.getDescription())
                        .append(" for ")
                        .append(getServerNameForEvent(event))
                        .append(" at ")
                        .append(new Date())
                        .toString());
            }

            // Only unresolved events take part. A resolved event is let through without touching
            // any state.
            if (event.isResolved() == false) { // Unresolved events created

                // we need to know when the contributing events get updated
                registerForEvent(event, this);

                // We have a new contributing event
                m_contributingEvents.add(event);
                // Count of unresolved contributing events. allowEventToBeUpdated lowers it when
                // one resolves, and reaching zero resolves the correlated event.
                m_outstandingEventCount++;

                // Set up timer
                unregisterHandlerLater(this, MAX_CORRELATION_TIME);

                // With no correlated event yet, one is made only when the collected events span at
                // least two different monitor IDs.
                if (m_correlatedEvent == null) {
                    // Let's see if we need to make a correlated event now.
                    boolean generateCorrelatedEvent = false;

                    if (m_contributingEvents.size() > 1) {
                        PersistentID lastmonitorid = null;
                        // Check if any events are /for different services/
                        for (int i = 0; i < m_contributingEvents.size(); i++) {
                            Event e =
                                (Event)m_contributingEvents.get(i);
                            PersistentID monitorid =
                                ((MonitorEventSource)e.getSource())
                                         .getHoid()
                                         .getMonitorID();

                            // Comparing each entry with its predecessor is enough, because any two
                            // differing IDs in the list imply some adjacent pair differs. For
                            // example, SMTP, SMTP, HTTP stops at the third entry, while SMTP, SMTP
                            // never triggers and the second SMTP event is published normally.
                            if (lastmonitorid != null
                                    && !lastmonitorid.equals(monitorid)) {
                                generateCorrelatedEvent = true;
                                break;
                            }

                            lastmonitorid = monitorid;
                        }
                    }

                    if (generateCorrelatedEvent) {
                        if (s_logger.isDebugEnabled()) {
                            s_logger.debug("- Blocking: Generating slow service event");
                        }

                        // The current event is already last in m_contributingEvents.
                        // createCorrelatedEvent relies on that when it picks the entries to hide
                        // and replace.
                        createCorrelatedEvent(event, hints);
                        ret = false;
                    }
                }
                else { // Existing correlated event
                    if (s_logger.isDebugEnabled()) {
                        s_logger.debug("- Blocking: Updating existing slow service event");
                    }

                    // Once a correlated event exists, each further unresolved event for this
                    // server is only folded into its texts and is never published on its own.
                    updateCorrelatedEvent();
                    ret = false;
                }

                if (ret && s_logger.isDebugEnabled()) {
                    s_logger.debug("- Allowing");
                }
            }
            else if (s_logger.isDebugEnabled()) {
                s_logger.debug("- Allowing, already resolved");
            }

            return ret;
        }
        /**
         * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#allowEventToBeUpdated
         */
        public boolean allowEventToBeUpdated(Event event) {
            if (s_logger.isDebugEnabled()) {
                s_logger.debug(new StringBuffer()
                        .append("Considering update: ")
                        .append(event.getDescription())
                        .append(" for ")
                        .append(getServerNameForEvent(event))
                        .append(" at ")
                        .append(new Date())
                        .toString());
            }

            // When a contributing event resolves, the handler stops listening to it, lowers the
            // outstanding count and drops its registration without disabling. Unresolved updates
            // change no state. The method always returns true, so the update itself always goes
            // ahead.
            if (event.isResolved() == true) { // Resolved events cleared
                unregisterForEvent(event);
                m_outstandingEventCount--;
                unregisterHandler(this, false);

                if (m_correlatedEvent != null) {
                    // Resolve the correlated event once no contributing
                    // events are outstanding, otherwise just update it
                    if (m_outstandingEventCount == 0) {
                        // The last outstanding event has resolved, so the correlated event is
                        // resolved too; while events are still open, only its texts are rebuilt.
                        resolveCorrelatedEvent();
                    }
                    else updateCorrelatedEvent();
                }
            }

            return true;
        }
        /**
         * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#allowNotifyEventOutstanding
         */
        public boolean allowNotifyEventOutstanding(Event outstandingEvent) {
            // We haven't seen this event before, so register for it now
            registerForEvent(outstandingEvent, this);

            // Outstanding events are counted exactly like new unresolved ones, so later
            // resolutions through allowEventToBeUpdated balance this count.
            m_contributingEvents.add(outstandingEvent);
            m_outstandingEventCount++;
            return true;
        }
        /**
         * Takes over an outstanding event as the correlated event.
         */
        public void notifyEventOutstanding(Event e) {
            // An outstanding event becomes the correlated event as is. Its source must be a
            // SlowServiceEventSource for updateCorrelatedEvent and resolveCorrelatedEvent to cast
            // it.
            m_correlatedEvent = e;
        }

        /**
         * Event notifications are finished. We should take action now
         *  depending on whether a correlated event is there
         * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#allOutstandingEventsNotified
         */
        public void allOutstandingEventsNotified() {
            // Runs after the outstanding-event notifications. Without a correlated event, the
            // gathered events are no longer listened to; with one whose contributing events have
            // all resolved, it is resolved now. Either way the handler registration is then
            // dropped with false.
            if (m_correlatedEvent == null) {
                // No correlated event, so stop listening to the contributing events
                for (int i = 0; i < m_contributingEvents.size(); i++) {
                    unregisterForEvent((Event)m_contributingEvents.get(i));
                }
            }
            else if (m_outstandingEventCount == 0) {
                // Nothing outstanding any more, resolve the correlated event
                resolveCorrelatedEvent();
            }

            unregisterHandler(this, false);
        }

        /**
         * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#notifyUnregistered
         */
        public void notifyUnregistered() {
            // Without a correlated event, stop listening to the contributing events
            if (m_correlatedEvent == null) {
                // Without a correlated event nothing needs further tracking, so every contributing
                // event is released. With one, listening continues so its resolution can still be
                // reported.
                for (int i = 0; i < m_contributingEvents.size(); i++) {
                    unregisterForEvent((Event)m_contributingEvents.get(i));
                }
            }
            // An existing correlated event is left as it is.
        }

        /**
         * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#notifyDisabled
         */
        public void notifyDisabled() {
            // Reset if we have a correlated event
            if (m_correlatedEvent != null) {
                // A disabled handler with a correlated event goes through resetEvent, which
                // resolves it, resets open contributing events and unregisters with true.
                // Otherwise the handler is unregistered with true directly.
                resetEvent();
            }
            else { // Clear out & disable
                unregisterHandler(this, true);
            }
        }

        void resetEvent() {
            // Resolving first gives the correlated event its final explain text while the
            // contributing list is still intact.
            if (m_correlatedEvent != null) {
                resolveCorrelatedEvent();
            }

            for (int i = 0; i < m_contributingEvents.size(); i++) {
                Event e = (Event)m_contributingEvents.get(i);
                // Only still-unresolved contributing events are reset through their sources;
                // resolved ones are left alone.
                if (!e.isResolved()) e.getSource().resetEvent();
            }

            unregisterHandler(this, true);
        }

        /**
         * createCorrelatedEvent
         *
         * Create a new correlated event for slow service.
         *   -hide earlier contributing events
         *   -replace the second-to-last contributing event with the correlated event
         */
        private void createCorrelatedEvent(Event origEvent, EventProcessingHints origHints) {
            // Both texts are built from the contributing events before m_correlatedEvent is
            // assigned, so they cover every event, including the one just added.
            ComplexString explainText = createExplainText();
            ComplexString descrText = createDescrText();

            // Create event object
            MonitorEventSource origSrc =
                    (MonitorEventSource)origEvent.getSource();
            // The new source copies item name, type and map item from the triggering event's
            // source, so the correlated event belongs to the same server.
            SlowServiceEventSource src = new SlowServiceEventSource();
            src.construct(
                origSrc.getItemName(),
                origSrc.getItemType(),
                origSrc.getEventItem(),
                explainText);
            // Wraps the original hints so the correlated event keeps their chronic settings and
            // alert targets but carries the new description and no chronic texts.
            EventProcessingHints hints =
                new SlowServiceProcessingHints(descrText, origHints);
            m_correlatedEvent =
                new Event(descrText.toString(), Severity.EVENT, src, false);

            // Tidy up contributing events.
            // 1- The second-to-last event gets replaced by the correlated event
            Event eventToReplace = (Event)m_contributingEvents.get(m_contributingEvents.size() - 2);

            // 2- Hide all events EXCEPT the last two: the last one is blocked
            //      and the second-to-last one is replaced.
            for (int i = 0; i < m_contributingEvents.size() - 2; i++) {
                // With four contributing events, indices 0 and 1 are hidden here and index 2 is
                // replaced below. Index 3, the current event, is blocked by the caller returning
                // false. With exactly two events nothing is hidden.
                Event e = (Event)m_contributingEvents.get(i);

                e.setVisibility(Event.VS_HIDDEN);
                EventServerToolkit.getEventService().updateEvent(e, SlowServiceCorrelator.this);
            }

            // 3- Finally, replace the second-to-last event with this new one
            EventServerToolkit.getEventService().replaceEvent(
                eventToReplace,
                m_correlatedEvent,
                hints,
                SlowServiceCorrelator.this);
        }

        /**
         * updateCorrelatedEvent
         *
         * Update the existing correlated event for slow service.
         *   -update correlated event src
         */
        private void updateCorrelatedEvent() {
            SlowServiceEventSource src =
                (SlowServiceEventSource)m_correlatedEvent.getSource();

            // Description and explain text are rebuilt from the whole contributing list, so the
            // description uses the slow-only text only while every event is a slow response.
            m_correlatedEvent.setDescription(createDescrText().toString());
            src.setExplainText(createExplainText());

            if (s_logger.isDebugEnabled()) {
                s_logger.debug(new StringBuffer()
                        .append("- Updating correlated event for ")
                        .append(m_contributingEvents.size())
                        .toString());
            }
            EventServerToolkit.getEventService().updateEvent(
                m_correlatedEvent, SlowServiceCorrelator.this);
        }

        /**
         * resolveCorrelatedEvent
         *
         * Resolve the existing correlated event.
         */
        private void resolveCorrelatedEvent() {
            if (s_logger.isDebugEnabled()) {
                s_logger.debug("- Resolving correlated event");
            }

            // Set explain text
            SlowServiceEventSource src =
                (SlowServiceEventSource)m_correlatedEvent.getSource();
            // The final explain text reflects the contributing events as they stand at resolution.
            src.setExplainText(createExplainText());

            m_correlatedEvent.setResolvedTime(new Date());
            EventServerToolkit.getEventService().updateEvent(
                m_correlatedEvent, SlowServiceCorrelator.this);
            // Clearing the reference lets the next unresolved event on this server start a new
            // correlation check in allowEventToBePublished.
            m_correlatedEvent = null;
        }

        /**
         * Create explain text from the device name and one line per
         * unique contributing event.
         */
        private ComplexString createExplainText() {
            // Stays an empty ComplexString unless at least one unique event has both a service
            // name and a server name.
            ComplexString explainText = new ComplexString("");
            String deviceName = null;
            ComplexString descrs = null;

            // Holds one event per monitor, picked by isBetterEventThan. The order follows the
            // HashMap values and is not fixed.
            Collection contrib = getUniqueContributingEvents();
            Iterator i = contrib.iterator();

            while (i.hasNext()) {
                Event e = (Event)i.next();
                String serviceName = getServiceNameForEvent(e);
                if (serviceName == null) continue; // Skip events without a service name
                ComplexString thisBit = null;

                if (deviceName == null) deviceName = getServerNameForEvent(e);

                // Only timeout, connection and slow-response events get a line. Other types leave
                // thisBit null before it is combined.
                switch (getEventType(e)) {
                    case EVENTTYPE_TIMEOUT:
                    {
                        thisBit = new ComplexString(
                            BUNDLE_NAME,
                            "timeout",
                            serviceName);
                        break;
                    }
                    case EVENTTYPE_CONNECTION:
                    {
                        thisBit = new ComplexString(
                            BUNDLE_NAME,
                            "conn",
                            serviceName);
                        break;
                    }
                    case EVENTTYPE_SLOWRESPONSE:
                    {
                        // The slow line carries the service name and the formatted response time
                        // from getResponseTimeForEvent.
                        thisBit = new ComplexString(
                            BUNDLE_NAME,
                            "slow",
                            new Object[] {
                                serviceName,
                                getResponseTimeForEvent(e)
                            });
                        break;
                    }
                }

                descrs = ComplexString.combine(descrs, thisBit);
            }

            if (deviceName != null && descrs != null) {
                explainText = new ComplexString(
                    BUNDLE_NAME,
                    "explain",
                    new Object[] {deviceName, descrs});
            }

            return explainText;
        }

        Collection getUniqueContributingEvents() {
            // Keyed by monitor ID, so two events from one service collapse into the better one.
            HashMap resultMap = new HashMap(4);

            for (int i = 0; i < m_contributingEvents.size(); i++) {
                Event e =
                    (Event)m_contributingEvents.get(i);
                PersistentID monitorid =
                    ((MonitorEventSource)e.getSource())
                             .getHoid()
                             .getMonitorID();
                           Event lastEvent =
                        (Event)resultMap.get(monitorid);
                // The first event for a monitor is always stored. A later one replaces it only
                // when isBetterEventThan(later, stored) is true.
                if (lastEvent == null || isBetterEventThan(e, lastEvent)) {
                    resultMap.put(monitorid, e);
                }
            }

            return resultMap.values();
        }

        boolean isBetterEventThan(Event e1, Event e2) {
            // Ranks from e1's side. A timeout on e1 wins at once, so of two timeouts the later
            // event replaces the earlier; the same holds for connections. An OTHER e1 loses, and
            // an OTHER e2 makes e1 win. Remaining pairs, slow responses and protocol events,
            // compare response values strictly: 300 against 250 is true, while 250 against 250 is
            // false and keeps the stored event.
            int type1 = getEventType(e1);
            int type2 = getEventType(e2);

            if (type1 == EVENTTYPE_TIMEOUT) return true;
            if (type2 == EVENTTYPE_TIMEOUT) return false;
            if (type1 == EVENTTYPE_CONNECTION) return true;
            if (type2 == EVENTTYPE_CONNECTION) return false;
            if (type1 == EVENTTYPE_OTHER) return false;
            if (type2 == EVENTTYPE_OTHER) return true;

            return getResponseTimeValueForEvent(e1)
                    > getResponseTimeValueForEvent(e2);
        }

        /**
         * <code>createDescrText</code>
         *
         * Create description text - a separate text is used when all
         *  contributing events are slow responses.
         */
        private ComplexString createDescrText() {
            // An empty list would count as slow only, but createCorrelatedEvent only runs with two
            // or more events.
            boolean slowOnly = true;

            for (int i = 0; i < m_contributingEvents.size(); i++) {
                Event e = (Event)m_contributingEvents.get(i);
                if (getEventType(e) != EVENTTYPE_SLOWRESPONSE) slowOnly = false;
            }

            if (slowOnly) {
                return new ComplexString(BUNDLE_NAME, "eventDescr.slow", null);
            }

            return new ComplexString(BUNDLE_NAME, "eventDescr", null);
        }
    }

    /**
     * SlowServiceProcessingHints
     *
     * Trivial inner class which overrides the chronic text - we don't have any
     * for this event.
     */
    private static class SlowServiceProcessingHints implements EventProcessingHints {

        /**
         * Description returned by getEventDescriptionAsComplex in place of the wrapped hints' own.
         */
        private ComplexString m_eventDescr;
        /**
         * Original hints; chronic analysis, threshold and alert targets are delegated to them.
         */
        private EventProcessingHints m_hints;

        SlowServiceProcessingHints(ComplexString eventDescr, EventProcessingHints h) {
            m_eventDescr = eventDescr;
            m_hints = h;
        }

        /**
         * @see com.calvavex.wsd.tns.util.events.server.EventProcessingHints#isChronicAnalysisDesired
         */
        public boolean isChronicAnalysisDesired() {
            return m_hints.isChronicAnalysisDesired();
        }

        /**
         * @see com.calvavex.wsd.tns.util.events.server.EventProcessingHints#getChronicThreshold
         */
        public ChronicThreshold getChronicThreshold() {
            return m_hints.getChronicThreshold();
        }

        /**
         * @see com.calvavex.wsd.tns.util.events.server.EventProcessingHints#getChronicEventDescription
         */
        public ComplexString getChronicEventDescription() {
            // No chronic description or explain text exists for the correlated event, so both
            // return null.
            return null;
        }

        /**
         * @see com.calvavex.wsd.tns.util.events.server.EventProcessingHints#getChronicExplainText
         */
        public ComplexString getChronicExplainText(Event lastEvent) {
            return null;
        }

        public ComplexString getEventDescriptionAsComplex() {
            return m_eventDescr;
        }

        /**
         * @see com.calvavex.wsd.tns.util.events.server.EventProcessingHints#getAlertFiringDevices
         */
        public DRItemID[] getAlertFiringDevices() {
            return m_hints.getAlertFiringDevices();
        }

        /**
         * @see com.calvavex.wsd.tns.util.events.server.EventProcessingHints#getAlertIpAddress
         */
        public DRIpAddress getAlertIpAddress() {
            return m_hints.getAlertIpAddress();
        }
    }
}
