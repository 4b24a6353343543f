/*
 * Tracks an end station's non-unicast frame rate through the base interface monitor. It supplies
 * broadcast packets sent from the host table, or inbound non-unicast packets from the interface
 * table, as each source's single column.
 */
package com.calvavex.wsd.tns.server.models.health.endstations.monitors;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HostTableEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceEntry;

public class IfaceEndStationNonUnicastsMonitor extends AbstractIfaceEndStationMonitor {
  private static final ColumnDesc[] HOST_COLS = new ColumnDesc[] {
    HostTableEntry.OutBroadcastPkts };
  private static final ColumnDesc[] IFTABLE_COLS = new ColumnDesc[] {
    InterfaceEntry.InNUcastPkts };
  private static final String[] s_units = { "frames/s" };

  public IfaceEndStationNonUnicastsMonitor() {
    super("com/calvavex/wsd/tns/server/models/health/endstations/monitors/EndStationNonUnicasts",
          s_units, HOST_COLS, IFTABLE_COLS);
  } 
}
