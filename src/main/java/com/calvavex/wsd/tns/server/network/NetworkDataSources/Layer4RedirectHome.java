/*
 * Home interface for finding Layer4 redirect data sources on a device, optionally limited to one
 * cache address, with results reported to the callback.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

public interface Layer4RedirectHome
    extends HomeIfc
{
    public void find (DRIpAddress address, DRMgmtInfo mgmtInfo,
                      DRIpAddress cacheAddr,
                      NetworkDataSourceHomeCallback client);
}
