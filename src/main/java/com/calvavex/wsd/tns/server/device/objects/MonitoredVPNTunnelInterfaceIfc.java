/*
 * Contract for a monitored object that forms one end of a VPN tunnel, tying it to its owning
 * tunnel and letting callers attach its monitors and switch its VPN monitoring on or off.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;

public interface MonitoredVPNTunnelInterfaceIfc extends MonitoredObjectIfc
{
    public DRConfiguredVPNInfo getConfiguredVPNInfo();
    public void setTunnel(MonitoredVPNTunnelIfc tunnel);
    public MonitoredVPNTunnelIfc getTunnel();
    public void setTunnelName(String tunnelName);
    public String getTunnelName();
    /**
     * In the implementation shown, true only for a non-null id equal to its own VPN's id.
     */
    public boolean isTunnelEnd(DRVPNID vpnID);
    public boolean areMonitorsAttached();
    public void setMonitorsAttached(boolean monitorsAttached);
    public void vpnMonitoringStarted();
    public void vpnMonitoringStopped();
}
