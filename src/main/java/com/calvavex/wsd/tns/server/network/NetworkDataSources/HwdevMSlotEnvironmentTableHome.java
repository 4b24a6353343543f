/*
 * Declares the find entry point that discovers the slot environment table on an agent and reports
 * through a callback.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

public interface HwdevMSlotEnvironmentTableHome extends HomeIfc {
  public void find(DRIpAddress agentAddr, DRMgmtInfo agentMgmtInfo, NetworkDataSourceHomeCallback client);
}
