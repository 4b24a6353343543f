/*
 * Declares how a caller asks for the power status table of one agent, with results returned
 * through the given callback.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

public interface HwdevMPowerStatusTableHome extends HomeIfc
{
	void find(DRIpAddress agentAddr, DRMgmtInfo agentMgmtInfo, NetworkDataSourceHomeCallback client);

}
