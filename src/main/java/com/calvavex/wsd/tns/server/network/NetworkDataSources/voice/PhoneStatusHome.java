/*
 * Home interface for phone status sources: one find that looks up or creates the source for a
 * phone under its parent NCP and answers through the callback.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.voice;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

/**
 * Home interface with the factory find method */
public interface PhoneStatusHome
    extends HomeIfc
{
    public void find(DRMacAddress phoneAddr, DRNcpInfo parentNcp,
                     NetworkDataSourceHomeCallback client);
} // PhoneStatusHome
