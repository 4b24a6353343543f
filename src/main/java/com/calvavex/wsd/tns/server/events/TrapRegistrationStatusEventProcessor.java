package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.SimpleProcessingHints;
import com.calvavex.wsd.tns.middleware.events.TrapRegistrationStatusEventSource;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapManagerInterface;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;

import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A subclass of EventProcessor that aims to prevent multiple trap
 * registration failure/success events being raised for the same
 * failure/success condition.
 */
public class TrapRegistrationStatusEventProcessor implements EventProcessor {

    ///////////////////////////////////////////////////////////////////////////
    //// Constructors
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Default constructor.
     */
    public TrapRegistrationStatusEventProcessor() {
        // Both components are looked up once here and kept for the life of the processor;
        // createAndPublishEventForNode relies on them.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_db = (DBDatabaseAccessInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        m_dt = (DTDeviceTypesInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //// Public Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Determines if the supplied status is a failed status.
     * 
     * @param status the status
     * @return true if the status is 5 or 6, else false.
     */
    private boolean isFailedStatus(int status) {
        // Only 5 and 6 count as failures. Any status matching neither this nor isSuccessStatus is
        // ignored by handleTrapRegistrationStatusChange.
        return ((status==TMTrapManagerInterface.STATUS_TABLE_FULL) ||
                (status==TMTrapManagerInterface.STATUS_SNMP_WRITE_ERROR));
    }

    /**
     * Determines if the supplied status is a success status.
     * 
     * @param status the status
     * @return true if the status is 1 or 2, else false.
     */
    private boolean isSuccessStatus(int status) {
        return ((status==TMTrapManagerInterface.STATUS_OK) ||
                (status==TMTrapManagerInterface.STATUS_OK_EXISTING));
    }
    
    /**
     * Handles a new trap registration status for a particular node.
     * 
     * @param nodeId the node ID
     * @param status the new status
     * @param reason the reason for failure
     */
    public void handleTrapRegistrationStatusChange(DRNodeID nodeId, int status, int reason) {
       // Act on the trap registration status
        if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Handle new status " + status + " for node ID " + nodeId.getID());
       // A failure publishes at most one event per node, and a success resolves it. Other statuses
       // leave any existing event untouched.
       if (isFailedStatus(status)) {
           createAndPublishEventForNode(nodeId, status, reason);
       }
       else if (isSuccessStatus(status)) {
           clearEventForNode(nodeId);
       }
    }

    /**
     * Create and publish an event for the supplied node if an event
     * doesn't already exist.
     * @param nodeId the node ID
     * @param status the new status
     * @param reason the reason for failure
     */
    protected void createAndPublishEventForNode(DRNodeID nodeId, int status, int reason) {
        // This method does not record the event itself. The map entry is only added when the event
        // passes through allowEventToBePublished, which also rejects a duplicate that slips past
        // this check.
        Event loggedEvent = getEventForNode(nodeId);
        if (loggedEvent != null) {
            if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "There is already an event for node ID " + nodeId.getID() + " - don't log a new one");
        } else {
            if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "No event for node ID " + nodeId.getID() + " - log a new one");
            DRNodeInfo node = m_db.getNodeInfo(nodeId);
            DTDeviceTypeInfo devType = null;
            // The device type is only looked up when the node is found, so with an unknown node
            // both node and devType reach DataStringizer as null.
            if (node != null) devType = m_dt.getDeviceType(node.getSysObjectID());
            String name = DataStringizer.getDisplayName(node);
            String type = DataStringizer.getDeviceType(devType);
            TrapRegistrationStatusEventSource eventSrc = new TrapRegistrationStatusEventSource();
            eventSrc.construct(nodeId, name, type, status, reason);
            Event event = new Event(eventSrc.getEventDescription(), Severity.WARNING, eventSrc, false);
            SimpleProcessingHints hints = new SimpleProcessingHints(eventSrc.getClientHealthExplainer().getExplainText());
            EventServerToolkit.getEventService().publishEvent(event, hints);
        }
    }

    /**
     * The map entry is removed before the event is resolved. After that, the next failure for the
     * same node is no longer treated as a duplicate and is published again.
     */
    public synchronized void resetEvent(Event e) {
        // The key comes from getEventItem, the same key used by allowEventToBePublished and
        // allowNotifyEventOutstanding.
        m_trapRegistrationEvents.remove(e.getSource().getEventItem());
        e.setResolvedTime(new Date());
        EventServerToolkit.getEventService().resolveEvent(e);
    }

    /**
     * Clear down a trap registration event for the supplied node ID.
     * 
     * @param nodeId the node ID
     */
    protected void clearEventForNode(DRNodeID nodeId) {
        Event loggedEvent = getEventForNode(nodeId);
        if (loggedEvent != null) {
            if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "There is an existing event for node ID " + nodeId.getID() + " - resolve it");
            // This method does not remove the map entry. It stays until resetEvent(Event) removes
            // it or release clears the map.
            loggedEvent.getSource().resetEvent();
        }
        else
            if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "No existing event for node ID " + nodeId.getID() + " - nothing to do");
    }

    /**
     * Get any existing event for the supplied node.
     * 
     * @param nodeId the node ID
     * @return the existing event, else null if no such event exists.
     */
    protected synchronized Event getEventForNode(DRNodeID nodeId) {
        // Lookup depends on the DRNodeID passed here being equal to the event item stored as the
        // key.
        return (Event)m_trapRegistrationEvents.get(nodeId);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //// EventProcessor Methods
    ///////////////////////////////////////////////////////////////////////////

    /** 
     * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#allowEventToBePublished(
     *          com.calvavex.wsd.tns.util.events.middleware.Event,
     *          com.calvavex.wsd.tns.util.events.server.EventProcessingHints)
     */
    public synchronized boolean allowEventToBePublished(Event event, EventProcessingHints hints) {
        // Events with a null source or a source of another type are always allowed and never
        // recorded.
        boolean publish = true;
        EventSource source = event.getSource();
        if (source != null) {
            if (source instanceof TrapRegistrationStatusEventSource) {
                // While an event is recorded for the node, any further event for it is blocked.
                // The first event wins.
                if (getEventForNode((DRNodeID)source.getEventItem()) != null) {
                    if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "The same event has already been published - ignore this one");
                    publish = false;
                } else {
                    if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Event publication wasn't blocked - keep a record");
                    // An event is recorded only when it is allowed. A blocked duplicate never
                    // replaces the recorded one.
                    m_trapRegistrationEvents.put(source.getEventItem(), event);
                }
            }
        }
        return publish;
    }

    /** 
     * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#
     *          allowEventToBeUpdated(com.calvavex.wsd.tns.util.events.middleware.Event)
     */
    public boolean allowEventToBeUpdated(Event event) {
    	return true;
    }

    /** 
     * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#
     *          allowEventToBeReplaced(com.calvavex.wsd.tns.util.events.middleware.Event,
     *                                 com.calvavex.wsd.tns.util.events.middleware.Event,
     *                                 com.calvavex.wsd.tns.util.events.server.EventProcessingHints)
     */
    public boolean allowEventToBeReplaced(Event oldEvent, Event newEvent, EventProcessingHints hints) {
        return true;
    }

    /**
     * Outstanding events reported here are recorded so that later duplicates are blocked. An
     * existing entry for the same node is overwritten, and the method always returns true.
     */
    public boolean allowNotifyEventOutstanding(Event fault) {
        EventSource source = fault.getSource();
        if (source != null) {
            if (source instanceof TrapRegistrationStatusEventSource) {
                if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Track outstanding event for node ID " + source.getEventItem().getID());
                synchronized (this) {
                    m_trapRegistrationEvents.put(source.getEventItem(), fault);
                }
            }
        }
        return true;
    }
    
    /**
     * Does nothing by design.
     */
    public void allOutstandingEventsNotified() {
    }
    
    /**
     * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#getSequenceNumber()
     */
	public int getSequenceNumber() {
		return SEQUENCE_TRAP_REGISTRATION_STATUS_PROCESSOR;
	}

    /**
     * Not Implemented
     */
    public void persist() {
    }
    
    /**
     * Removes all currently stored faults. 
     */
    public void release() {
        // The records are dropped without resolving their events, so the next failure for any of
        // those nodes is published again.
        synchronized (this) {
            m_trapRegistrationEvents.clear();
        }
    }

    public boolean isEnabled() {
        return m_enabled;
    }
    
    public void setEnabled(boolean enable) {
        m_enabled = enable;
        // Both enabling and disabling clear the records.
        release(); //empty the queue when toggling the state
    }
    

    public int getEventProcessorType() {
        return EVENT_PROCESSOR_TYPE_OTHER; 
    }

    public boolean isEventProcessorValid() {
        return true;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //// Fields
    ///////////////////////////////////////////////////////////////////////////

    /**
     * the set of outstanding trap registration events
     */
    private HashMap m_trapRegistrationEvents = new HashMap();
    
    /**
     * Enabled flag.
     */
    private boolean m_enabled = true;
    
    /**
     * The database.
     */
    private DBDatabaseAccessInterface m_db;

    /**
     * The device types repository.
     */
    private DTDeviceTypesInterface m_dt;

    ///////////////////////////////////////////////////////////////////////////
    //// Logging
    ///////////////////////////////////////////////////////////////////////////

    /** 
     * logger 
     */ 
    private static Logger s_logger = Logger.getLogger(TrapRegistrationStatusEventProcessor.class.getName()); 
}
