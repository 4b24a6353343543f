package com.calvavex.wsd.tns.baseapiprivate.datarep;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhysicalID;

/**
 * Base API wrapper for the DRPhysicalID class.
 */
public class BaseApi_DRPhysicalID
  implements	BaseApi_DRPhysicalIDInterface
  {
  static final long serialVersionUID = 2297425304725102019L;
  private transient DRPhysicalID	m_objRef;


  /**
   * Constructor.
   */
  public BaseApi_DRPhysicalID(DRPhysicalID physicalID)
	{
	m_objRef = physicalID;
	}


  /**
   * Constructor.
   */
  public BaseApi_DRPhysicalID(String strValue)
	{
	m_objRef = new DRPhysicalID();
	m_objRef.setValue(strValue);
	}


  /**
   * Returns the partial match result of this physical ID against the given
   * one.
   */
  public int partialMatch(BaseApi_DRPhysicalIDInterface physicalIDIf)
  	{
  	// The argument must be a BaseApi_DRPhysicalID; any other implementation throws
  	// ClassCastException here.
  	DRPhysicalID physicalID = ((BaseApi_DRPhysicalID)physicalIDIf).getDRPhysicalID();
    return m_objRef.partialMatch(physicalID);
  	}
  
  
  /**
   * Returns the number of MAC addresses in this physical ID.
   */
  public int getNumMacs()
  	{
  	// Counts the entries in the wrapped ID's MAC address collection.
  	return m_objRef.getMacAddresses().size();
  	}
  
  
  /**
   * Returns true if the given object is the same as this one.
   */
  public boolean equals(Object other)
    {
    DRPhysicalID obj = null;
    try
      {
      // Accepts another wrapper or a bare DRPhysicalID; null or any other type leaves obj null and
      // gives false.
      obj = ((BaseApi_DRPhysicalID)other).m_objRef;
      }
    catch(Exception ex)
      {
      try
        {
        obj = (DRPhysicalID)other;
        }
      catch(Exception e)
        {
        }
      }
    return obj != null  &&  m_objRef.equals(obj);
    }


  /**
   * Returns the hash code of the wrapped physical ID, consistent with equals.
   */
  public int hashCode()
    {
    return m_objRef.hashCode();
    }


	/**
	 * Returns the unwrapped DRPhysicalID object.
	 */
  public DRPhysicalID getDRPhysicalID()
    {
    return m_objRef;
    }


  /**
   *	Returns the string form of the wrapped physical ID.
   */
  public String getID()
    {
    return m_objRef.toString();
    }


  }
