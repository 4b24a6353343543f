package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

/** Interface to find a repeater port.
  * @see RepeaterPort
  */
public interface RepeaterPortHome
   extends HomeIfc
{

   /** Find all available interface sources, along with their network attributes.
    * @param addr The address of the device.
    * @param mgmtInfo The management information for this device.
    * @param monitoredInterface The interface that is being monitored.
    * @param lookup The lookup client to return the stats to.
    */
   public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo, DRInterfaceIfc monitoredInterface, NetworkDataSourceHomeCallback lookup );
}
