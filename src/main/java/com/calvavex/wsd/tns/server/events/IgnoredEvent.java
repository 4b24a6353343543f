package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/** <code>IgnoredEvent</code> is an internal class, used to wrap all the
  * information about an events that is being ignored.  Typically all there
  * is, is the event type, an optional list of item IDs on which the event is
  * being ignored and the location or network object that the event belongs to.
  */

public class IgnoredEvent implements Serializable, Cloneable {

   /** <code>serialVersionUID</code> is used to ensure persistance compatibility
     * across different versions of this class.
     */

   static final long serialVersionUID = 3723083493875823942L;

   /** <code>m_location</code> stores the network object that this event
     * occurred on.  The value that this variable holds is actually the same as
     * what you can expect to find in the network object column of the event
     * table.
     */

   private String m_location;

   /** <code>m_eventTypeName</code> is the name of the event type of this ignored
     * event.
     */

   protected String m_eventTypeName;

   /** <code>m_eventType</code> is the event type of this ignored event.
     */

   protected String m_eventType;

   /** <code>m_eventItemList</code> is the list of items that this event is being
     * ignored on, as a vector of {@link DRItemID} objects.
     */

   private Vector m_eventItemList;

   /** <code>m_eventItemClass</code> is the actual class of items that this event
     * participates with.  This can be used for all items or just this one item.
     */

   private Class m_eventItemClass;

   /** <code>m_areItemsApplicable</code> is used to determine if, for this event,
     * items are applicable or not, maybe some event do not have a context made
     * of them, so this variable is used to determine that.
     */

   private boolean m_areItemsApplicable = false;

   /** Creates a new instance of an <code>IgnoredEvent</code> object to ignore
       all events that have the type specified in the event given.  If items are
       passed then only events that have a context linked to any of the items
       are affected.
       * @param event The item to ignore.  Only the event type is used from this
       event.
       * @param itemIDList The list of items to restrict the ignoring too.  This
       vector contains zero or more {@link DRItemID} objects.
       */

   public IgnoredEvent (Event event, Vector itemIDList) {
      // The event must carry a network object value, and its string form is what getLocation
      // returns.
      m_location = event.getValue("networkObject").toString();
      // Items count as applicable whenever the source event has an item, whether or not itemIDList
      // is null or empty.
      m_areItemsApplicable = (event.getSource().getEventItem() != null);
      m_eventType = event.getSource().getEventType();
      m_eventTypeName = event.getSource().getEventTypeDisplayName();
      // The vector is kept by reference, so later changes the caller makes to it also change what
      // this object ignores.
      m_eventItemList = itemIDList;
      // Only the runtime class of the event's single item is kept, or null when the event has no
      // item.
      m_eventItemClass = (event.getSource().getEventItem() != null ?
            event.getSource().getEventItem().getClass() : null);
   }

   /** Internal: Creates a new instance of an <code>IgnoredEvent</code> to contain
       all the same information as the one passed in as an argument.
       * @param ignoredEvent The <code>IgnoredEvent</code> object to make a
       copy of.
       */

   public IgnoredEvent (IgnoredEvent ignoredEvent) {
      m_areItemsApplicable = ignoredEvent.m_areItemsApplicable;
      m_eventType = ignoredEvent.m_eventType;
      m_eventTypeName = ignoredEvent.m_eventTypeName;
      // The vector is copied so the two objects can gain or lose items separately, but the item
      // IDs inside it are shared.
      m_eventItemList =
            (Vector)(ignoredEvent.m_eventItemList != null ?
               ignoredEvent.m_eventItemList.clone() : null);
      m_eventItemClass = ignoredEvent.m_eventItemClass;
      m_location = ignoredEvent.m_location;
   }

   /** Makes a copy of this event by cloning all of the variables.
       * @return A copy of this event.
       */

