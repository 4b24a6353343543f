package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The ConfigurationInventoryCache is responsible
 * for maintaining an in-memory cache of inventoried
 * configuration files.
 *
 */

public class ConfigurationTemplateInventoryCache implements Serializable
{
  // mapping between id and configuration
  private HashMap m_idToCacheEntry;

  // mapping between config type and configuration list
  private HashMap m_typeToIDs;

  // used to determine whether state has changed
  private transient boolean m_dirty;


  /**
   * Constructor
   */
  public ConfigurationTemplateInventoryCache()
  {
    // The two maps are kept in step, so every id in a type list has an entry in m_idToCacheEntry.
    m_idToCacheEntry = new HashMap();
    m_typeToIDs = new HashMap();

    // m_dirty is transient, so a deserialized cache starts clean, since Java restores transient
    // fields to their default of false.
    m_dirty = false;
  }


  /**
   * Add a new configuration entry to the cache.
   *
   * @param entry the entry to add to the cache
   * @return the ConfigurationTemplateID for the added entry
   */
  ConfigurationTemplateID addEntry(ConfigurationTemplateInventoryCacheEntry entry)
  {
    // store the mapping between entry and id
    ConfigurationTemplateID id = new ConfigurationTemplateID();

    // put the entry in the id map
    m_idToCacheEntry.put(id, entry);

    // get the list of ids for the configuration type
    ConfigurationTemplateType type = entry.getType();
    // The type is a HashMap key, so lookups rely on ConfigurationTemplateType equals and hashCode,
    // including for types read back from the cache file.
    List ids = (List)m_typeToIDs.get(type);

    // create the id list and add it to mapping
    if (ids == null)
    {
      ids = new ArrayList();

      // put the list in the type map
      m_typeToIDs.put(type, ids);
    }

    // add the id to the list for the type
    ids.add(id);

    m_dirty = true;

    // No duplicate check is made here. Adding the same type and name twice yields two ids.
    return id;
  }


  /**
   * Remove the given id from the cache.
   * @param id the id of the entry to remove
   * @return true if removed, false if not found
   */
  boolean removeEntry(ConfigurationTemplateID id)
  {
    boolean bSuccess = false;

    // get and remove the entry from the id mapping
    ConfigurationTemplateInventoryCacheEntry entry = (ConfigurationTemplateInventoryCacheEntry)m_idToCacheEntry.remove(id);

    if (entry != null)
    {
      // remove the id from the list of ids for this type
      ConfigurationTemplateType type = entry.getType();
      List ids = (List)m_typeToIDs.get(type);
      if (ids.remove(id))
      {
        // clear the type's list once it holds no more ids
        if (ids.isEmpty())
        {
          // The key is kept with a null value. Every reader treats null the same as absent, and
          // addEntry builds a new list.
          m_typeToIDs.put(type, null);
        }

        bSuccess = true;

        m_dirty = true;
      }
    }

    return bSuccess;
  }


  /**
   * Get the configuration entry associated with the given id.
   *
   * @param id the id to get the configuration for
   * @return the entry associated with the given id
   */
  ConfigurationTemplateInventoryCacheEntry getEntry(ConfigurationTemplateID id)
  {
    return (ConfigurationTemplateInventoryCacheEntry)m_idToCacheEntry.get(id);
  }


  /**
   * Return a list of all supported configuration ids.
   *
   * @return a list of all configuration ids
   */
  ConfigurationTemplateID[] getConfigurationIDs()
  {
    Set ids = m_idToCacheEntry.keySet();
    // This returns a snapshot in HashMap order, so callers may remove entries while walking it.
    return (ConfigurationTemplateID[])ids.toArray( new ConfigurationTemplateID[ids.size()] );
  }


  /**
   * Return a list of configuration ids of the given type
   *
   * @param type the type of configurations to return
   * @return a list of configuration ids, empty if none found
   */
  ConfigurationTemplateID[] getConfigurationIDs(ConfigurationTemplateType type)
  {
    List ids = (List)m_typeToIDs.get(type);
    if (ids == null)
    {
      ids = new ArrayList();
    }
    // An unknown type, or one whose list was emptied, gives an empty array.
    return (ConfigurationTemplateID[])ids.toArray( new ConfigurationTemplateID[ids.size()] );
  }


  /**
   * Return the id of the configuration that has the given name.
   *
   * @param type the type of configuration to match
   * @param name the name of the configuration to match
   * @return the id of the configuration for the given type and name, null if none found
   */
  ConfigurationTemplateID getConfigurationID(ConfigurationTemplateType type, String name)
  {
    ConfigurationTemplateID id = null;

    // get the ids that match the configuration type
    List ids = (List)m_typeToIDs.get(type);
    if (ids != null)
    {
      // find the id that has the name we are looking for
      ConfigurationTemplateID entryID;
      for (int i = 0; i < ids.size(); i++)
      {
        entryID = (ConfigurationTemplateID)ids.get(i);
        ConfigurationTemplateInventoryCacheEntry entry = getEntry(entryID);
        String entryName = entry.getName();

        // have we found the id with the matching name, return it
        if (name.equalsIgnoreCase(entryName))
        {
          id = entryID;
          break;
        }
      }
    }

    return id;
  }


  /**
   * Returns the dirty flag.
   */
  public boolean isDirty()
  {
    return m_dirty;
  }


  /**
   * Write this cache.
   *
   * @param out the OutputStream to write to
   */
	private void writeObject(ObjectOutputStream out) throws IOException
  {
    // The flag is cleared on the live cache being saved, so a successful saveCache resets isDirty.
    out.defaultWriteObject();

    // we are not dirty until something changes
    m_dirty = false;
  }

  /**
   * Read this cache.
   *
   * @param in the InputStream to read from
   */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // m_dirty is not stored, so a loaded cache reports clean until it is changed.
    in.defaultReadObject();
  }
}
