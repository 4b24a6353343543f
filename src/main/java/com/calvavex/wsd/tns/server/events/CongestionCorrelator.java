/*
 * Sorts link monitor events into utilization, collisions and collision-consistent error-rate
 * types, and keeps only the most important one visible on each link. getMapItemForEvent sends just
 * these three types to a per-link LinkHandler made by createMapItemHandler. The handler keeps the
 * latest event of each type in an array indexed by type and tracks the lowest index seen as the
 * most important. On publish, a lower type replaces the published event through the event service,
 * an equal type supersedes the stored one, and a higher type is published hidden. Resolution of
 * the most important stored event releases the handler, which drops its registrations and resets
 * the sources of the other stored events.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import org.apache.log4j.Logger;

/**
 * If collisions, errors (which will almost certainly be good runts), and
 * utilization all exceed threshold, we would like to suppress the
 * collisions/errors events and leave only the utilization event so we exit
 * congestion mode as soon as utilization goes below threshold.  The events
 * may arrive in any order, so per link:
 *    A more important event replaces the less important one that was
 *      already published.
 *    An event as important as the current one takes its place.
 *    A less important event is published but hidden.
 * We stay registered for every event we keep.  When the "most important"
 * event resolves, we unregister.
 */
public class CongestionCorrelator extends MapItemSpecificCorrelator {
   /**
    * Monitor ID patterns, tested by getEventType in this order: utilization, then collisions, then
    * error rate.
    */
   private static final String UTILIZATION_MONITOR_NAME = ".*(VPN Tunnel|Link) Utilization.*";
   private static final String COLLISIONS_MONITOR_NAME = ".*(VPN Tunnel|Link) Collisions.*";
   private static final String ERRORS_MONITOR_NAME = ".*(VPN Tunnel|Link) Error Rate.*";
   /**
    * A lower value means a more important event, so utilization (0) outranks collisions (1), which
    * outranks error-rate fragments (2); EVENTTYPE_OTHER (3) also serves as the size of the
    * per-link array and as the "nothing stored yet" value.
    */
   private static final int EVENTTYPE_UTILIZATION = 0;
   private static final int EVENTTYPE_COLLISIONS = 1;
   private static final int EVENTTYPE_FRAGMENTS = 2;
   private static final int EVENTTYPE_OTHER = 3;
   
   private static Logger s_logger =
      Logger.getLogger(CongestionCorrelator.class);
   
   /**
    * Only monitor events raised on a link are classified. An error-rate monitor counts only when
    * its explanation carries the good-runts phrase, so an error-rate event without that phrase
    * returns EVENTTYPE_OTHER and passes through untouched.
    */
   static int getEventType(Event e) {
      EventSource src = e.getSource();
      if (!(src instanceof MonitorEventSource)) {
         return EVENTTYPE_OTHER;
      }
      MonitorEventSource msrc = (MonitorEventSource) src;
      if (!(msrc.getEventItem() instanceof DRLinkID)) {
         return EVENTTYPE_OTHER;
      }
      HealthObjectID hoid = msrc.getHoid();
      // Monitor IDs that are not StringIDs fall through to EVENTTYPE_OTHER.
      if (hoid.getMonitorID() instanceof StringID) {
         StringID monitorId = (StringID) hoid.getMonitorID();
         if (monitorId.matches(UTILIZATION_MONITOR_NAME)) {
            return EVENTTYPE_UTILIZATION;
         }
         if (monitorId.matches(COLLISIONS_MONITOR_NAME)) {
            return EVENTTYPE_COLLISIONS;
         }
         if (monitorId.matches(ERRORS_MONITOR_NAME)) {
            ComplexString explanation =
               msrc.getClientHealthExplainer().getExplainText();
            if (CorrelationStringUtil.
                  isExplanationForCollisionConsistentErrors(explanation)) {
               return EVENTTYPE_FRAGMENTS;
            }
         }
      }
      return EVENTTYPE_OTHER;
   }
   
   public int getSequenceNumber() {
      return SEQUENCE_CONGESTION_CORRELATOR;
   }

   /**
    * @see com.calvavex.wsd.tns.server.events.EventProcessor#isEventProcessorValid()
    */
   public boolean isEventProcessorValid() {
      return true;
   }
   
   /**
    * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator#getMapItemForEvent(Event)
    */
   protected DRItemID[] getMapItemForEvent(Event e) {
      // Returning null keeps unrelated events away from the per-link handlers.
      if (getEventType(e) == EVENTTYPE_OTHER) {
         return null;
      }
      return new DRItemID[] {e.getSource().getEventItem()};
   }

   /**
    * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator#createMapItemHandler(DRItemID, Event)
    */
   protected MapItemHandler createMapItemHandler(DRItemID link, Event e) {
      return new LinkHandler(link);
   }
   private class LinkHandler implements MapItemHandler {
      private DRItemID m_link;
      /**
       * Starting at EVENTTYPE_OTHER means the first relevant event on a link always counts as more
       * important.
       */
      private int mostImportantEventType =
         CongestionCorrelator.EVENTTYPE_OTHER;
      /**
       * Slots 0 to 2, one per type, each holding the latest stored event of that type or null.
       */
      private Event[] m_events =
         new Event[CongestionCorrelator.EVENTTYPE_OTHER];
   
      LinkHandler(DRItemID link) {
         m_link = link;
      }
   
      /**
       * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#getMapItem()
       */
      public DRItemID getMapItem() {
         return m_link;
      }
   
