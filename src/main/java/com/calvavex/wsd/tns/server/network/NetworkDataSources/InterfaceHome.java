/*
 * Lookup entry point for interface data sources: find takes the device address, management info
 * and interface to poll, and reports back through the callback.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

public interface InterfaceHome extends HomeIfc
{
    void find( DRIpAddress addr, DRMgmtInfo mgmtInfo, DRInterfaceIfc monitoredInterface,
               NetworkDataSourceHomeCallback client );
}
