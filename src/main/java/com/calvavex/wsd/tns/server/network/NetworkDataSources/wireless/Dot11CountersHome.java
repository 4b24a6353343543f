package com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

/**
 * Dot11CountersHome interface extends the base home interface and provides
 * the ability to find particularly configured Dot11Counters data sources.
 */
public interface Dot11CountersHome 
	extends HomeIfc 
{
	/**
	 * ifIndex selects the interface. A source matching the address and index is reused, and the
	 * result arrives through the callback.
	 */
	public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo, int ifIndex, NetworkDataSourceHomeCallback client);
}
