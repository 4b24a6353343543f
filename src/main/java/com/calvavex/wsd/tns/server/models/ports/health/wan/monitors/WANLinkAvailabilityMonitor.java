/*
 * Link availability monitor for WAN interfaces that supplies only its resource path; unlike the
 * VPN variant, it overrides no trap methods and runs entirely on inherited behavior.
 */
package com.calvavex.wsd.tns.server.models.ports.health.wan.monitors;

import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractLinkAvailabilityMonitor;

public class WANLinkAvailabilityMonitor extends AbstractLinkAvailabilityMonitor
{
  private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/wan/links/monitors/WANLinkAvailability";

  /**
   * Constructs a WANLinkAvailabilityMonitor
   */
  public WANLinkAvailabilityMonitor()
  {
    super(m_resources);
  }
}
