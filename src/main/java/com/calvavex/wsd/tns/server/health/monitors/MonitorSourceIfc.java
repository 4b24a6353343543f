/*
 * Returns a monitor config file looked up by its file name.
 */
package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;

public interface MonitorSourceIfc
{
   public ConfigFileIfc getMonitorConfigFile(String fileName);
}
