package com.calvavex.wsd.tns.server.framework.datarep.selection;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A single unit of selection.
 * This class manages the map dependency of nodes, units, and ports objects
 *   in the map.
 */
public abstract class SelectionItem implements Serializable
{
  /**
   * Keeps serialized items readable across builds of this class.
   */
  static final long serialVersionUID = -5412348098068487899L;
  
  // The ID for the item as used in the map; it crosses to the server with a remote client's selection
  protected DRItemID m_itemID = null;
  // The description for the item as used in the map
  protected String m_description = null;
  // The abstract ID for the item as used in the map
  protected String m_abstractID = null;
  // The type of this selection item
  protected int m_type = -1;
  // A place to store arbitrary data with this selection item.
  protected HashMap m_dataMap = new HashMap();
  
  /**
   * A null ID leaves the type at -1. A deserialized item keeps the ID of the map it was made in
   * until makeMapDependent sets the ID from its abstract ID.
   */
  public SelectionItem(DRItemID itemID)
  {
    if(itemID != null)
    {
      m_itemID = itemID;
      m_type = itemID.getType();
    }
  }
  
  /**
   * Get the ID for this selection item.  ID's are map dependent.
   * @return The map relative ID for this item or null if this is a map
   *   independent object
   */
  public DRItemID getItemID()
  {
    return m_itemID;
  }

  /**
   * Get the type of this selection item.
   * @return the type of the item ID, or -1 if no item ID was given
   */
  public int getType()
  {
    return m_type;
  }
  
  /**
   * Get the display description of the selection item.
   */
  public String getDescription()
  {
    return m_description;
  }
  
  /**
   * Add a data object to this selection item.
   * This can be any serializable object.
   * @param key The key to use to store this data
   */
  public void addData(String key, Serializable property)
  {
    // Values must be Serializable because the data map is serialized with the item.
    m_dataMap.put(key, property);
  }
  
  /**
   * Get a data object stored on this selection item.
   */
  public Object getData(String key)
  {
    return m_dataMap.get(key);
  }
  
  /*
   * Used to compare with objects.
   * This method does an semantic comparison instead of a referential 
   * comparison.  If both selection items have an item ID, then thoes
   * IDs will be compared.  If neither has one, the abstract IDs will be
   * compared.
   */
  public boolean equals(Object obj)
  {
    // An item with an item ID never equals one without. Two items with neither ID fall back to
    // identity.
    SelectionItem item = (SelectionItem)obj;
    boolean retVal = false;
    if(item != null)
    {
      if(item.m_itemID != null && m_itemID != null)
        retVal = item.m_itemID.equals(m_itemID);
      else if(item.m_itemID == null && m_itemID == null)
      {
        if(item.m_abstractID != null && m_abstractID != null)
        {
          retVal = item.m_abstractID.equals(m_abstractID);
        }
        else if(item.m_abstractID == null && m_abstractID == null)
        {
          retVal = super.equals(item);
        }
      }
    }
    return retVal;
  }
  
  /**
   * Put the selection item in map independent form.
   * This method takes the ID of the item and translates it to an abstract
   * ID identifying the object relative to a map.
   */
  public abstract void makeMapIndependent(MapDatabaseInterface map);

  /**
   * Put the selection item in map dependent form.
   * This method takes the ID of the item and translates it to the ID as
   * used in the specified map.
   * @return true if translation was successful
   */
  public abstract boolean makeMapDependent(MapDatabaseInterface map);
  
  /*
   * Hash code consistent with equals
   */
  public int hashCode()
  {
    int hashCode;
    if(m_itemID != null)
    {
      // The item ID takes precedence, matching equals. The hash therefore changes when the ID is
      // set or replaced, so hash-keyed containers must remove and re-add the item around that
      // change.
      hashCode = m_itemID.hashCode();
    }
    else if(m_abstractID != null)
    {
      hashCode = m_abstractID.hashCode();
    }
    else
    {
      hashCode = super.hashCode();
    }
    return hashCode;
  }
}
