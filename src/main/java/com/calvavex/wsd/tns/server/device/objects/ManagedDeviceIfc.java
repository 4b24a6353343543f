/*
 * Declares the port, tunnel interface and port-count operations of a managed device, which add to
 * the link and VPN lists of a monitored device. Ports can be fetched by port info or by port ID,
 * and tunnel interfaces by VPN ID.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.Vector;

public abstract interface ManagedDeviceIfc extends MonitoredDeviceIfc
{
  public abstract DRMgmtInfo getMgmtInfo();

  public abstract void addPort(MonitoredPortIfc port);

  public abstract MonitoredPortIfc removePort(DRPortInfo portInfo);

  public abstract Vector getPorts();

  public abstract MonitoredPortIfc getPort(DRPortInfo portInfo);
  public abstract MonitoredPortIfc getPort(DRPortID portInfo);

  public abstract MonitoredVPNTunnelInterfaceIfc getVPNTunnelInterface(DRItemID vpnId, DRConfiguredVPNInfo confVpnInfo);
  public abstract MonitoredVPNTunnelInterfaceIfc removeVPNTunnelInterface(DRItemID vpnId, DRConfiguredVPNInfo confVpnInfo);
  public abstract void addVPNTunnelInterfaceIfc(MonitoredVPNTunnelInterfaceIfc tunnelInterface);
  
  /**
   * The count is set and read through these two methods, separately from the list returned by
   * getPorts.
   */
  public abstract int  getAllPortsCount();
  public abstract void setAllPortsCount(int nPorts);

  boolean isEndOfLink(DRLinkID linkID);

}
