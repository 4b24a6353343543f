/*
 * Holds back service timeout and service connection-failure events for a device while a ping
 * timeout may explain them. getMapItemForEvent sends only ping timeouts and service events to a
 * per-device DeviceAvailabilityHandler, which schedules its own release after MAX_CORRELATION_TIME
 * when it is built. A ping timeout is published and remembered. Service events are never published
 * on arrival: they are dropped once a ping timeout is known, and are otherwise queued with their
 * hints. When the handler is released, by the timer, a resolution or disabling, the queued events
 * are republished only if no ping timeout arrived.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Correlates ping timeout events with service timeout events for the same
 * device. Service timeout events are held back; if a ping timeout arrives for
 * the device they are dropped, otherwise they are republished when the
 * handler is released.
 * 
 * <p>The handler is released after MAX_CORRELATION_TIME or when the ping
 * timeout event resolves.
 */
public class DeviceAvailabilityCorrelator extends MapItemSpecificCorrelator {

  private static Logger s_logger = Logger.getLogger(DeviceAvailabilityCorrelator.class);

  // How long before we release the handler and allow anything in
  private static final int MAX_CORRELATION_TIME  = 20;

  // Monitor IDs for ping and SNMP
  private static final StringID PING_MONITOR_NAME  = new StringID( "IP Ping Service" );
  private static final StringID SNMP_MONITOR_NAME  = new StringID( "SNMP" );

  // Event types

  private static final int EVENTTYPE_DOWN     = 0;
  private static final int EVENTTYPE_SERVICE      = 1;
  /**
   * EVENTTYPE_OTHER events never reach a handler, because getMapItemForEvent returns null for
   * them.
   */
  private static final int EVENTTYPE_OTHER     = 2;

  public int getSequenceNumber() {
    return SEQUENCE_DEVICEAVAILABILITY_CORRELATOR;
  }

  public void setEnabled(boolean enable) {
    // Enabling and disabling is ignored
  }

  protected MapItemHandler createMapItemHandler(DRItemID id, Event e) {
    return new DeviceAvailabilityHandler( id );
  }

  protected DRItemID[] getMapItemForEvent(Event e) {
    if ( getEventType( e ) == EVENTTYPE_OTHER )
      return null;
    return new DRItemID[] { e.getSource().getEventItem() };
  }

  /**
   * A ping-monitor event with the type key eventDescr.timeout is classed as DOWN. The service test
   * runs afterwards, so a service classification overrides it.
   */
  private int getEventType(Event e) {
    int ret = EVENTTYPE_OTHER;

    if ( e.getSource() instanceof MonitorEventSource ) {
      MonitorEventSource msrc = (MonitorEventSource)e.getSource();
      HealthObjectID hoid = msrc.getHoid();
      if (hoid.getMonitorID() instanceof StringID) {
        PersistentID monitorId = hoid.getMonitorID();
        if ( monitorId.equals( PING_MONITOR_NAME ) &&
           msrc.getEventTypeKey().equals( "eventDescr.timeout" ) )
          ret = EVENTTYPE_DOWN;

        if ( isServiceTimeoutEvent( e, msrc, monitorId ) )
          ret = EVENTTYPE_SERVICE;
      }
    }

    return ret;
  }
  private boolean isServiceTimeoutEvent(
    Event e,
    MonitorEventSource src,
    PersistentID id) {
    // The SNMP monitor is classified from its source by getServiceEventType; any other string
    // monitor is classified from the event by getEventType.
    int ret = id.equals( SNMP_MONITOR_NAME ) ?
      SlowServiceCorrelator.getServiceEventType( src ) :
      SlowServiceCorrelator.getEventType( e );
    // A connection failure and a timeout both count as the service timing out
    return (ret == SlowServiceCorrelator.EVENTTYPE_TIMEOUT || ret == SlowServiceCorrelator.EVENTTYPE_CONNECTION);
  }
  private String getDescr( Event e ) {
    // Debug label made of the event description and the name of its item.
    return e.getDescription() + " for " + DRTools.getName( e.getSource().getEventItem() );
  }

  private class DeviceAvailabilityHandler implements MapItemHandler {
    private DRItemID            m_id;
    private Event            m_downEvent = null;
    /**
     * SuppressedEvent entries, kept in arrival order until release.
     */
    private ArrayList         m_suppressedEvents = new ArrayList();

    public DeviceAvailabilityHandler( DRItemID id ) {
      m_id = id;

      // A release is scheduled when the handler is built, so the queued service events are held
      // for at most MAX_CORRELATION_TIME.
      unregisterHandlerLater(
        this,
        MAX_CORRELATION_TIME);
    }

    public DRItemID getMapItem() {
      return m_id;
    }

    public boolean allowEventToBePublished (
      Event e,
      EventProcessingHints hints) {
      boolean ret = true;

      if ( s_logger.isDebugEnabled() )
        s_logger.debug( "PUB: " + getDescr( e ) + " at " + new Date() );

      int type = getEventType( e );

      if ( type == EVENTTYPE_DOWN ) {
        if ( s_logger.isDebugEnabled() )
          s_logger.debug( "- Allowing" );
        // Remembering the down event makes later service events drop and stops republishing on
        // release. Registering it lets its resolution reach allowEventToBeUpdated.
        m_downEvent = e;
        registerForEvent(e, this);
      }
      else if ( type == EVENTTYPE_SERVICE ) {
        // Returning false means no service event is published directly from here.
        ret = false;
        // A ping timeout already explains the outage, so the service event is discarded rather
        // than queued.
        if ( m_downEvent != null ) {
          if ( s_logger.isDebugEnabled() )
            s_logger.debug( "- Dropping" );

        }
        else {
          if ( s_logger.isDebugEnabled() )
            s_logger.debug( "- Suppressing" );
          m_suppressedEvents.add(
            new SuppressedEvent( e, hints ) );

        }

      }
      return ret;
    }

    public boolean allowEventToBeUpdated(Event e) {
      // The down event is the only event registered here, so its resolution releases the handler
      // before the timer does.
      if ( e.isResolved() ) {
        unregisterHandler(this, true);
      }
      return true;
    }

    public void notifyUnregistered() {
      // Queued events are republished in arrival order, with their original hints and this
      // correlator passed as the publisher.
      if ( m_downEvent == null ) {
        Iterator i = m_suppressedEvents.iterator();
        while ( i.hasNext() ) {
          SuppressedEvent e = (SuppressedEvent)i.next();
          if ( s_logger.isDebugEnabled() )
            s_logger.debug( "Republishing " +
              getDescr( e.m_event ) + " at " + new Date() );
          EventServerToolkit.getEventService().publishEvent(
            (e.m_event),
            e.m_hints,
             DeviceAvailabilityCorrelator.this);
        }
      }
      else
        unregisterForEvent(m_downEvent);
    }

    public void notifyDisabled() {
      unregisterHandler(this, true);
    }

    public boolean allowNotifyEventOutstanding (Event outstandingEvent) {
      // Outstanding events do not change this handler's state.
      return true;
    }

    public void allOutstandingEventsNotified () {
    }

  }
  /**
   * Keeps an event together with its hints so that republishing can reuse the hints it first
   * arrived with.
   */
  private class SuppressedEvent {
    Event           m_event;
    EventProcessingHints  m_hints;
    SuppressedEvent(Event event, EventProcessingHints hints) {
      m_event = event;
      m_hints = hints;
    }

  }
};
