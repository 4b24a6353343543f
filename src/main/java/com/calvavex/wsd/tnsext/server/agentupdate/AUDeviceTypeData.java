package com.calvavex.wsd.tnsext.server.agentupdate;

import java.util.Vector;

/**
 * This class contains all of the information for a device type.
 */
public class AUDeviceTypeData
{
  /**
   * Every field starts null or false until its setter runs.
   */
  private String m_sysOID;
  private String m_3CPartNumber;
  private String m_description;
  private boolean m_needBackup;
  private String m_devicePluginName;
  private String m_agentPluginName;
  private String m_ruleValidationPlugin;
  private Vector m_agents;

  // Meta Data
  private static StringBuffer m_devTypeTableMetaData;
  
  /**
   * Populate the static Device Type Table Metadata variable
   * @param metaData the metadata from the table
   */
  public static void setMetaData(StringBuffer metaData)
  {
    // Static, so all instances share one buffer and the last call wins; the buffer is kept by
    // reference, not copied.
    m_devTypeTableMetaData = metaData;
  }
  
  /**
   * Print out Device Type Table Meta Data Information
   * @return String containing the metadata
   */
  public static String printMetaData()
  {
		// Throws NullPointerException if setMetaData has not been called.
		return m_devTypeTableMetaData.toString();
  }	  


  public String getSysOID()
  {
    return m_sysOID;
  }

  public String get3CPartNumber()
  {
    return m_3CPartNumber;
  }

  public boolean getNeedBackup()
  {
    return m_needBackup;
  }

  public String getDevicePluginName()
  {
    return m_devicePluginName;
  }

  public String getAgentPluginName()
  {
    return m_agentPluginName;
  }

  public String getRuleValidationPlugin()
  {
    return m_ruleValidationPlugin;
  }

  public void setSysOID(String sysOID)
  {
    m_sysOID = sysOID;
  }

  public void setDescription(String description)
  {
    m_description = description;
  }

  public String getDescription()
  {
    return m_description;
  }
  public void set3CPartNumber(String partNumber)
  {
    m_3CPartNumber = partNumber;
  }

  public void setNeedBackup(boolean backupNeeded)
  {
    m_needBackup = backupNeeded;
  }

  public void setDevicePluginName(String devicePlugin)
  {
    m_devicePluginName = devicePlugin;
  }

  public void setAgentPluginName(String agentPlugin)
  {
    m_agentPluginName = agentPlugin;
  }

  public void setRuleValidationPlugin(String ruleValidationPlugin)
  {
    m_ruleValidationPlugin = ruleValidationPlugin;
  }

}
