/*
 * Compiles VPN tunnel interface configuration by delegating to AbstractPortCompiler, and builds
 * the monitored tunnel interface from a ConfigObject that is already compiled. Unlike the
 * end-station and link paths, this construction adds no monitors; it only registers the interface
 * with its parent device and applies the config commands.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredVPNTunnelInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.util.exception.TaskResult;

public class InterfaceCompiler implements ConfigConstants, HealthSourceStateIfc
{
  public static ConfigObject compileInterface(CompilerPluginIfc plugin, TaskResult result)
  {
    return AbstractPortCompiler.compile(plugin, result);
  }
  
  public static void constructInterfaceWithoutMonitors(ManagedDeviceIfc parent, 
                                                       DRConfiguredVPNInfo configuredVPNInfo, 
                                                       DRVPNInfo vpnInfo, 
                                                       ConfigObject coTunnel, 
                                                       TaskResult result)
  {
    // The interface is named from configuredVPNInfo and registered with the parent before the
    // commands in coTunnel are applied to it.
    MonitoredVPNTunnelInterface mvti =
        new MonitoredVPNTunnelInterface(parent, configuredVPNInfo, configuredVPNInfo.getName(), vpnInfo);
    parent.addVPNTunnelInterfaceIfc(mvti);
    ConfigCompiler.applyCommands(coTunnel, mvti, result);
  }
}
