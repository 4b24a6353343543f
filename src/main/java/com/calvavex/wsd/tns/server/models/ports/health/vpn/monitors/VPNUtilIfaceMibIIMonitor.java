/*
 * Utilization monitor for VPN interfaces; the constructor, its only member, passes the resource
 * path below to the superclass, and all other behavior is inherited.
 */
package com.calvavex.wsd.tns.server.models.ports.health.vpn.monitors;

import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractSimpleUtilIfaceMibIIFDMonitor;

public class VPNUtilIfaceMibIIMonitor extends AbstractSimpleUtilIfaceMibIIFDMonitor
{
  private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/vpn/monitors/VPNUtil";

  /**
   * Constructs a VPNUtilIfaceMibIIMonitor
   */
  public VPNUtilIfaceMibIIMonitor()
  {
    super(m_resources);
  }
}
