/*
 * Holds back phone-failure events per call-processing node (NCP) and maintains one critical
 * voice-network-impacted summary event. allowEventToBePublished sorts each voice-affecting event
 * with getType. A failed phone is mapped to its NCP through the database's NCP-to-phone map and
 * queued in that NCP's NCPInfo, which schedules a timer callback. An NCP availability event marks
 * the NCP down and discards its queue. When the callback fires, release runs on the event
 * processor thread, publishes the held events and drops the NCPInfo. Sources of unresolved
 * published events go into an outstanding list; the first one creates the summary event, which is
 * resolved when that list empties.
 */
package com.calvavex.wsd.tns.server.events.nbx;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.events.SimpleProcessingHints;
import com.calvavex.wsd.tns.middleware.events.VoiceNetworkImpactedEventSource;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

//
// This algorithm is based on a timer period.
// The first phone failure associated with an NCP (Network Call Processor) will
// start the timer. Phone failure events are suppressed till the timer expires;
// then the suppressed events are published.
// If the NCP itself goes down in the meantime, the suppressed events are dropped.
//

public class VoiceNetworkEventCorrelator implements EventProcessor {

    /**
     * Used both as the ResourceHandler base and as the bundle location for the explanation rebuilt
     * in resolveVoiceNetworkEvent.
     */
    private static final String RES_LOC = "com/calvavex/wsd/tns/server/events/nbx/VoiceNetworkEventCorrelator";

    /**
     * getType treats any event from this monitor as PHONE_NETWORK_DOWN at any severity, though
     * callers first require severity above INFO.
     */
    private static final StringID NCP_MONITOR_NAME = new StringID("NCP Availability");

    /**
     * Events from this monitor count as FAIL_PHONE_STATUS only when their severity ranks above
     * WARNING.
     */
    private static final StringID PHONE_MONITOR_NAME = new StringID("Phone Status");

    // Status codes to identify the appropriate action
    private static final int FAIL_PHONE_STATUS = 0;

    /**
     * Returned by getType for NCP availability events; the name is kept as it stands.
     */
    private static final int PHONE_NETWORK_DOWN = 1;

    /**
     * Covers every event from a non-monitor source or from any other monitor.
     */
    private static final int OTHER = -1;

    // Max time to hold off reporting phone down alert
    private static final int MAX_CORRELATION_TIME_BEFORE_NCP = 15; // 15 sec

    private static ResourceHandler s_resourceHandler = ResourceHandler.getResourceHandler(RES_LOC);

    private static Logger s_logger = Logger.getLogger(VoiceNetworkEventCorrelator.class);

    // Sources of unresolved events that affect the voice network
    private Vector m_outstandingEventSourceList = new Vector();

    // Outstanding voice-network-impacted event, kept while any source above is unresolved
    private Event m_voiceNetworkImpactedEvent;

    // Allows enabling/disabling
    private boolean m_enabled = true;

    // ID-to-NCPInfo map
    private HashMap m_ncpInfo = new HashMap(); // DRItemID-to-NCPInfo

    /**
     * Runs each NCPInfo callback once, after the correlation window.
     */
    private SHSchedulerInterface m_timer;

    /**
     * Supplies phone node info, the NCP-to-phone map and the node IDs of NCP addresses.
     */
    private DBDatabaseAccessInterface m_db;

    /**
     * Constructs a new correlator to manage/respond to voice network events.
     */
    public VoiceNetworkEventCorrelator() {
        // Both components are resolved once here, and every later database lookup and timer call
        // goes through these fields.
        CFComponentFactory componentFactory = CFComponentFactory.getComponentFactory();
        m_timer = (SHSchedulerInterface) componentFactory.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
        m_db = (DBDatabaseAccessInterface) componentFactory.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    }

    /**
     * Both tests must pass. The severity check relies on Severity's compareTo ordering, as does
     * the WARNING test in getType.
     */
    private boolean affectsVoiceNetwork(Event e) {
        return e.getSource().eventAffectsVoiceNetwork() && e.getSeverity().compareTo(Severity.INFO) > 0;
    }

