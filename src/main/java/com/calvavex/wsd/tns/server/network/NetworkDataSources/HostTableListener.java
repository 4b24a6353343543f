package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;

/**
 * Extension of the listener base interface, to support
 * {@link HostTable HostTable} data source.
 */
public interface HostTableListener extends PolledDataListener {

    /**
     * get Array of MAC addresses. For each MAC, {@link HostTable HostTable}  will retrieve
     * some data, associated with that MAC address.
     * @return DRMacAddress[]
     */
    public DRMacAddress[] getMACAddresses();
}
