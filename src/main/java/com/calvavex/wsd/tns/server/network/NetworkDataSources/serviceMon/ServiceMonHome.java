/*
 * find looks up a service monitor by address and port; the implementor registers the callback
 * among its home clients.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

public interface ServiceMonHome extends HomeIfc
{
	public void find(DRIpAddress addr, int port, NetworkDataSourceHomeCallback listener);
}
