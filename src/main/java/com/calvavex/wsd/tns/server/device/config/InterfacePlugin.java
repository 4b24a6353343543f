/*
 * Supplies a VPN tunnel interface's configuration to the compiler through CompilerPluginIfc. The
 * ID comes from an InterfaceConfigID built on the configured VPN info, and the ConfigObject is
 * named after the tunnel. Config files and monitors are all requested from the health element by
 * unit index and tunnel name, with the type family for if-type -4 passed in each of the three type
 * slots. A non-null health element is required, because every lookup calls it directly.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

public class InterfacePlugin  implements CompilerPluginIfc, ConfigConstants
{
  private HealthElement m_he;
  private ConfigObject m_parent = null;
  private int m_unitIndex;
  private DRConfiguredVPNInfo m_configuredVPNInfo;
  private DRVPNInfo m_vpnInfo;
  
  public InterfacePlugin(HealthElement he, DRConfiguredVPNInfo configuredVPNInfo, DRVPNInfo vpnInfo, int unitIndex)
  {
    m_he = he;
    m_unitIndex = unitIndex;
    m_configuredVPNInfo = configuredVPNInfo;
    m_vpnInfo = vpnInfo;
  }
  
  public void setParent(ConfigObject parent)
  {
    m_parent = parent;
  }
  
  public ConfigObject getParent()
  {
    return m_parent;
  }
  
  public int getUnitIndex()
  {
    return m_unitIndex;
  }
  
  public void setUnitIndex(int unitIndex)
  {
    m_unitIndex = unitIndex;
  }

  public DRConfiguredVPNInfo getConfiguredVPNInfo()
  {
    return m_configuredVPNInfo;
  }

  public void setConfiguredVPNInfo(DRConfiguredVPNInfo portInfo)
  {
    m_configuredVPNInfo = portInfo;
  }


  public DRVPNInfo getVpnInfo()
  {
    return m_vpnInfo;
  }

  public void setVpnInfo(DRVPNInfo vpnInfo)
  {
    m_vpnInfo = vpnInfo;
  }

  /**
   * Recomputed on every call, so it reflects any change made through setConfiguredVPNInfo.
   */
  public String getID()
  {
    return (new InterfaceConfigID(m_configuredVPNInfo)).toConfigString();
  }
  
  public ConfigObject createConfigObject()
  {
    // The name is also read on each call, so replacing the configured VPN info changes the name of
    // objects created afterwards.
    return new ConfigObject(INTERFACE, m_configuredVPNInfo.getName());
  }

  public ConfigFileIfc getConfigFile()
  {
    // The family is looked up three times per call, once for each slot.
    return m_he.getInterfaceConfigFile(m_unitIndex, m_configuredVPNInfo.getName(), 
                                       DRIfTypeFamily.getFamilyForIfType(-4).getName(), 
                                       DRIfTypeFamily.getFamilyForIfType(-4).getName(), 
                                       DRIfTypeFamily.getFamilyForIfType(-4).getName());    
  }

  public ConfigFileIfc getMonitorConfigFile(String monName)
  {
    return 
      m_he.getMonitorConfigFile(m_unitIndex, monName, m_configuredVPNInfo.getName(),
                                DRIfTypeFamily.getFamilyForIfType(-4).getName(), 
                                DRIfTypeFamily.getFamilyForIfType(-4).getName(), 
                                DRIfTypeFamily.getFamilyForIfType(-4).getName());      
  }

  public MonitorIfc getMonitor(String monName)
  {
    return
      m_he.getMonitor(m_unitIndex, monName, m_configuredVPNInfo.getName(),
                      DRIfTypeFamily.getFamilyForIfType(-4).getName(), 
                      DRIfTypeFamily.getFamilyForIfType(-4).getName(), 
                      DRIfTypeFamily.getFamilyForIfType(-4).getName());
  }

}
