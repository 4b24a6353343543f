package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkAdapter;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/** <code>IgnoredEventSuppressor</code> is used to keep track of any event type
  * that has been asked to be ignored by the client, see the {@link #ignoreEvent}
  * method.  This allows for an event to be ignored for all items or just on a
  * particular item.
  */

public class IgnoredEventSuppressor extends DBItemChangeSinkAdapter implements
      EventProcessor {

   /**
    * depersist and persist find the saved state by this exact string, so changing it leaves
    * earlier saved state unread.
    */
   private final String BLOB_NAME =
      "com.calvavex.wsd.tns.server.events.IgnoredEventCorrelator/state";

   /** <code>m_eventsBeingIgnored</code> is the hash of all the events being
     * ignored.  The key is an event type and the value is an {@link IgnoredEvent}
     * object.  Its item list is null if there is no interest in items (meaning all).
     */

   private Hashtable m_eventsBeingIgnored = new Hashtable();

   /** Creates a new instance of an <code>IgnoredEventSuppressor</code>.  This
       loads the persisted list of ignored events and registers itself as a
       DB item change sink.
       */

   public IgnoredEventSuppressor() {
      // Loading happens before registering, so item removal notices only arrive once the table has
      // been filled.
      depersist();
      SDToolkit.getCF().registerSink(this, "DB Item Change Sink");
   }


   //---------------- DBItemChangeSink implementation ---------------//


   public boolean isEnabled() {
      return true;
   }

   public void setEnabled(boolean enable) {
   }


   //---------------- EventProcessor implementation ---------------//


   public int getEventProcessorType() {
      return EVENT_PROCESSOR_TYPE_OTHER;
   }

   public boolean isEventProcessorValid() {
      return true;
   }

   public boolean allowEventToBePublished(Event event,
                                          EventProcessingHints hints) {
      return !isEventBeingIgnored(event);
   }

   public boolean allowEventToBeUpdated(Event event) {
      return true;
   }

   public boolean allowEventToBeReplaced(Event oldEvent,
                                         Event newEvent,
                                         EventProcessingHints hints) {
      return true;
   }

   public boolean allowNotifyEventOutstanding(Event outstandingEvent) {
      return true;
   }

   public int getSequenceNumber () {
      return SEQUENCE_IGNORED_EVENT_SUPPRESSOR;
   }

   public void release() {
   }

   public void allOutstandingEventsNotified() {
   }


   //---------------- Local methods ---------------//


   /** Updates the list of currently ignored events.  The list is completely
       replaced in the data model.
       * @param ignoredEventList the new list of currently ignored events.
       */

   public void updateIgnoredEvents (Vector ignoredEventList) {
      // Entries are collected first and removed afterwards, because removing from the Hashtable
      // while walking its values iterator would make that iterator fail.
      Vector enableList = new Vector();

      for (Iterator ignoreIter = m_eventsBeingIgnored.values().iterator();
            ignoreIter.hasNext(); ) {
         IgnoredEvent ignoredEvent = (IgnoredEvent)ignoreIter.next();
         // contains uses IgnoredEvent.equals, so an entry is kept as long as the new list has any
         // object with the same event type.
         if (!ignoredEventList.contains(ignoredEvent)) {
            if (ignoredEvent instanceof IgnoredMonitorEvent) {
               SDToolkit.getMOM().enableMonitor(((IgnoredMonitorEvent)ignoredEvent).getMonitorID());
               SDToolkit.getMOM().informMonitorsEventEnabled((IgnoredMonitorEvent)ignoredEvent,
                     Boolean.TRUE);
            }
            enableList.add(ignoredEvent);
         }
      }

      for (Iterator enableIter = enableList.iterator();
            enableIter.hasNext(); ) {
         IgnoredEvent ignoredEvent = (IgnoredEvent)enableIter.next();
         m_eventsBeingIgnored.remove(ignoredEvent.getEventType());
      }

      for (Iterator ignoreIter = ignoredEventList.iterator();
            ignoreIter.hasNext(); ) {
         IgnoredEvent ignoredEvent = (IgnoredEvent)ignoreIter.next();
         IgnoredEvent currentIgnoredEvent =
               (IgnoredEvent)m_eventsBeingIgnored.get(ignoredEvent.getEventType());
         // An existing entry keeps its own object, and only its item list is replaced below.
         if (currentIgnoredEvent != null) {

            // Re-enable any items that the new ignored event object does not
            // explicitly have in it.

            if ((currentIgnoredEvent instanceof IgnoredMonitorEvent) &&
                  currentIgnoredEvent.areEventItemsApplicable()) {
               // When either list is null, meaning all items, no per-item re-enabling is worked
               // out here.
               if (ignoredEvent.getEventItemList() != null && currentIgnoredEvent.getEventItemList() != null) {
                  Vector enableItemList = new Vector();
                  Vector enableMonitorList = new Vector();
                  for (Iterator itemIter = currentIgnoredEvent.getEventItemList().iterator();
                        itemIter.hasNext(); ) {
                     Object nextItem = itemIter.next();
                     if (!ignoredEvent.getEventItemList().contains(nextItem)) {
                        if (nextItem instanceof HealthObjectID) {
                           // A health object ID stays disabled when the new list still names its
                           // device, since ignoring the device covers it.
                           if (!ignoredEvent.getEventItemList().contains(((HealthObjectID)nextItem).getDeviceID()))
                              enableMonitorList.add(nextItem);
                        } else {
                           enableItemList.add(nextItem);
                        }
                     }
                  }

                  if (enableMonitorList.size() > 0) {
                     Vector monitorList = new Vector(enableMonitorList.size());
                     for (Iterator hobjIter = enableMonitorList.iterator();
                           hobjIter.hasNext(); ) {
                        HealthObjectID healthObjectID = (HealthObjectID)hobjIter.next();
                        HealthObjectIfc healthObj = EventServerToolkit.getHealthObject(healthObjectID);
                        // Health objects that cannot be found, or are not client health objects,
                        // are neither enabled nor reported.
                        if (healthObj != null && healthObj instanceof ClientHealthObjectIfc) {
                           monitorList.add(healthObj);
                           SDToolkit.getMOM().enableMonitor((ClientHealthObjectIfc)healthObj, false);
                        }
                     }
                     SDToolkit.getMOM().informMonitorsEventEnabled(monitorList,
                        (IgnoredMonitorEvent)ignoredEvent, Boolean.TRUE);
                  }

                  if (enableItemList.size() > 0) {
                     SDToolkit.getMOM().enableMonitor(enableItemList,
                           ((IgnoredMonitorEvent)currentIgnoredEvent).getMonitorID());
                     SDToolkit.getMOM().informItemMonitorsEventEnabled(enableItemList,
                           (IgnoredMonitorEvent)currentIgnoredEvent, Boolean.TRUE);
                  }
               }
            }

            // The incoming list is copied so the stored entry does not share a vector with the
            // caller. A null list makes the ignore apply to every item.
            currentIgnoredEvent.setEventItemList
               (ignoredEvent.getEventItemList() != null ?
                  (Vector)ignoredEvent.getEventItemList().clone() : null);
            // Monitors are then told the event is disabled, either for the listed items or, with a
            // null list, entirely.
            if (ignoredEvent instanceof IgnoredMonitorEvent) {
               if (ignoredEvent.getEventItemList() != null) {
                  SDToolkit.getMOM().informItemMonitorsEventEnabled(ignoredEvent.getEventItemList(),
                     (IgnoredMonitorEvent)currentIgnoredEvent, Boolean.FALSE);
               } else {
                  SDToolkit.getMOM().informMonitorsEventEnabled((IgnoredMonitorEvent)currentIgnoredEvent,
                        Boolean.FALSE);
               }
            }
         } else {
            // A new event type is stored as the caller's own object, not as a copy.
            m_eventsBeingIgnored.put(ignoredEvent.getEventType(), ignoredEvent);
         }
      }
   }

   /** Compares the current ignored event list with one passed in and determines
       of any Monitors identified by the passed in list need to be enabled.
       * @param ignoredEventList The list that will be used to compare.
       * @return <code>true</code> if atleast one Monitor needs to be enabled at new
       list replaces the current list else <code>false</code>.
       */

   public boolean isMonitorEnablementRequired(Vector ignoredEventList) {
      // This follows the same steps as updateIgnoredEvents but only reads state. It works on a
      // copy of the table and calls only the disabled and enabled checks.
      boolean monitorEnablementRequired = false;

      // This is a shallow copy, so entries can be dropped from it freely. The IgnoredEvent objects
      // are the stored ones and are not modified here.
      Hashtable currentIgnoredEventList = (Hashtable)m_eventsBeingIgnored.clone();
      Vector enableList = new Vector();

      for (Iterator ignoreIter = m_eventsBeingIgnored.values().iterator();
            ignoreIter.hasNext(); ) {
         IgnoredEvent ignoredEvent = (IgnoredEvent)ignoreIter.next();
         if (!ignoredEventList.contains(ignoredEvent)) {
            if (ignoredEvent instanceof IgnoredMonitorEvent) {
               monitorEnablementRequired = SDToolkit.getMOM().isMonitorDisabled(((IgnoredMonitorEvent)ignoredEvent).getMonitorID());
               // The loop stops at the first disabled monitor. The partly built enableList is
               // still used afterwards, but it cannot turn a true result false.
               if (monitorEnablementRequired)
                  break;
            }
            enableList.add(ignoredEvent);
         }
      }

      for (Iterator enableIter = enableList.iterator();
            enableIter.hasNext(); ) {
         IgnoredEvent ignoredEvent = (IgnoredEvent)enableIter.next();
         currentIgnoredEventList.remove(ignoredEvent.getEventType());
      }

      for (Iterator ignoreIter = ignoredEventList.iterator();
            ignoreIter.hasNext(); ) {
         IgnoredEvent ignoredEvent = (IgnoredEvent)ignoreIter.next();
         IgnoredEvent currentIgnoredEvent =
               (IgnoredEvent)currentIgnoredEventList.get(ignoredEvent.getEventType());
         if (currentIgnoredEvent != null) {

            if ((currentIgnoredEvent instanceof IgnoredMonitorEvent) &&
                  currentIgnoredEvent.areEventItemsApplicable()) {
               if (ignoredEvent.getEventItemList() != null && currentIgnoredEvent.getEventItemList() != null) {
                  Vector enableItemList = new Vector();
                  Vector enableMonitorList = new Vector();
                  for (Iterator itemIter = currentIgnoredEvent.getEventItemList().iterator();
                        itemIter.hasNext(); ) {
                     Object nextItem = itemIter.next();
                     if (!ignoredEvent.getEventItemList().contains(nextItem)) {
                        if (nextItem instanceof HealthObjectID) {
                           if (!ignoredEvent.getEventItemList().contains(((HealthObjectID)nextItem).getDeviceID()))
                              enableMonitorList.add(nextItem);
                        } else {
                           enableItemList.add(nextItem);
                        }
                     }
                  }

                  if (enableItemList.size() > 0) {
                     // Returns at once on the first disabled item monitor.
                     if (SDToolkit.getMOM().isMonitorDisabled(enableItemList,
                           ((IgnoredMonitorEvent)currentIgnoredEvent).getMonitorID()))
                        return true;
                  }

                  for (Iterator hobjIter = enableMonitorList.iterator();
                        hobjIter.hasNext(); ) {
                     HealthObjectID healthObjectID = (HealthObjectID)hobjIter.next();
                     HealthObjectIfc healthObj = EventServerToolkit.getHealthObject(healthObjectID);
                     if (healthObj != null && healthObj instanceof MonitorIfc &&
                           !((MonitorIfc)healthObj).isEnabled()) {
                        monitorEnablementRequired = true;
                        break;
                     }
                  }
               }
            }
         }
      }
      return monitorEnablementRequired;
   }

   /** Asks that the events matching the specification be ignored.  This allows
       a way for clients to ignore all events across all items or just on one
       item.
       * @param event The event for which all like occurrences are affected.  If
       the event has an item associated to it, only the like events for the
       same item are affected.
       * @param applyToAll If <code>true<code> will cause the event to be ignore
       regardless of the item context or any network object.  If <code>false</code>
       will contain the ignore just to this instance of the problem.
       * @param applyAcrossAllItems If <code>true</code> the event item is ignored
       rather than the health object of the monitor event source.
       */

   public void ignoreEvent (Event event, boolean applyToAll, boolean applyAcrossAllItems) {
      IgnoredEvent ignoredEvent;

      if (m_eventsBeingIgnored.containsKey(event.getSource().getEventType())) {
         ignoredEvent = (IgnoredEvent)m_eventsBeingIgnored.get(event.getSource().getEventType());
         // An item is added only when four things hold: the event has an item, the request is not
         // for all items, the entry is not already global (null list), and the item is not listed
         // yet. This keeps duplicates out of the list. A global entry with applyToAll false is
         // left unchanged.
         if (event.getSource().getEventItem() != null && !applyToAll &&
               ignoredEvent.getEventItemList() != null && !ignoredEvent.isIgnored(event)) {
            if (ignoredEvent instanceof IgnoredMonitorEvent) {
               Vector itemList = new Vector(1);
               if (applyAcrossAllItems) {
                  // With applyAcrossAllItems the ignore is on the event item itself; otherwise it
                  // is on the source's health object ID.
                  ignoredEvent.getEventItemList().add(event.getSource().getEventItem());
                  itemList.add(event.getSource().getEventItem());
                  SDToolkit.getMOM().informItemMonitorsEventEnabled(itemList,
                        (IgnoredMonitorEvent)ignoredEvent, Boolean.FALSE);
               } else {
                  ignoredEvent.getEventItemList().add(((MonitorEventSource)event.getSource()).getHoid());
                  itemList.add(((MonitorEventSource)event.getSource()).getHoid());
                  SDToolkit.getMOM().informItemMonitorsEventEnabled(itemList,
                        (IgnoredMonitorEvent)ignoredEvent, Boolean.FALSE);
               }
            } else
               ignoredEvent.getEventItemList().add(event.getSource().getEventItem());
         } else if (applyToAll) {
            // A null list turns the existing entry into an ignore on every item.
            ignoredEvent.setEventItemList(null);
         }
      } else {
         Vector itemList = null;
         if (event.getSource() instanceof MonitorEventSource) {
            // With applyToAll the list stays null, meaning every item. An event without an item
            // also gives a null list.
            if (!applyToAll) itemList = getItemListForEvent(event, applyAcrossAllItems);
            // The monitor ID comes from the source's health object ID, so a monitor source must
            // supply one.
            ignoredEvent = new IgnoredMonitorEvent(event, itemList,
                  ((MonitorEventSource)event.getSource()).getHoid().getMonitorID());
            if (!applyToAll && itemList != null) {
               if (!applyAcrossAllItems) {
                  // A list is needed here, and getItemListForEvent returns one only when the event
                  // has an item.
                  Vector monitorList = new Vector(itemList.size());
                  for (Iterator hobjIter = itemList.iterator();
                        hobjIter.hasNext(); ) {
                     HealthObjectID healthObjectID = (HealthObjectID)hobjIter.next();
                     HealthObjectIfc healthObj = EventServerToolkit.getHealthObject(healthObjectID);
                     if (healthObj != null && healthObj instanceof ClientHealthObjectIfc)
                        monitorList.add(healthObj);
                  }
                  SDToolkit.getMOM().informMonitorsEventEnabled(monitorList,
                        (IgnoredMonitorEvent)ignoredEvent, Boolean.FALSE);
               } else {
                  SDToolkit.getMOM().informItemMonitorsEventEnabled(itemList,
                        (IgnoredMonitorEvent)ignoredEvent, Boolean.FALSE);
               }
            } else {
               SDToolkit.getMOM().informMonitorsEventEnabled((IgnoredMonitorEvent)ignoredEvent,
                     Boolean.FALSE);
            }
         } else {
            // A non-monitor event is stored without any monitor notification.
            if (!applyToAll) itemList = getItemListForEvent(event, applyAcrossAllItems);
            ignoredEvent = new IgnoredEvent(event, itemList);
         }
         m_eventsBeingIgnored.put(ignoredEvent.getEventType(), ignoredEvent);
      }
   }

   /** Sets up a list of items for this event.
       * @param event The event that is to be considered when making this list.
       * @param applyAcrossAllItems If <code>true<code> the event item is put in
       the list rather than the health object of the monitor event source.
       * @return The item list, or <code>null</code> if the event has no item.
       */

   private Vector getItemListForEvent (Event event, boolean applyAcrossAllItems) {
      // No item means no restriction: the caller then stores a null list, which ignores the event
      // on all items.
      if (event.getSource().getEventItem() == null) return null;

      Vector itemList = new Vector(1);

      if (event.getSource() instanceof MonitorEventSource) {
         // Falls back to the event item when the source has no health object ID.
         if (!applyAcrossAllItems && ((MonitorEventSource)event.getSource()).getHoid() != null) {
            itemList.add(((MonitorEventSource)event.getSource()).getHoid());
         } else if (event.getSource().getEventItem() != null) {
            itemList.add(event.getSource().getEventItem());
         }
      } else {
         itemList.add(event.getSource().getEventItem());
      }

      return itemList;
   }

   /** Removes all events belonging to a particular Monitor source from being
       ignored.
       * @param monitorID The ID of the Monitor for which all associated ignored
       events are to be un-ignored.
       */

   public void unignoreAllEventsForMonitorSource (PersistentID monitorID) {
      // iterator.remove is used so entries can be dropped while walking the values.
      for (Iterator iterator = m_eventsBeingIgnored.values().iterator();
            iterator.hasNext(); ) {
         Object ignoredObject = iterator.next();
         if (ignoredObject instanceof IgnoredMonitorEvent) {
            IgnoredMonitorEvent ignoredEvent = (IgnoredMonitorEvent)ignoredObject;
            if (((IgnoredMonitorEvent)ignoredObject).getMonitorID().equals(monitorID)) {
               iterator.remove();
               SDToolkit.getMOM().informMonitorsEventEnabled(ignoredEvent, Boolean.TRUE);
            }
         }
      }
   }

   /** Determines if the event passed in should be ignored or not.  Currently, this
       method uses both the broadcast and global ignore state.
       * @param event The event to be checked.
       * @return <code>true</code> if the event should be ignored, <code>false</code>
       if it should not.
       */

   public boolean isEventBeingIgnored (Event event) {
      // With both checks on, the event is ignored when its entry is global or names this event's
      // item.
      return isEventBeingIgnored(event, true, true);
   }

   /** Determines if the event passed in should be 'globally' ignored or not.
       * @param event The event to be checked.
       * @param checkGlobalIgnore <code>true</code> will cause each to be evaluated
       with respect to the global status of items they are ignored for.  That is
       all items associated to the likes of the event will be ignored.  If <code>false</code>
       specific items are evaluated.
       * @param checkExplicitIgnore <code>true</code> will cause each like to be
       individually evaluated for ignored status.  If <code>false</code> individual
       items (listed in the ignored event object) are not considered.
       * @return <code>true</code> if the event should be ignored, <code>false</code>
       if it should not.
       */

   public boolean isEventBeingIgnored (Event event, boolean checkGlobalIgnore,
         boolean checkExplicitIgnore) {
      IgnoredEvent ignoredEvent =
            (IgnoredEvent)m_eventsBeingIgnored.get(event.getSource().getEventType());
      if (ignoredEvent != null) {
         // Check if the item is in the list or the global flag is set
         if ((checkGlobalIgnore && ignoredEvent.getEventItemList() == null) ||
             (checkExplicitIgnore && ignoredEvent.isIgnored(event))) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /** Returns a copy of all the events that are being ignored.
       * @return A collection of copies of objects of type {@link IgnoredEvent}.
       */

   public Vector getAllIgnoredEvents () {
      // Each entry is cloned so callers can change the returned objects and their item lists
      // without touching the stored state.
      Vector ignoredEventList = new Vector(m_eventsBeingIgnored.size());
      for (Iterator eventIter = m_eventsBeingIgnored.values().iterator();
            eventIter.hasNext(); ) {
         ignoredEventList.add(((IgnoredEvent)eventIter.next()).clone());
      }
      return ignoredEventList;
   }

   /** Loads all the ignored events from persistance.
       */

   private synchronized void depersist () {
      DRVersionInfo versionInfo = SDToolkit.getDB().getVersionInfo();
      // Saved state is read only when the database base version is at least 4.2; otherwise the
      // table starts empty.
      if (versionInfo != null && versionInfo.getBaseVersionNumber() >= 4.2f) {
         Hashtable eventsBeingIgnored =
               (Hashtable)SDToolkit.getDB().getNamedBlob(BLOB_NAME);
         // A missing blob leaves the empty table in place.
         if (eventsBeingIgnored != null) {
            m_eventsBeingIgnored = eventsBeingIgnored;
         }
      }
   }

   /** Saves all the ignored events to the persistent storage so that they can
       be retrieved at a later date.
       */

   public synchronized void persist () {
      SDToolkit.getDB().setNamedBlob(BLOB_NAME, m_eventsBeingIgnored);
   }

   /** <i>FROM INTERFACE</i><p>
       Notification that items have been removed from the DB.  Upon notification
       of this, the <code>IgnoredEventSuppressor</code> will eliminate those items
       and free up memory.
       * @param mux The {@link DBItemChangeSinkMux} object that send us this
       notification.  Not used.
       * @param itemIDList A vector of one or more objects of type {@link DRItemID}. This
       this the list of items that are actually removed.
       */

   public void itemsRemoved (DBItemChangeSinkMux mux, Vector itemIDList) {
      // The keys are copied first because entries are removed from the table inside the loop.
      Set keySet = new HashSet(m_eventsBeingIgnored.keySet());
      for (Iterator eventIter = keySet.iterator(); eventIter.hasNext(); ) {
         String eventType = (String)eventIter.next();
         IgnoredEvent event = (IgnoredEvent)m_eventsBeingIgnored.get(eventType);
         // removeDeletedItems changes this same vector in place, so the size checked below is the
         // size after removal. An entry whose list becomes empty is dropped. A global entry (null
         // list) is never dropped here.
         Vector eventItemList = event.getEventItemList();
         if (eventItemList != null) {
            event.removeDeletedItems(itemIDList);
            if (eventItemList.size() == 0)
               m_eventsBeingIgnored.remove(eventType);
         }
      }
   }

   /** Stops ignoring the events of the given monitor on its health object and
       device.  Ignored events left without items are removed.
       * @param monitor The monitor for which events are to be enabled.
       */

   public void enableEventsForThisMonitor (final MonitorIfc monitor) {
      PersistentID monitorID = monitor.getPersistentID();
      Vector itemListForMonitor = null;
      for (Iterator iterator = m_eventsBeingIgnored.values().iterator();
            iterator.hasNext(); ) {
         Object object = iterator.next();
         if (object instanceof IgnoredMonitorEvent) {
            IgnoredMonitorEvent ignoredEvent = (IgnoredMonitorEvent)object;
            if (ignoredEvent.getMonitorID().equals(monitorID)) {
               Vector itemList = ignoredEvent.getEventItemList();
               if (itemList == null) {
                  // The health IDs are fetched once, and each global entry for this monitor gets
                  // its own copy.
                  if (itemListForMonitor == null) {
                     itemListForMonitor =
                           SDToolkit.getMOM().getHealthIDsForWhichMonitorIsDisabled(monitorID);
                     // This monitor's own health object is taken out, so the entry no longer
                     // ignores it. For example, if the monitor is disabled on three health IDs
                     // including its own, the entry is left ignoring the other two.
                     itemListForMonitor.remove(monitor.getHealthObjectID());
                  }
                  ignoredEvent.setEventItemList((Vector)itemListForMonitor.clone());
               } else {
                  // Both the device ID and the health object ID are removed, since either may have
                  // been listed.
                  itemList.remove(monitor.getHealthObjectID().getDeviceID());
                  itemList.remove(monitor.getHealthObjectID());
               }
               // An entry left with no items is dropped, and monitors are told the event is
               // enabled again. Otherwise only the device is reported as enabled.
               if (ignoredEvent.getEventItemList().size() == 0) {
                  iterator.remove();
                  SDToolkit.getMOM().informMonitorsEventEnabled(ignoredEvent, Boolean.TRUE);
               } else {
                  Vector idList = new Vector();
                  idList.add(monitor.getHealthObjectID().getDeviceID());
                  SDToolkit.getMOM().informItemMonitorsEventEnabled(idList,
                        ignoredEvent, Boolean.TRUE);
               }
            }
         }
      }
   }

}
