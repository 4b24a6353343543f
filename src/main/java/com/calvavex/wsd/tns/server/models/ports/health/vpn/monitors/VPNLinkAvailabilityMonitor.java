/*
 * Adapts the inherited link availability monitor to VPN traps. It names the single trap descriptor
 * it watches. For each received trap it wraps the raw data in VPNTrapData and reads the link state
 * and interface index from that wrapper.
 */
package com.calvavex.wsd.tns.server.models.ports.health.vpn.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractLinkAvailabilityMonitor;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDescriptor;
import com.calvavex.wsd.tns.server.vpn.VPNTrapData;

public class VPNLinkAvailabilityMonitor extends AbstractLinkAvailabilityMonitor
{
  private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/vpn/links/monitors/VPNLinkAvailability";
  /**
   * A single shared array holding the only trap this monitor asks for; the same instance is
   * returned on every call.
   */
  private static final TMTrapDescriptor[] TRAPS =
  {
    new TMTrapDescriptor(new DRDotDecString("1.3.6.1.4.1.43.0.666"))
  };

  /**
   * Constructs a VPNLinkAvailabilityMonitor
   */
  public VPNLinkAvailabilityMonitor()
  {
    super(m_resources);
  }

  @Override
  protected TMTrapDescriptor[] getAvailabilityTraps()
  {
    return TRAPS;
  }

  @Override
  protected int getTrapState(TMTrapDataInterface d)
  {
    int ret;
    VPNTrapData trap = new VPNTrapData(d);

    // map the trap's state to 1, 0 or -1 (unknown state)
    if (trap.getState() == VPNTrapData.STATE_DOWN)
    {
      ret = 1;
    }
    else if (trap.getState() == VPNTrapData.STATE_UP)
    {
      ret = 0;
    }
    else
    {
      ret = -1;
    }

    return ret;
  }

  @Override
  protected int getIfIndex(TMTrapDataInterface d)
  {
    // A fresh wrapper is built here as well, so the index and the state come from separate
    // wrappers around the same trap data.
    VPNTrapData trap = new VPNTrapData(d);

    return trap.getIfIndex();
  }
}