    /**
     * Returns false only when an NCPInfo takes a phone failure, either queued or dropped. A phone
     * failure whose phone is not in the database, has no mapped NCP, or whose NCP monitored object
     * is missing or disabled is published at once, and NCP down events are always allowed.
     */
    public boolean allowEventToBePublished(Event e, EventProcessingHints hints) {
        boolean ret = true;
        boolean affectsVoiceNetwork = affectsVoiceNetwork(e);
        if (m_enabled && affectsVoiceNetwork) {
            int type = getType(e);
            if (type == FAIL_PHONE_STATUS) {
                // The cast assumes that phone-status events carry a DRNodeID as their item.
                DRNodeID phoneId = (DRNodeID) e.getSource().getEventItem();
                DRNodeInfo phone = m_db.getNodeInfo(phoneId);
                if (phone != null) {
                    DRNodeID ncp = getNCP(phone);
                    if (ncp != null) {
                        MonitoredObjectIfc mo = EventServerToolkit.getMonitoredObject(ncp);
                        // Using mo != null is not enough. Need to check mo.isEnabled()
                        // since monitored objects for voice network dependencies may be disabled.
                        if (mo != null && mo.isEnabled()) {
                            NCPInfo ncpInfo = getNCPInfo(ncp);
                            // If the NCP is already down the event is simply dropped. Either way
                            // ret becomes false, so the event is not published now.
                            ncpInfo.phoneFail(e, hints);
                            if (s_logger.isDebugEnabled()) {
                                log(ncp, new StringBuffer().append("Phone fail ").append(getName(phoneId)).append(
                                        ncpInfo.isNCPDown() ? " - Dropped" : " - Suppressed").toString());
                            }
                            ret = false;
                        }
                    }
                }
            } else if (type == PHONE_NETWORK_DOWN) {
                DRItemID ncp = e.getSource().getEventItem();
                if (s_logger.isDebugEnabled()) {
                    log(ncp, "Down");
                }
                // Creates the NCPInfo if none exists, so later phone failures for this NCP are
                // dropped until its down event resolves.
                getNCPInfo(ncp).ncpDown();
            }
        }
        // Only events published here feed the outstanding list, and this runs even while disabled;
        // suppressed events join the list later in NCPInfo.release.
        if (ret && affectsVoiceNetwork) {
            checkForVoiceNetworkEvent(e);
        }
        return ret;
    }

    /**
     * Always returns true and only reacts to resolved voice-affecting events.
     */
    public boolean allowEventToBeUpdated(Event e) {
        if (e.isResolved() && affectsVoiceNetwork(e)) {
            // Remove the event source from the outstanding list; once the list
            // is empty, the voice network event is resolved.
            m_outstandingEventSourceList.remove(e.getSource());
            // Sources are removed by equality. With two failed phones outstanding, the first
            // resolution leaves size 1 and the second leaves 0, which resolves the summary event.
            if (m_outstandingEventSourceList.size() == 0) {
                resolveVoiceNetworkEvent();
            }
            if (m_enabled) {
                int type = getType(e);
                if (type == FAIL_PHONE_STATUS) {
                    DRNodeInfo phone = getPhone(e);
                    DRItemID id = phone != null ? getNCP(phone) : null;
                    // The containsKey check keeps getNCPInfo from creating an entry for an NCP
                    // that has nothing queued.
                    if (id != null && m_ncpInfo.containsKey(id)) {
                        // Swaps the queued event for its resolved version, so release publishes
                        // the resolved state.
                        getNCPInfo(id).update(e);
                    }
                } else if (type == PHONE_NETWORK_DOWN && e.isResolved()) {
                    DRItemID id = e.getSource().getEventItem();
                    if (s_logger.isDebugEnabled()) {
                        s_logger.debug(new StringBuffer().append("NCP at ").append(getName(id)).append(" back up")
                                .toString());
                    }
                    // Cancels the timer and discards the queue. Removing the entry lets the next
                    // phone failure start a fresh window with m_ncpDown false.
                    getNCPInfo(id).clear();
                    m_ncpInfo.remove(id);
                }
            }
        }
        return true;
    }

    public boolean allowEventToBeReplaced(Event oldEvent, Event newEvent, EventProcessingHints hints) {
        return true;
    }

    /**
     * During a notification pass, the source of each unresolved voice-affecting event is recorded.
     * allOutstandingEventsNotified then resolves the summary event if none were recorded.
     */
    public boolean allowNotifyEventOutstanding(Event e) {
        if (!e.isResolved() && affectsVoiceNetwork(e)) {
            m_outstandingEventSourceList.add(e.getSource());
        }
        return true;
    }

    public void allOutstandingEventsNotified() {
        if (m_outstandingEventSourceList == null || m_outstandingEventSourceList.size() == 0) {
            resolveVoiceNetworkEvent();
        }
    }

    public int getSequenceNumber() {
        return SEQUENCE_VOICE_NETWORK_CORRELATOR;
    }

    public void persist() {
    }

