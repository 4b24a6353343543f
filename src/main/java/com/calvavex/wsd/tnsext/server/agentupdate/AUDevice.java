/*
 * Pairs a database device record with the telnet credentials and the current and target versions
 * used for one update, and collects the modules added for it. Most getters delegate straight to
 * the wrapped device record, so that record must be non-null before any of them is called. The
 * credentials and versions are held only in this object.
 */
package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

import java.util.Vector;

public class AUDevice
{
  private BaseApi_DBDeviceInterface m_deviceInfo;
  private String m_telnetUsername;
  private String m_telnetPassword;
  private String m_currentVersion;
  private String m_updateVersion;
  /**
   * The list starts empty and getModuleList hands it out as is, so changes made through that
   * getter alter this device.
   */
  private Vector m_moduleList = new Vector();

  public AUDevice(BaseApi_DBDeviceInterface deviceInfo,
    String telnetUsername, String telnetPassword,
    String currentVersion, String updateVersion)
  {
    m_deviceInfo = deviceInfo;

    m_telnetUsername = telnetUsername;
    m_telnetPassword = telnetPassword;
    m_currentVersion = currentVersion;
    m_updateVersion  = updateVersion;
  }
  

  /**
   * Return the device Info object
   * @return BaseApi_DBDeviceInterface
   */
  public BaseApi_DBDeviceInterface getDeviceInfo()
  {
    return m_deviceInfo;
  }

  public String getDeviceLabel()
  {
    // The label comes from the custom name, while getDeviceName uses the system name.
    return m_deviceInfo.getCustomName();
  }


  public String getDeviceName()
  {
    return m_deviceInfo.getSysName();
  }


  public String getDeviceIP()
  {
    return m_deviceInfo.getIpAddress();
  }

  public String getUpdateVersion()
  {
    return m_updateVersion;
  }

  public String getCurrentVersion()
  {
    return m_currentVersion;
  }

  public String getReadCommunityString()
  {
    return m_deviceInfo.getReadCommunity();
  }

  public String getWriteCommunityString()
  {
    return m_deviceInfo.getWriteCommunity();
  }

  public int getTimeOut()
  {
    // These timeout and retry values are separate settings in the device record from the
    // HTTP/telnet pair read further down.
    return m_deviceInfo.getTimeout();
  }

  public int getNumRetries()
  {
    return m_deviceInfo.getRetries();
  }
  public String getTelnetUsername()
  {
    return m_telnetUsername;
  }


  public String getTelnetPassword()
  {
    return m_telnetPassword;
  }

  public int getHttpTelnetTimeOut()
  {
    return m_deviceInfo.getHttpTelnetTimeout();
  }

  public int getHttpTelnetRetries()
  {
    return m_deviceInfo.getHttpTelnetRetries();
  }

  public Vector getModuleList()
  {
    return m_moduleList;
  }
  
  public String get3CNumber()
  {
    return m_deviceInfo.get3CNumber();
  }
  
  public BaseApi_DRItemIDInterface getDevID()
  {
    return m_deviceInfo.getItemID();
  }

  public void addModule(AUModule module)
  {
    // Appends modules in call order and accepts duplicates.
    m_moduleList.addElement(module);
  }
}
