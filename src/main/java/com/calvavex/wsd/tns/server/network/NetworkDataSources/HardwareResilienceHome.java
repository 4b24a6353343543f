/*
 * Declares the find request that HardwareResilience implements: it searches an agent's hardware
 * resilience table and registers a callback to be notified when done.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

public interface HardwareResilienceHome extends HomeIfc {

	void find(DRIpAddress agentAddr, DRMgmtInfo agentMgmtInfo, String PhysEntityName,
			String PhysEntityFault, int PhysEntityState, int PhysEntityFaultNum,
				 NetworkDataSourceHomeCallback client);
}
