/*
 * Finder contract implemented by UsrModemPortConnection, whose data sources read the
 * usrCipPortState column for one interface.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.modem;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

public interface UsrModemPortConnectionHome extends HomeIfc
{	
	/**
	 * Results reach the caller only through requestingClient; the implementing class indexes rows
	 * by the interface's ifIndex alone.
	 */
	public void find(
		DRIpAddress address, 
		DRMgmtInfo mgmtInfo, 
		DRInterfaceIfc interfaceInfo,
		NetworkDataSourceHomeCallback requestingClient);
}
