/*
 * Broadcast percentage monitor for WAN interfaces; the constructor, its only member, passes the
 * resource path below to the superclass, and all other behavior is inherited.
 */
package com.calvavex.wsd.tns.server.models.ports.health.wan.monitors;

import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractBcastMibIIPercentageMonitor;

public class WANBcastIfaceMibIIMonitor extends AbstractBcastMibIIPercentageMonitor
{
  private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/wan/links/monitors/WANBcast";

  /**
   * Constructs a WANBcastIfaceMibIIMonitor
   */
  public WANBcastIfaceMibIIMonitor()
  {
    super(m_resources);
  }
}