      /**
       * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#allowEventToBePublished(Event, EventProcessingHints)
       */
      public boolean allowEventToBePublished(
         Event event,
         EventProcessingHints hints) {
         int eventType = getEventType(event);
         if (eventType == CongestionCorrelator.EVENTTYPE_OTHER) {
            return true;
         }
         if (s_logger.isDebugEnabled()) {
            s_logger.debug("PUB: " + event.getDescription() +
                  ", type " + eventType);
         }
         // Example: collisions (1) is stored and published, then utilization (1 > 0) arrives;
         // utilization goes into slot 0, the collisions event is replaced through replaceEvent,
         // and false stops the utilization event from also being published on its own.
         if (eventType < mostImportantEventType) {
            // If better event, replace and keep registration
            registerForEvent(event, this);
            m_events[eventType] = event;
            int oldMostImportantEventType = mostImportantEventType;
            mostImportantEventType = eventType;
            // This is the first relevant event for the link, so there is nothing to replace and it
            // is published normally.
            if (oldMostImportantEventType ==
                  CongestionCorrelator.EVENTTYPE_OTHER) {
               return true;
            }
            if (s_logger.isDebugEnabled()) {
               s_logger.debug("- BLOCK: will replace " +
                     m_events[oldMostImportantEventType].getDescription());
            }
            // The replaced event stays in its slot and stays registered, so its resolution still
            // clears that slot.
            EventServerToolkit.getEventService().replaceEvent(
               m_events[oldMostImportantEventType],
               event,
               hints,
               CongestionCorrelator.this);
            return false;
         }
         if (eventType == mostImportantEventType) {
            // If equivalent event, replace and keep registration
            if (s_logger.isDebugEnabled()) {
               s_logger.debug("- ALLOW: Discarding old event " +
                     m_events[eventType].getDescription());
            }
            // The registration moves from the old event to the new one, so only the newest event
            // of this type is tracked.
            unregisterForEvent(m_events[eventType]);
            registerForEvent(event, this);
            m_events[eventType] = event;
         } else {
            // If less important event, hide and keep registration
            if (s_logger.isDebugEnabled()) {
               s_logger.debug("- ALLOW: " +
                     "But hiding, we've already got more important event");
            }
            // Hidden events stay registered so that their resolution empties their slot.
            registerForEvent(event, this);
            m_events[eventType] = event;
            // 2 = hidden
            event.setVisibility(Event.VS_HIDDEN);
         }
         return true;
      }
   
      /**
       * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#allowEventToBeUpdated(Event)
       */
      public boolean allowEventToBeUpdated(Event event) {
         // Only resolutions change the handler's state; other updates always pass.
         if (!event.isResolved()) {
            return true;
         }
         if (s_logger.isDebugEnabled()) {
            s_logger.debug("UPD: " + event.getDescription());
         }
         // The event is matched by identity against each slot. Resolving the most important stored
         // event releases the whole handler; resolving a lesser one only empties its slot.
         for (int i = 0; i < CongestionCorrelator.EVENTTYPE_OTHER; i++) {
            if (m_events[i] == event) {
               m_events[i] = null;
               CongestionCorrelator.this.unregisterForEvent(event);
               if (i == mostImportantEventType) {
                  unregisterHandler(this, true);
               }
            }
         }
         return true;
      }
   
      /**
       * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#notifyUnregistered()
       */
      public void notifyUnregistered() {
         if (s_logger.isDebugEnabled()) {
            s_logger.debug("Releasing");
         }
         // On release every stored event loses its registration, and each event other than the
         // most important one (a hidden or replaced event) has its source reset.
         for (int i = 0;
               i < CongestionCorrelator.EVENTTYPE_OTHER;
               i++) {
            if (m_events[i] != null) {
               CongestionCorrelator.this.unregisterForEvent(m_events[i]);
               if (i != mostImportantEventType) {
                  EventSource src = m_events[i].getSource();
                  src.resetEvent();
               }
            }
         }
      }
   
   
      /**
       * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#notifyDisabled()
       */
      public void notifyDisabled() {
         // Disabling releases the handler in the same way as resolving the most important event.
         unregisterHandler(this, true);
      }
   
   
      /**
       * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#allowNotifyEventOutstanding(Event)
       */
      public boolean allowNotifyEventOutstanding(Event outstandingEvent) {
         // Called once for each event already outstanding when the handler is created, before
         // allOutstandingEventsNotified; it rebuilds the slots and lowers the most important type
         // without publishing anything.
         int eventType = getEventType(outstandingEvent);
         if (eventType == CongestionCorrelator.EVENTTYPE_OTHER) {
            return true;
         }
         m_events[eventType] = outstandingEvent;
         if (eventType < mostImportantEventType) {
            mostImportantEventType = eventType;
         }
         return true;
      }
   
   
      /**
       * @see com.calvavex.wsd.tns.server.events.MapItemSpecificCorrelator.MapItemHandler#allOutstandingEventsNotified()
       */
      public void allOutstandingEventsNotified() {
         // Once the outstanding events are in place, the most important one is registered. Of the
         // lesser ones, only hidden events stay registered; visible ones are dropped from the
         // array so they are no longer tracked.
         CongestionCorrelator.this.registerForEvent(
            m_events[mostImportantEventType],
            this);
         for (int i = mostImportantEventType + 1;
               i < CongestionCorrelator.EVENTTYPE_OTHER;
               i++) {
            if (m_events[i] != null) {
               if (m_events[i].isHidden()) {
                  CongestionCorrelator.this.registerForEvent(m_events[i],
                     this);
               } else {
                  m_events[i] = null;
               }
            }
         }
      }
   }
}