   public Object clone () {
      // Going through the copy constructor copies the item list rather than sharing it. Subclasses
      // override clone so their own fields are copied too.
      return new IgnoredEvent(this);
   }

   /** Retrieves the event type for this ignored event object.  This is what
       makes it unique among other ignored event objects.
       * @return The event type string for this ignored event.
       */

   public String getEventType() {
      return m_eventType;
   }

   /** Retrieves the event type name for this ignored event object.  This is
       used in the graphical user interface and not for code.
       * @return The event type name for this ignored event.
       */

   public String getEventTypeName() {
      return m_eventTypeName;
   }

   /** Retrieves the list of items that this event belongs to or is applicable
       for.
       * @return A vector of zero or more {@link DRItemID} objects.
       */

   public Vector getEventItemList() {
      return m_eventItemList;
   }

   /** Provides access to the actual class type of items that this event
       participates with.  A null value or items being globally applicable is
       an indication that no items are applicable for the event (e.g. system).
       @return The class type of items that the event participates with, maybe
       <code>null</code>.
       */

   public Class getEventItemClass() {
      return m_eventItemClass;
   }

   /** Sets the list of items that this event is applicable (or being ignored) for.
       * @param itemList A vector of zero or more {@link DRItemID} objects, this
       corresponds to the list of items that this event is to be ignored for.
       */

   public void setEventItemList (Vector itemList) {
      m_eventItemList = itemList;
   }

   /** Determines if this type of event is applicable to any items or not.
       * @return <code>true</code> if this event is applicable to any items,
       <code>false</code> if it is not.
       */

   public boolean areEventItemsApplicable() {
      return m_areItemsApplicable;
   }

   /** Returns the network object that this event occurred on.
       * @return Returns the network object that this event occurred on.
       */

   public String getLocation () {
      return m_location;
   }

   /** Determines if this event is being ignored by this ignored event object.
       This works by determining if the event's item is listed in the item list
       that this object has.
       * @param event The event that is to be evaluated.
       * @return <code>true</code> if the event is being ignored by this object,
       <code>false</code> if it is not.
       */

   public boolean isIgnored(Event event) {
      // A match uses equals against the event's item, so the list must hold objects of the same
      // kind as that item.
      return (getEventItemList().contains(event.getSource().getEventItem()));
   }

   /** Removes all references, in this object's data model, to the items
       specified.  This is used to purge any links to items that no longer exist
       on the server.
       * @param itemIDList The list of items to remove any references for. This
       vector contains one or more {@link DRItemID} objects.
       */

   public void removeDeletedItems (Vector itemIDList) {
      // A null list means the event is ignored on every item, so there is nothing to remove. The
      // vector is changed in place, so anyone holding it sees the removal.
      if (getEventItemList() != null)
         getEventItemList().removeAll(itemIDList);
   }

   /** Determines if the object passed in should be treated as equal to this one
       by looking at the event types and only the event types.
       * @param obj The object to check against.
       * @return <code>true</code> if the event types match, <code>false</code> if
       it does not.
       */

   public boolean equals (Object obj) {
      // Equality and hashCode rest on the event type alone, the same key the suppressor's table
      // uses. So a contains check on a list finds the entry for a type whatever its items or
      // location. The event type must not be null.
      if (!(obj instanceof IgnoredEvent)) return false;
      IgnoredEvent event = (IgnoredEvent)obj;
      return (m_eventType.equals(event.m_eventType));
   }

   /** Determines the hash code signature of this object by looking at the event
       type only.
       * @return An <code>int</code> signature identifying this object.
       */

   public int hashCode() {
      return m_eventType.hashCode();
   }

   /**
    * This is plain default serialization, so every object in the item list must itself be
    * serializable for this object to be written.
    */
   private void writeObject (ObjectOutputStream out)
         throws IOException {
      out.defaultWriteObject();
   }

   private void readObject (ObjectInputStream in)
         throws IOException, ClassNotFoundException {
      in.defaultReadObject();
   }

}
