/*
 * Declares the home interface with create and find operations for an Ethernet statistics data
 * source on an address, management info and interface, each taking an RMONDataSourceHomeCallback.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

public interface EtherStatsHome extends HomeIfc
{
	public void create(DRIpAddress address, DRMgmtInfo mgmtInfo, DRInterfaceIfc anInterface, boolean create, RMONDataSourceHomeCallback callback);
	public void find(DRIpAddress address, DRMgmtInfo mgmtInfo, DRInterfaceIfc anInterface, boolean create, RMONDataSourceHomeCallback callback);
}
