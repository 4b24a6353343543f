/*
 * Carries one device's physical ID, IP address, device type and unit string together as a single
 * value. All fields except the unit string are fixed at construction.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;

public class BackupDeviceInfo
{

  private BaseApi_DRPhysicalIDInterface m_physicalID = null;
  private String m_ipAddr = null;
  private String m_deviceType = null;
  private String m_unitString = null;

  /**
   * Stores the references as given, without checking for null.
   */
  public BackupDeviceInfo(BaseApi_DRPhysicalIDInterface physicalID, String ipAddr, String deviceType,
          String unitString)
  {
    m_physicalID = physicalID;
    m_ipAddr = ipAddr;
    m_deviceType = deviceType;
    m_unitString = unitString;
  }


  public BaseApi_DRPhysicalIDInterface getPhysID()
  {
    return m_physicalID;
  }

  public String getIpAddr()
  {
    return m_ipAddr;
  }

  public String getDeviceType()
  {
    return m_deviceType;
  }

  public String getUnitString()
  {
    return m_unitString;
  }

  public void setUnitString(String unitString)
  {
    m_unitString = unitString;
  }
}

/* vi: set shiftwidth=2 ts=2: */
