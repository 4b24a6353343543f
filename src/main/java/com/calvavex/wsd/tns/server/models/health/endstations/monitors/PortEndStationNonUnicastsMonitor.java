/*
 * Reports a port-attached end station's non-unicast frame rate from the host table broadcast
 * packet column. Null is passed for the repeater columns, so no repeater column set is given.
 */
package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTableEntry;

public class PortEndStationNonUnicastsMonitor extends AbstractPortEndStationMonitor {
  private static final String[] s_units = { "frames/s" };

  private static final ColumnDesc[] HOST_COLS = new ColumnDesc[] {
    HostTableEntry.OutBroadcastPkts };

  public PortEndStationNonUnicastsMonitor() {
    super("com/calvavex/wsd/tns/server/models/health/endstations/monitors/EndStationNonUnicasts", s_units, HOST_COLS, null);
  } 
}
