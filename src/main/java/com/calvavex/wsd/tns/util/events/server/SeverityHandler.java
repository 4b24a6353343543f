package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.middleware.events.ChronicEventSource;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class has logic to determine the correct severity for a monitor event.
 */

public abstract class SeverityHandler
{
    protected Event m_event;

    protected SeverityHandler(Event sourceEvent) {
        m_event = sourceEvent;
    }

    /**
     * Returns a SeverityHandler that can handle the given event.
     *
     * @param event the Event to be processed
     * @return a SeverityHandler instance that can process events like the one passed in
     */
    public static SeverityHandler getHandler(Event event)
    {
        Event srcEvent = null;
        if (event.getSource() instanceof ChronicEventSource) {
            ChronicEventSource src = (ChronicEventSource) event.getSource();
            if (src.getFirstCausalEvent() != null) {
                srcEvent = src.getFirstCausalEvent();  
            } else if (src.getLastEvent() != null) {
                srcEvent = src.getLastEvent();
            } 
            if (srcEvent == null) {
                Logger l = Logger.getLogger(SeverityHandler.class);
                if (l.isEnabledFor(Level.ERROR)) {
                    l.error("Could not obtain severity for recurring event: " +
                                      event.getDescription());
                }
                srcEvent = event;
            } 
        } else {
            srcEvent = event;
        }
        if (RADIUSSeverityHandler.shouldHandle(srcEvent)) {
            return new RADIUSSeverityHandler(srcEvent);
        } else {
            return new DefaultSeverityHandler(srcEvent);
        }
    }

    /**
     * Returns the default severity for the underlying event. This is appropriate for situations like
     * network element objects, and for recurring events.
     *
     * @return the severity of the event
     */
    public abstract Severity getSeverity();

    /**
     * Returns the default severity for the underlying event with respect to the given item.
     * This is appropriate for IP addresses.
     *
     * @param id the item whose severity is required
     * @return the severity of the event
     */
    public abstract Severity getSeverity(DRItemID id);
}
