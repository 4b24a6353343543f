package com.calvavex.wsd.tns.baseapiprivate.events;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsTypeInterface;
import com.calvavex.wsd.tns.util.events.middleware.Event;

import java.util.Hashtable;

/**
 * Returns information about a given event's description name, using the
 * BaseApi_EventsTypeInterface implementation named by the helper's type.
 * From this class you can get a "signature" (the event's type ID, optionally
 * followed by an item ID), a text explanation, or the event type.
 *
 * <p>Helpers are cached per type name, so only the first call for a given
 * type creates the type implementation.
 */
public class BaseApi_EventsHelper
  {
  private BaseApi_EventsTypeInterface m_typeIf;	
  private String m_type;
  /**
   * Shared by every caller and created on the first call to get.
   */
  private static Hashtable m_hash = null;
  
  
  /**
   * Constructor.
   */
  private BaseApi_EventsHelper(String type)
    {
    m_type = type;

    // An empty type name, which is what a null name in get becomes, selects the generic
    // implementation.
    if(m_type.length() == 0)
      m_typeIf = new BaseApi_EventsTypeGeneric();
    else
      {
      try
        {
        // The type name is loaded as a class and instantiated with its no-argument constructor;
        // any failure, including a class that does not implement the interface, gives a not-found
        // implementation, which is then cached like any other.
        Class c = Class.forName(m_type);
        m_typeIf = (BaseApi_EventsTypeInterface) c.newInstance();
        }
      catch(Exception ex)
        {
        m_typeIf = new BaseApi_EventsTypeNotFound(m_type);
        }
      }
    }


  /**
   * Creates and returns the event signature helper for the given event type. 
   */
  public static BaseApi_EventsHelper get(String type)
    {
      if(type == null) {
          // Hashtable rejects null keys, so null is stored under "".
          type = "";
      }
      if(m_hash == null) {
          m_hash = new Hashtable();
      }
      BaseApi_EventsHelper inst = (BaseApi_EventsHelper) m_hash.get(type);
      if(inst == null)
        {
        inst = new BaseApi_EventsHelper(type);
        m_hash.put(type, inst);
        }
      return inst;
  }
  
  
  /**
   * Returns this instance's type class name.
   */
  public String getType()
    {
    return m_type;
    }


  /**
   * Returns the signature: the type ID for the event description (or the
   * description itself if no type ID is defined), followed, if an item ID is
   * given, by a second line with the item's ID string.
   */
  public String getSignature(Event event, BaseApi_DRItemID itemID)
    {
    String desc = event.getDescription();
    // Falls back to the raw description, and to "" when that is null as well.
    String sig = m_typeIf.getTypeID(desc);
    if(sig == null)
      {
      sig = desc;
      if(sig == null)
        sig = "";
      }
    if(itemID != null)
      sig = sig + "\n" + itemID.getDRItemID().toIDString();
    return sig;
    }


	/**
	 * Returns the event type for the alarm.
	 */
	public String getEventType(Event event)
		{
    String desc = event.getDescription();
    String type = m_typeIf.getTypeID(desc);
    if(type == null)
      {
      type = desc;
      if(type == null)
        type = "";
      }
    return type;
		}


	/**
	 * Returns an explanation of the given event description name, using the
	 * given type data.
	 */
	public String getExplanation(Event event, String[] typesData)
    {
    String desc = event.getDescription();
    // The type data is passed through to the type implementation unchanged.
    String text = m_typeIf.getExplanation(desc, typesData);
    if(text == null)
      {
      text = desc;
      if(text == null)
        text = "";
      }
    return text;
    }
    
  
  };
