/*
 * Watches a bridge port's MTU-exceeded discard counter through the shared bridge-port monitor,
 * labelling the rate "discards/s" and taking its explanation texts from its own resource bundle.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge.BridgePortEntry;

public class BridgeMtuDiscardsMonitor extends AbstractBridgePortMonitor {
    private static final ColumnDesc[] S_COLS   = new ColumnDesc[] { BridgePortEntry.MtuExceededDiscards };
    private static final String[]     S_UNITS  = new String[]     { "discards/s"                         };
    private static final String       S_BUNDLE = "com/calvavex/wsd/tns/server/models/ports/health/monitors/BridgeMtuDiscards";

    public BridgeMtuDiscardsMonitor() {super(S_BUNDLE, S_UNITS, S_COLS);}
}
