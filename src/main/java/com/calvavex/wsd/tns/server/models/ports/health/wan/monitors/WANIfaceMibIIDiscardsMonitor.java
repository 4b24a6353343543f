/*
 * The constructor is the only member of this class; it supplies the resource path to the base
 * constructor, and all discards percentage logic is inherited from the superclass.
 */
package com.calvavex.wsd.tns.server.models.ports.health.wan.monitors;

import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractIfaceMibIIDiscardsPercentageMonitor;

/**
 * A discards monitor for WAN/IF-MIB link performance.
 */
public class WANIfaceMibIIDiscardsMonitor extends AbstractIfaceMibIIDiscardsPercentageMonitor
{
  /**
   * Resource path passed to the superclass on construction; this is the only thing that sets this
   * monitor apart from its base.
   */
  private static final String S_RESOURCES = "com/calvavex/wsd/tns/server/models/ports/health/wan/monitors/WANIfaceMibIIDiscards";

  /**
   * Constructs a WANIfaceMibIIDiscardsMonitor
   */
  public WANIfaceMibIIDiscardsMonitor()
  {
    super(S_RESOURCES);
  }
}
