package com.calvavex.wsd.tns.baseapipublic.database;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * A simple Vector-like class encapsulating a part number for a
 * number of device types.
 * 
 * 
 */
public class BaseApi_DBDeviceType
{
    private String                  m_partNumber;
    private String                  m_type;
    /**
     * Holds only IDs added through add; duplicates are not rejected.
     */
    private Vector                  m_ids;
    
    /**
     * Constructs a new device type object
     * 
     * @param partNumber
     * @param type
     */
    public BaseApi_DBDeviceType(String partNumber, String type)
    {
        m_partNumber = partNumber;
        m_type = type;
        // Starts empty; part number and type have no setters and stay fixed.
        m_ids = new Vector();
    }
    
    /**
     * Gets the part number constant for this collection of types
     * 
     * @return part number
     */
    public String get3CNumber()
    {
        return m_partNumber;
    }
    
    /**
     * Gets the device type constant for this collection of types
     * as it is returned as part of BaseApi_DBDeviceInterface
     * 
     * @return device type
     */
    public String getType()
    {
        return m_type;
    }
    
    /**
     * Equivalent to Vector.size()
     * 
     * @return size
     */
    public int size()
    {
        return m_ids.size();
    }
    
    /**
     * Equivalent to Vector.get(int)
     * 
     * @param index
     * @return device ID
     */
    public BaseApi_DRItemIDInterface get(int index)
    {
        // An out-of-range index throws ArrayIndexOutOfBoundsException from Vector.
        return (BaseApi_DRItemIDInterface)m_ids.get(index);
    }
    
    /**
     * Equivalent to Vector.elements()
     * 
     * @return element enumeration
     */
    public Enumeration elements()
    {
        return m_ids.elements();
    }
    
    /**
     * Equivalent to Vector.iterator()
     * 
     * @return iterator
     */
    public Iterator iterator()
    {
        // Fail-fast: an add or remove during iteration throws ConcurrentModificationException,
        // which the enumeration from elements() does not check.
        return m_ids.iterator();
    }

    /**
     * Equivalent to Vector.add(Object)
     * 
     * @param id
     * @return true (as specified by Collection.add)
     */
    public boolean add(BaseApi_DRItemIDInterface id)
    {
        return m_ids.add(id);
    }

    /**
     * Removes the ID found at the specified position
     * 
     * @param position
     * @return DRItemID
     */
    public BaseApi_DRItemIDInterface remove(int position)
    {
        // Later IDs shift down one place, e.g. removing 0 from three makes the old index 1 become
        // 0.
        return (BaseApi_DRItemIDInterface)m_ids.remove(position);
    }
}
