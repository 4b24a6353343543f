package com.calvavex.wsd.tns.baseapiprivate.datarep;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base API wrapper for the DRItemID class.
 */
public class BaseApi_DRItemID
  implements	BaseApi_DRItemIDInterface
  {
  static final long serialVersionUID = 2297425304725102019L;
  /**
   * Transient because writeObject and readObject store this ID as its ID string instead.
   */
  private transient DRItemID m_objRef;


  /**
   * Constructor.  Wraps the given DRItemID as is, without converting it to
   * another type.
   */
  public BaseApi_DRItemID(DRItemID itemID)
	{
	m_objRef = itemID;
	}


  /**
   * Constructor.  Given a dynamic device ID, create the specific subclass of
   * "DRItemID" that "ItemID" is based on (e.g., "DRNodeID" vs.
   * "DRLinkID", etc.), so that the DRItemID functions will still work on this
   * object, and so that Java hash maps will work properly.
   */
  public BaseApi_DRItemID(int id, int type)
	{
	// Types 1 and 2 get their specific subclasses so that equals and hashCode match IDs of those
	// classes built elsewhere; any other type becomes a plain DRItemID.
	switch(type)
	  {
      case 1:
        m_objRef = new DRNodeID(id);
        break;
      case 2:
        m_objRef = new DRLinkID(id);
        break;
      default:
        m_objRef = new DRItemID(id, type);
        break;
	  }
	}


  /**
   * Returns the type of object represented. 
   */
  public int getItemType()
	{
	int type;
	// Types 1 and 2 pass through unchanged, 3, 6 and 7 all report as 3, and anything else reports
	// as 0.
	switch(m_objRef.getType())
	  {
	  case 1:	
	    type = DEVICE;
		break;
	  case 2:	
	    type = LINK;
		break;
	  case 3:
	  case 6:			
	  case 7:	
	    type = SUBNET;
		break;
      default:
        type = GENERAL;
        break;
	  }
	return type;
	}


  /**
   * Returns true if the given object is the same as this one.
   */
  public boolean equals(Object other)
    {
    DRItemID obj = null;
    try
      {
      // Accepts another wrapper or a bare DRItemID; null or any other type makes both casts fail
      // or yield null, so the result is false.
      obj = ((BaseApi_DRItemID)other).m_objRef;
      }
    catch(Exception ex)
      {
      try
        {
        obj = (DRItemID)other;
        }
      catch(Exception e)
        {
        }
      }
    return obj != null  &&  m_objRef.equals(obj);
    }


  /**
   * Returns a hashcode.
   */
  public int hashCode()
    {
    return m_objRef.hashCode();
    }


	/**
	 * Returns a reference to this object's DRItemID.
	 * This is only used within the implementation of the Base API, and so is
	 * not part of the BaseApi_DRItemIDInterface.
	 */
  public DRItemID getDRItemID()
    {
    return m_objRef;
    }


  /**
   *	Returns the object's internal ID string.
   */
  public String getID()
    {
    return m_objRef.toIDString();
    }
    
  
  /**
   * Writes the wrapped item ID as its ID string.
   */
  private void writeObject(ObjectOutputStream stream) throws IOException
    {
    // Only the ID string is written, so readObject must read exactly one object back.
    String id = m_objRef.toIDString();
    stream.writeObject(id);
    }
  
  
  /**
   * Rebuilds the wrapped item ID from the serialized ID string.
   */
  private void readObject(ObjectInputStream stream) 
    throws IOException, ClassNotFoundException
    {
    String id = (String) stream.readObject();
    // The factory rebuilds the concrete DRItemID subclass from the string.
    m_objRef = DRItemIDFactory.fromIDString(id);
    }
  }
