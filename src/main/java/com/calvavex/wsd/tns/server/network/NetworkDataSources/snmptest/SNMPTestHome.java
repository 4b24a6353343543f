/*
 * Lookup interface for SNMP test data sources, built on HomeIfc: find takes an address and
 * management info and reports its results to the given callback.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.snmptest;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

public interface SNMPTestHome extends HomeIfc {
	public void find(DRIpAddress addr, DRMgmtInfo info,
					 NetworkDataSourceHomeCallback client);
}
