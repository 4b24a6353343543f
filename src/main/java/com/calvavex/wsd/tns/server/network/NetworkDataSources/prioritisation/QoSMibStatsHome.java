/*
 * Finder contract implemented by QoSMibStats; there is no interface argument because one source
 * per device holds every traffic-class index.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.prioritisation;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

/**
 * Finder for objects implementing QoSMibStatsEntry.
 */
public interface QoSMibStatsHome extends HomeIfc
{	
	/**
	 * QoSMibStats registers requestingClient, then either reuses a known source or starts a
	 * getNext whose callback ends the find.
	 */
	public void find(
		DRIpAddress address, 
		DRMgmtInfo mgmtInfo, 
		NetworkDataSourceHomeCallback requestingClient);
}
