/*
 * Lookup contract that RouterModule implements to locate its system-time row.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

// Home interface for RouterModule

public interface RouterModuleHome extends HomeIfc {
	
	/**
	 * Results reach the callback at once if a matching source is known, else after the table poll
	 * completes.
	 */
	void find(
			DRIpAddress addr,
			DRMgmtInfo  mgmt,
			NetworkDataSourceHomeCallback client);

}
