/*
 * Records an ignored event type that belongs to a monitor, adding the monitor's persistent ID to
 * the inherited fields. Equality and hashing stay inherited, so entries match on event type alone,
 * whatever their monitor IDs.
 */
package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class IgnoredMonitorEvent extends IgnoredEvent implements Serializable, Cloneable {

   /** <code>serialVersionUID</code> is used to ensure persistance compatibility
     * across different versions of this class.
     */

   static final long serialVersionUID = 6159368051177741929L;

   private PersistentID m_monitorID;

   public IgnoredMonitorEvent(Event event, Vector itemList, PersistentID monitorID) {
      super(event, itemList);
      m_monitorID = monitorID;
   }

   public IgnoredMonitorEvent(IgnoredMonitorEvent ignoredEvent) {
      super(ignoredEvent);
      m_monitorID = ignoredEvent.m_monitorID;
   }

   /**
    * The copy constructor clones the item vector in the superclass, so the copy gets its own item
    * list and keeps this subclass type.
    */
   public Object clone () {
      return new IgnoredMonitorEvent(this);
   }

   public PersistentID getMonitorID() {
      return m_monitorID;
   }

   public boolean isIgnored (Event event) {
      boolean isIgnored = false;

      // An event matches if its item is listed, or if its monitor source's health object ID is
      // listed, since ignoreEvent may store either form.
      if (getEventItemList().contains(event.getSource().getEventItem()) ||
          ((event.getSource() instanceof MonitorEventSource) &&
          getEventItemList().contains(((MonitorEventSource)event.getSource()).getHoid())))
         isIgnored = true;

      return isIgnored;
   }

   public void removeDeletedItems (Vector itemIDList) {
      super.removeDeletedItems(itemIDList);
      if (getEventItemList() != null) {
         // Also drop health objects that belong to a deleted device
         for (Iterator itemIter = itemIDList.iterator(); itemIter.hasNext(); ) {
            DRItemID itemID = (DRItemID)itemIter.next();
            // Removing through the iterator keeps the scan valid. For example, with list [D, H on
            // device D] and D deleted, the superclass drops D, this loop drops H, and the list is
            // left empty.
            for (Iterator ignoredItemIter = getEventItemList().iterator();
                  ignoredItemIter.hasNext(); ) {
               Object ignoredItem = ignoredItemIter.next();
               if (ignoredItem instanceof HealthObjectID)
                  if (((HealthObjectID)ignoredItem).getDeviceID().equals(itemID))
                     ignoredItemIter.remove();
            }
         }
      }

   }

}
