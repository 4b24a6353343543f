/*
 * Lookup contract implemented by UsrUserManGroup, whose find sends no poll.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

// Home interface for UsrUserManGroup

public interface UsrUserManGroupHome extends HomeIfc {
	
	/**
	 * find adds a new source only when no matching one is known, then finishes without error in
	 * the same call.
	 */
	void find(
			DRIpAddress addr,
			DRMgmtInfo  mgmt,
			NetworkDataSourceHomeCallback client);

}
