package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

import java.util.HashMap;

/**
 * Holds multiple <code>WsdQosTables</code> objects,
 * each stored against an integer instance handle.
 */
public class QosMibMultipleDeviceSettings
{
  /**
   * Map to store table objects for instances. This map
   * has TablesKey keys and WsdQosTables values.
   */
  private HashMap m_tables;
  
  /**
   * Used to search the <code>m_tables</code> map.
   */
  private TablesKey m_key;
  
  /**
   * Constructor to create an empty instance.
   */
  public QosMibMultipleDeviceSettings()
  {
    m_tables = new HashMap();
    // m_key is a single reusable search key, created lazily by updateKey so lookups need not
    // allocate a key each time.
    m_key = null;
  }
  
  /**
   * Gets the <code>WsdQosTables</code> object for the specified
   * instance key.
   * @param handle The required instance number.
   * @return The <code>WsdQosTables</code> for
   * the specified key. <code>null</code> is returned
   * if no data exists for the specified handle.
   */
  public WsdQosTables getTables(int handle)
  {
    updateKey(handle);
    return((WsdQosTables)m_tables.get(m_key));
  }
  
  /**
   * Store the specified <code>WsdQosTables</code> instance
   * for the specified handle.
   * @param handle Handle to associate with the
   * specified tables map.
   * @param tables The tables associated with the handle.
   */
  public void setTables(int handle, WsdQosTables tables)
  {
    // Null tables are ignored, so a handle's tables cannot be removed through this class.
    if(tables != null)
    {
      updateKey(handle);
      // Values are never null here, so a null result means a new entry and m_key is now stored;
      // changing it would alter a stored key's hash, hence a fresh one. On replacement HashMap
      // keeps its old key, so m_key stays reusable.
      Object val = m_tables.put(m_key, tables);
      if(val == null)
      {
        /* Key is now stored in the map, so a new search key is needed */
        m_key = null;
      }
    }
  }

  private void updateKey(int handle)
  {
    if(m_key == null)
    {
      /* Create a key */
      m_key = new TablesKey();
    }
    m_key.m_keyValue = handle;
  }
  
  /**
   * Class to store as map key the table handle for the data.
   */
  private class TablesKey
  {
    public int m_keyValue;
    
    /**
     * Determine whether the specified object is equal to this key
     * (handles are compared).
     * @param obj Object to compare.
     * @return <code>true</code> if the specified object is equal
     * to this key, <code>false</code> otherwise.
     */
    public boolean equals(Object obj)
    {
      boolean isEqual = false;
      if(obj instanceof TablesKey)
      {
        isEqual = (((TablesKey)obj).m_keyValue == m_keyValue);
      }
      return(isEqual);
    }
    
    /**
     * Return the hashcode of this object (which is the handle number).
     * @return The hashcode of the object (which is a copy of the handle number).
     */
    public int hashCode()
    {
      // Equal handles give equal hash codes, consistent with equals.
      return(m_keyValue);
    }
  }
}
