/*
 * Error monitor for VPN interfaces; the constructor, its only member, passes the resource path
 * below to the superclass, and all other behavior is inherited.
 */
package com.calvavex.wsd.tns.server.models.ports.health.vpn.monitors;

import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractSimpleErrorIfaceMibIIMonitor;

public class VPNErrorIfaceMibIIMonitor extends AbstractSimpleErrorIfaceMibIIMonitor
{
  private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/vpn/links/monitors/VPNError";

  /**
   * Constructs a VPNErrorIfaceMibIIMonitor
   */
  public VPNErrorIfaceMibIIMonitor()
  {
    super(m_resources);
  }
}
