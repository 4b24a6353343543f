package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * This interface declares the methods that are needed by TrunkMonitorTools to
 * aggregate the monitoring properties of a TrunkMonitor.
 */
public interface TrunkMonitorToolsIfc extends InterfaceMonitorIfc {

  /**
   * Called by <CODE>TrunkMonitorTools</CODE> to get the data storage for the
   * various interfaces constituting the trunk.
   */
   public Object trunkNewPortDSC(DRPortInfo port);

}
