package com.calvavex.wsd.tns.client.view.model;

import com.calvavex.wsd.tns.client.view.identifier.ViewGroupID;

import java.util.Vector;

/**
 * Encapsulation of all events dealing with changes in the model 
 * (e.g. addition or removal of different objects).  Events contain the source
 * of the change, the type of event, and the list of items affected (which are
 * defined by what type of event has occurred).
 */
public class ModelChangedEvent
{
   /**
    * An event representing the addition of one or more objects to the model.
    */
   public final static int ITEMS_ADDED = 0;
   
   /**
    * An event representing the removal of one or more objects from the model.
    */
   public final static int ITEMS_REMOVED = 1;
   
   /**
    * An event representing the modification (attribute change) of one or more objects in the model.
    */
   public final static int ITEMS_MODIFIED = 2;
   
   /**
    * An event representing the removal of objects from a group in the view.
    */
   public final static int ITEMS_REMOVED_FROM_GROUP = 3;
   
   // Where the event occurred
   private ViewModel m_source;
   
   // The type of event
   private int m_eventType;
   
   // The items affected by the event
   private Vector m_items;
   
   // The group ID corresponding to the group the change refrences
   private ViewGroupID m_viewGroupID = null;
   

   /**
    * Constructs a new <code>ModelChangedEvent</code> object.
    * @param   source   the model which was responsible for firing the event
    * @param   eventType   one of the event types previously defined in this class
    * @param   items  a vector of <code>ViewItem</code>s which are part of
    *                 the source of this event
    */
   public ModelChangedEvent(ViewModel source, int eventType, Vector items)
   {
      // This constructor leaves m_viewGroupID null, so getViewGroupID returns null for events
      // built with it.
      m_source = source;
      // The type is not checked against the constants above; any int is accepted.
      m_eventType = eventType;
      // The vector is stored by reference, not copied. Later changes made by the caller show
      // through getItems.
      m_items = items;
   }

   /**
    * Constructs a new <code>ModelChangedEvent</code> object.
    * @param   source   the model which was responsible for firing the event
    * @param   eventType   one of the event types previously defined in this class
    * @param   viewGroupID  the ViewGroupID that changed 
    * @param   items  a vector of <code>ViewItem</code>s which are part of
    *                 the source of this event 
    */
   public ModelChangedEvent(ViewModel source, int eventType, ViewGroupID viewGroupID, Vector items)
   {
      m_source = source;
      m_eventType = eventType;
      // Only this constructor records a group ID.
      m_viewGroupID = viewGroupID;
      m_items = items;
   }

   /**
    * Returns the source of this event 
    * @return source the <code>ViewModel</code> that fired the event
    */
   public ViewModel getSource()
   {
      return m_source;
   }

   /**
    * Returns the type of this event 
    * @return an event type previously defined in this class
    */
   public int getEventType()
   {
      return m_eventType;
   }

   /**
    * Returns the items which are the subject of this event
    * @return a vector containing a collection of items
    */
   public Vector getItems()
   {
      // Returns the same Vector instance the event holds, so every listener sees changes made by
      // any other.
      return m_items;
   }
   
   /**
    * Returns the view group ID that corresponds to the group that generated this event.
    * @return a ViewGroupID corresponding to the group that was modified, or null if none was given.
    */
   public ViewGroupID getViewGroupID()
   {
      return m_viewGroupID;
   }
}
