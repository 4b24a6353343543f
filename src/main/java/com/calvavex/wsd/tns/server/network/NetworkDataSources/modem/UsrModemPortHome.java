/*
 * Finder contract implemented by UsrModemPort, whose data sources read the connection start time
 * and type columns, indexing rows by the interface's ifIndex.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.modem;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

/**
 * Finder for objects implementing UsrModemPortEntry.
 */
public interface UsrModemPortHome extends HomeIfc
{	
	/**
	 * It returns void, so results must arrive through requestingClient.
	 */
	public void find(
		DRIpAddress address, 
		DRMgmtInfo mgmtInfo, 
		DRInterfaceIfc interfaceInfo,
		NetworkDataSourceHomeCallback requestingClient);
}
