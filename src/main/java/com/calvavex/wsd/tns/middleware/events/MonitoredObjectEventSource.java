package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.server.events.EventSourceHelper;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class  MonitoredObjectEventSource
    implements EventFieldsIfc,EventSource,Cloneable
{
  private static Logger s_logger=Logger.getLogger(MonitoredObjectEventSource.class.getName());

  private static final int DATA_STRINGIZER_VERSION_NUMBER=3;

  private byte[] m_persistBytes;

  private boolean m_unpacking=false;
  private String m_itemName;
  private String m_itemType;
  //the zoom item for the event
  private DRItemID m_eventItem;
  //the list of items that are associated with the EMX
  private Collection m_affectedItems;
  private Event m_event;
  private boolean m_eventAffectsVoiceNetwork=false;

  public Object clone()
  {
    //first try to get a clone
    MonitoredObjectEventSource c=null;
    try
    {
      // Shallow copy; the persist bytes and affected items are copied below so that changes to the
      // clone do not reach this source, while m_event stays shared.
      c=(MonitoredObjectEventSource)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      //this will never happen, since this class implements Cloneable
      if (s_logger.isEnabledFor(Level.ERROR))
      {
        s_logger.log(Level.ERROR,"Could not get clone of this event source "+
                     m_event.getDescription()+" id = "+m_event.getID()+", "+getClass(),e);
      }
    }
    //clone the persist bytes
    if (m_persistBytes!=null)
    {
      c.m_persistBytes=new byte[m_persistBytes.length];
      System.arraycopy(m_persistBytes,0,c.m_persistBytes,0,m_persistBytes.length);
    }
    //copy the affected items list, no need to copy event item as it cannot change
    if (m_affectedItems!=null)
    {
      c.m_affectedItems=new ArrayList(m_affectedItems.size());
      c.m_affectedItems.addAll(m_affectedItems);
    }
    return c;
  }

  /**
   * Construct this event source from args.
   * @param itemName a String which should be used as the EMX
   * @param itemType a String which should be used as the EMX type
   * @param zoomItem a DRItemID giving the event_item for FinalisedEvent
   * @param affectsVoiceNetwork a boolean denoting whether this event should affect the entire voice network
   * @param affectedItems the List of EQMX items that are associated with the EMX
   */
  public void construct(String itemName, String itemType,DRItemID zoomItem,
                        boolean affectsVoiceNetwork,Collection affectedItems)
  {
    // This overload always adds the zoom item to the affected items.
    construct(itemName,itemType,zoomItem,affectedItems,affectsVoiceNetwork,true,null);
  }

  /**
   * Construct this event source from args.
   * @param itemName a String which should be used as the EMX
   * @param itemType a String which should be used as the EMX type
   * @param zoomItem a DRItemID giving the event_item for FinalisedEvent
   * @param affectedItems the List of EQMX items that are associated with the EMX
   * @param affectsVoiceNetwork a boolean denoting whether this event should affect the entire voice network
   * @param addZoomItemToAffected a boolean which should be true if we should add the zoomItem to the affected items
   */
  public void construct(String itemName, String itemType,DRItemID zoomItem,
                        Collection affectedItems,boolean affectsVoiceNetwork,
                        boolean addZoomItemToAffected)
  {
    construct(itemName,itemType,zoomItem,affectedItems,affectsVoiceNetwork,addZoomItemToAffected,null);
  }

  public void construct(String itemName,String itemType,
                        DRItemID zoomItem,Collection affectedItems,
                        boolean affectsVoiceNetwork,
                        boolean addZoomItemToAffected,byte[] persistBytes)
  {
    m_persistBytes=persistBytes;
    m_itemName=itemName;
    m_itemType=itemType;
    m_eventItem=zoomItem;
    m_eventAffectsVoiceNetwork=affectsVoiceNetwork;
    m_affectedItems=affectedItems;
    // This adds to the passed collection in place.
    if (addZoomItemToAffected) mergeEventItem();
  }

  public void reconstruct(String itemName,String itemType,byte[] persistBytes)
  {
    construct(itemName,itemType,null,null,false,false,persistBytes);
    // Unpack straight away so the subclass fields are filled and the event items can be set from
    // version 1 data.
    unpackExplainParams();
  }

  public void serialize(ObjectOutputStream out) throws IOException
  {
    // getPersistBytes packs first, so this source is left packed afterwards. The write order must
    // match deserialize.
    out.writeObject(getPersistBytes());
    out.writeObject(m_itemName);
    out.writeObject(m_itemType);
    out.writeObject(m_eventItem);
    out.writeObject(m_affectedItems);
    out.writeObject(m_event);
    out.writeBoolean(m_eventAffectsVoiceNetwork);
  }

  public void deserialize(ObjectInputStream in)
      throws IOException,ClassNotFoundException
  {
    // The explain parameters stay packed here and are unpacked lazily by the getters.
    m_persistBytes=(byte[])in.readObject();
    m_itemName=(String)in.readObject();
    m_itemType=(String)in.readObject();
    m_eventItem=(DRItemID)in.readObject();
    m_affectedItems=(Collection)in.readObject();
    m_event=(Event)in.readObject();
    m_eventAffectsVoiceNetwork=in.readBoolean();
  }

  public String getItemName() { return m_itemName; }
  public String getItemType() { return m_itemType; }
  public void setEventAffectsVoiceNetwork(boolean affectsVoiceNetwork) { m_eventAffectsVoiceNetwork=affectsVoiceNetwork; }
  public boolean eventAffectsVoiceNetwork() { return m_eventAffectsVoiceNetwork; }
  public void setEvent(Event event) { m_event=event; }
  public Event getEvent() { return m_event; }
  public void ignoreThisKindOfEvent(boolean applyToAll) { EventSourceHelper.disableEvent(m_event,applyToAll); }
  public boolean isEventBeingIgnored() { return EventSourceHelper.isEventDisabled(m_event); }
  public boolean canEventBeIgnored() { return true; }

  public Object getValue(String field)
  {
    //field names are compared by identity
    if (field=="networkObject")
    {
      return m_itemName;
    }
    else if (field=="networkObjectType")
    {
      return m_itemType;
    }
    return null;
  }

  public void setValue(String field,Object val)
  {
    if (field=="networkObject")
    {
      m_itemName=(String)val;
    }
    else if (field=="networkObjectType")
    {
      m_itemType=(String)val;
    }
  }

  public String getEventTypeDisplayName() { return getEvent().getDescription(); }

  //cached class lookups
  static Class monitoredObjectEventSourceFilterClass=null;
  static Class msAccessMOEventSourcePersisterClass=null;

  public Class getFilterClass()
  {
    // This lazy cache is not synchronized; racing threads both store the same Class.
    return (monitoredObjectEventSourceFilterClass==null)
        ? (monitoredObjectEventSourceFilterClass=classForName("com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter"))
        : monitoredObjectEventSourceFilterClass;
  }

  public Class getSqlEventSourcePersisterClass()
  {
    return (msAccessMOEventSourcePersisterClass==null)
        ? (msAccessMOEventSourcePersisterClass=classForName("com.calvavex.wsd.tns.server.events.MSAccessMOEventSourcePersister"))
        : msAccessMOEventSourcePersisterClass;
  }

  public byte[] getPersistBytes()
  {
    //ensure explain params have been materialised into bytes
    packExplainParams();
    return m_persistBytes;
  }

  //this is the DRItemID that is used as the zoom reference for the event
  public DRItemID getEventItem() { return m_eventItem; }

  //the old name of the getEventItem() call
  public DRItemID getZoomItem() { return m_eventItem; }
  //returns a Collection of DRItemIDs which are associated with this event
  public Collection getAffectedItems() { return m_affectedItems; }

  public void setEventItems(DRItemID zoomItem,Collection associatedItems)
  {
    m_eventItem=zoomItem;
    m_affectedItems=associatedItems;
    mergeEventItem();
  }

  /**********************************************************
   *
   *
   * explainer helper methods
   *
   *
   **********************************************************/

  //explaininfoifc pack/unpack helpers
  protected abstract void packParameters(EventDataStringizer eds);
  protected abstract void unpackParameters(EventDataStringizer eds,int version);

  protected final void packExplainParams()
  {
    // A no-op when the source is already packed, so repeated calls do not re-encode data.
    if (m_persistBytes!=null) return;

    EventDataStringizer eds=new EventDataStringizer();
    //the first int contains a global version number for the whole source - is used to control local
    //version number semantics
    eds.addInteger(DATA_STRINGIZER_VERSION_NUMBER);

    //these are common across all flavours of this event source
    eds.addPermanentSubstitution(m_itemName);
    eds.addPermanentSubstitution(m_itemType);

    //let subclasses add their parameters
    packParameters(eds);

    //get the byte representation
    m_persistBytes=eds.toBytes();
  }

  protected synchronized void unpackExplainParams()
  {
    // Subclass getters call unpackExplainParams again while unpackParameters runs on the same
    // thread. The lock is reentrant, so this flag is what stops the recursion.
    if (m_unpacking)
    {
      //re-entrant call while already unpacking, so ignore it
      if (s_logger.isEnabledFor(Level.WARN))
      {
        s_logger.warn("Already unpacking parameters so ignoring call - source"+this);
      }
      return;
    }
    m_unpacking=true;

    if (m_persistBytes!=null)
    {
      //unpack the bytes
      EventDataStringizer eds=new EventDataStringizer(m_persistBytes);
      try
      {
        //this is the global version - it can be used to control semantics of local versions (e.g. pulling order of parameters around)
        int version=eds.getInteger();

        //these are common across all flavours of this event source, same as done in packExplainParams()
        eds.addPermanentSubstitution(m_itemName);
        eds.addPermanentSubstitution(m_itemType);
        unpackParameters(eds,version);
      }
      catch (Exception e)
      {
        // Each byte is logged as an unsigned value from 0 to 255.
        if (s_logger.isEnabledFor(Level.ERROR))
        {
          s_logger.log(Level.ERROR,"Exception "+e.getMessage()+
                       " occurred while unpacking event data: ",e);
          for (int i=0;i<m_persistBytes.length;i++)
          {
            s_logger.log(Level.ERROR,"<"+(0xff&(int)m_persistBytes[i])+">");
          }
        }
      }
    }
    // The bytes are cleared even if unpacking failed, so a failed unpack is never retried and
    // fields may stay partly filled.
    m_persistBytes=null;
    m_unpacking=false;
  }

  public String toString()
  {
    return new StringBuffer().append("Device ").append(m_itemName).toString();
  }

  //add the event item to the affected items if it is not already there
  private void mergeEventItem()
  {
    if (m_eventItem!=null)
    {
      // The event item is added once only; a null event item leaves the affected items unchanged.
      if (m_affectedItems==null)
      {
        m_affectedItems=new ArrayList(1);
        m_affectedItems.add(m_eventItem);
      }
      else if (!m_affectedItems.contains(m_eventItem))
      {
        m_affectedItems.add(m_eventItem);
      }
    }
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns a missing class into an unchecked error, so callers do not need to declare
      // ClassNotFoundException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
