package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;

import java.io.File;
import java.io.Serializable;

/**
 * The ConfigurationInventoryCacheEntry provides access to
 * the data about the respective entry.
 *
 */

public class ConfigurationTemplateInventoryCacheEntry implements Serializable
{
  // the type of the configuration
  private ConfigurationTemplateType m_type;

  // the name of the configuration
  private String m_name;

  // the file that contains the saved configuration
  private File m_file;


  /**
   * Constructor
   */
  ConfigurationTemplateInventoryCacheEntry(ConfigurationTemplateType type, String name, File file)
  {
    // All three fields are serialized with the cache. The file keeps the path form it was given,
    // and buildCache compares that path against the directory listing.
    m_type = type;
    m_name = name;
    m_file = file;
  }


  /**
   * Return the type of the configuration.
   */
  ConfigurationTemplateType getType()
  {
    return m_type;
  }


  /**
   * Return the name of the configuration.
   */
  String getName()
  {
    return m_name;
  }


  /**
   * Return the file in which the configuration is saved.
   */
  File getFile()
  {
    return m_file;
  }
}
