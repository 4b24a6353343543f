package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * Home interface for {@link HostTable}.
 */
public interface HostTableHome extends HomeIfc {

    /**
     * Create a new <b>hostControlEntry</b> for a given port.
     * @param ip IP address of the device whose HostTable is desired.
     * @param mgmtInfo management info of the device
     * @param port port for which we desire an entry in the HostTable
     * @param client method to call back
     */
    void create(DRIpAddress ip, DRMgmtInfo mgmtInfo, DRPortInfo port,
            RMONDataSourceHomeCallback client);

    /**
     * Find an existing <b>hostControlEntry</b> for a given port.
     * @param ip IP address of the device whose HostTable is desired.
     * @param mgmtInfo management info of the device
     * @param port port for which we desire an entry in the HostTable
     * @param client method to call back
     */
    void find(DRIpAddress ip, DRMgmtInfo mgmtInfo, DRPortInfo port,
            RMONDataSourceHomeCallback client);
}
