/*
 * Declares a HomeIfc extension with one operation: find takes a device's IP address, its
 * management info and a NetworkDataSourceHomeCallback, so an implementing home can query that
 * device's wireless data.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

public interface  SrapeeDot11ExtHome extends HomeIfc {
  /**
  * Starts querying the device for its wireless related data.
  */
  void  find(
    DRIpAddress    ipAddress,
    DRMgmtInfo    mgmtInfo,
    NetworkDataSourceHomeCallback  callback);
}