    /**
     * Drops the summary reference without resolving it; NCPInfo entries and their timers are left
     * as they are.
     */
    public void release() {
        m_voiceNetworkImpactedEvent = null;
        m_outstandingEventSourceList.clear();
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    /**
     * Disabling cancels every pending callback and discards all queued phone failures, which are
     * then never published. Re-enabling starts with an empty map.
     */
    public void setEnabled(boolean enable) {
        m_enabled = enable;
        if (!enable) {
            for (Iterator it = m_ncpInfo.values().iterator(); it.hasNext();) {
                NCPInfo info = (NCPInfo) it.next();
                info.clear();
            }
            m_ncpInfo.clear();
        }
    }

    public int getEventProcessorType() {
        return EVENT_PROCESSOR_TYPE_CORRELATED;
    }

    public boolean isEventProcessorValid() {
        return true;
    }

    /**
     * Adopts an already outstanding event as the summary, so createVoiceNetworkEvent will not
     * publish a second one.
     */
    public void notifyEventOutstanding(Event e) {
        m_voiceNetworkImpactedEvent = e;
    }

    public void resetEvent() {
        resolveVoiceNetworkEvent();
    }

    /**
     * Each source is added once, and createVoiceNetworkEvent publishes only when no summary
     * exists, so three failing phones yield one critical event.
     */
    private void checkForVoiceNetworkEvent(Event e) {
        if (!e.isResolved() && !m_outstandingEventSourceList.contains(e.getSource())) {
            m_outstandingEventSourceList.add(e.getSource());
            createVoiceNetworkEvent();
        }
    }

    private DRNodeInfo getPhone(Event e) {
        DRNodeID phoneId = (DRNodeID) e.getSource().getEventItem();
        return m_db.getNodeInfo(phoneId);
    }

    /**
     * Only the first MAC address is looked up. Returns null when the phone has no MAC address or
     * the map names no server for it.
     */
    private DRNodeID getNCP(DRNodeInfo phone) {
        if (phone.getNumMacAddrs() > 0) {
            DRIpAddress addr = m_db.getNcpToPhoneMap().getServer(phone.getMacAddressAt(0));
            if (addr != null) {
                return m_db.getNodeID(addr);
            }
        }
        return null;
    }

    /**
     * Get-or-create, so every caller that reaches here leaves an entry in m_ncpInfo.
     */
    private NCPInfo getNCPInfo(DRItemID ncpId) {
        NCPInfo info = (NCPInfo) m_ncpInfo.get(ncpId);
        if (info == null) {
            info = new NCPInfo(ncpId);
            m_ncpInfo.put(ncpId, info);
        }
        return info;
    }

    /**
     * The monitor ID must be a StringID before either name is compared.
     */
    private int getType(Event e) {
        int ret = OTHER;
        if (e.getSource() instanceof MonitorEventSource) {
            MonitorEventSource src = (MonitorEventSource) e.getSource();
            HealthObjectID hoid = src.getHoid();
            if (hoid.getMonitorID() instanceof StringID) {
                PersistentID monitorId = hoid.getMonitorID();
                if (monitorId.equals(NCP_MONITOR_NAME)) {
                    ret = PHONE_NETWORK_DOWN;
                } else if (monitorId.equals(PHONE_MONITOR_NAME) && e.getSeverity().compareTo(Severity.WARNING) > 0) {
                    ret = FAIL_PHONE_STATUS;
                }
            }
        }
        return ret;
    }

    /**
     * Builds the description, plus an explanation that includes the unresolved-link text, then
     * publishes with this processor as publisher. The event stays in the field until it is
     * resolved.
     */
    private void createVoiceNetworkEvent() {
        if (m_voiceNetworkImpactedEvent == null) {
            ComplexString descriptionText = new ComplexString(s_resourceHandler.getString("VoiceEventDescription"));
            ComplexString explainText = new ComplexString(new StringBuffer().append(s_resourceHandler.getString("VoiceEventMoreDetailText"))
                .append(s_resourceHandler.getString("VoiceEventMoreDetailTextUnresolvedLink")).toString());
            VoiceNetworkImpactedEventSource eventSource = new VoiceNetworkImpactedEventSource();
            eventSource.construct(explainText);
            SimpleProcessingHints hints = new SimpleProcessingHints(descriptionText);
            m_voiceNetworkImpactedEvent = new Event(descriptionText.toString(), Severity.CRITICAL, eventSource,
                    false);
            EventServerToolkit.getEventService().publishEvent(m_voiceNetworkImpactedEvent, hints, this);
        }
    }

    /**
     * Stamps the resolved time, rebuilds the explanation without the unresolved link, pushes the
     * update, and clears the field so the next voice-affecting event creates a new summary.
     */
    private void resolveVoiceNetworkEvent() {
        if (m_voiceNetworkImpactedEvent != null) {
            m_voiceNetworkImpactedEvent.setResolvedTime(new Date());
            ((VoiceNetworkImpactedEventSource) m_voiceNetworkImpactedEvent.getSource()).construct(
                    new ComplexString(RES_LOC, "VoiceEventMoreDetailText", null));
            EventServerToolkit.getEventService().updateEvent(m_voiceNetworkImpactedEvent, this);
            m_voiceNetworkImpactedEvent = null;
        }
    }

    private String getName(DRItemID id) {
        return DRTools.getName(id);
    }

    /**
     * Prefixes each debug line with the NCP name and the current time.
     */
    private void log(DRItemID ncp, String message) {
        s_logger.debug(
                new StringBuffer().append("NCP ").append(getName(ncp)).append(" - ").append(new Date()).append(
                        " - ").append(message).toString());
    }

    /**
     * Per-NCP state. It lives in m_ncpInfo from the first phone failure or down event until
     * release, the back-up resolution, or disabling.
     */
    class NCPInfo {
        // Phone-fail events held back until the timer expires
        private ArrayList m_suppressed = new ArrayList(); // SuppressedEvent

        private DRItemID m_ncpId;

        private CMCommand m_callback;

        private boolean m_ncpDown = false;

        NCPInfo(DRItemID id) {
            m_ncpId = id;
        }

        /**
         * Only the first failure schedules the callback, with a delay of 15 * 1000 = 15000 (the
         * 15-second window). Later failures join the same queue and do not extend it.
         */
        void phoneFail(Event e, EventProcessingHints hints) {
            // If NCP is down, phone fail events are dropped since they are correlated.
            if (!m_ncpDown) {
                // Start timer if it hasn't been started
                if (m_callback == null) {
                    newCallback();
                    m_timer.scheduleCallback(m_callback, MAX_CORRELATION_TIME_BEFORE_NCP * 1000, false);
                }
                m_suppressed.add(new SuppressedEvent(e, hints));
            }
        }

        /**
         * m_ncpDown stays true for the life of this object; only removing the entry from m_ncpInfo
         * resets it.
         */
        void ncpDown() {
            m_ncpDown = true;
            m_suppressed.clear();
            if (m_callback != null) {
                m_timer.unscheduleCallback(m_callback);
            }
        }

        /**
         * Leaves m_ncpDown unchanged; both callers remove the entry right afterwards.
         */
        void clear() {
            m_suppressed.clear();
            if (m_callback != null) {
                m_timer.unscheduleCallback(m_callback);
            }
        }

        /**
         * Only the first held event whose item equals the updated event's item is replaced.
         */
        void update(Event event) {
            // Replace the held event with its updated version. When the timer runs out,
            // events remaining in the list will be reported.
            for (Iterator it = m_suppressed.iterator(); it.hasNext();) {
                SuppressedEvent e = (SuppressedEvent) it.next();
                if (e.matches(event)) {
                    e.m_event = event;
                    break;
                }
            }
        }

        private class SuppressedEvent {
            Event m_event;

            EventProcessingHints m_hints;

            SuppressedEvent(Event e, EventProcessingHints hints) {
                m_event = e;
                m_hints = hints;
            }

            /**
             * Events are matched by event item, so a later event for the same phone matches a held
             * one.
             */
            boolean matches(Event e) {
                return m_event.getSource().getEventItem().equals(e.getSource().getEventItem());
            }
        }

        /**
         * Publishes each held event in arrival order with its original hints, and records the
         * unresolved ones, which may create the summary event. It then removes the entry, so the
         * next phone failure starts a new window.
         */
        final void release() {
            if (s_logger.isDebugEnabled()) {
                log(m_ncpId, new StringBuffer().append("Releasing suppressed events (").append(m_suppressed.size())
                        .append(")").toString());
            }
            if (m_suppressed.size() > 0) {
                for (Iterator it = m_suppressed.iterator(); it.hasNext();) {
                    SuppressedEvent e = (SuppressedEvent) it.next();
                    EventServerToolkit.getEventService().publishEvent(e.m_event, e.m_hints, VoiceNetworkEventCorrelator.this);
                    checkForVoiceNetworkEvent(e.m_event);
                }
                m_suppressed.clear();
            }
            m_ncpInfo.remove(m_ncpId);
        }

        private void newCallback() {
            // The command is queued on the controller's system queue; when the timer fires it,
            // release is handed to the event processor thread.
            m_callback = new CMCommand(CRController.getController().getSystemQueue()) {
                public void runCommand() {
                    // Release the suppressed events on the event processor thread
                    EventServerToolkit.getEventService().runOnEventProcessorThread(new Runnable() {
                        public void run() {
                            NCPInfo.this.release();
                        }
                    });
                }
            };
        }

        /**
         * Used only to word the debug message for a phone failure as dropped or suppressed.
         */
        boolean isNCPDown() {
            return m_ncpDown;
        }
    }
}
