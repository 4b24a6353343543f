/*
 * Supplies the compiler with the port's configuration file, monitor files looked up by name, and a
 * new ConfigObject with its parent and ID.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

public interface CompilerPluginIfc
{
  public ConfigFileIfc getConfigFile();
  /**
   * Returning null makes monitor compilation record a missing configuration file error.
   */
  public ConfigFileIfc getMonitorConfigFile(String name);
  public MonitorIfc getMonitor(String name);

  public ConfigObject createConfigObject();
  public ConfigObject getParent();
  public String getID();
}
