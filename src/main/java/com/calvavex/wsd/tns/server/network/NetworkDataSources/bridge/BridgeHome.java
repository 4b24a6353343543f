/*
 * Lookup contract for bridge data sources. A client asks for the bridge source of an address and
 * its management info, and passes a callback that is registered for the find.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

public interface
				BridgeHome extends HomeIfc
{
	/**
	 * Finds the bridge data source of the given device.
	 */
	public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo, NetworkDataSourceHomeCallback client);

}
