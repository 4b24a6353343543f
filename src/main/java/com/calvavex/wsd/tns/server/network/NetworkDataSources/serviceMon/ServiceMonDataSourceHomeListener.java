/*
 * Adds no methods to NetworkDataSourceHomeCallback; it is that callback under a service-monitor
 * name.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;

public interface ServiceMonDataSourceHomeListener extends NetworkDataSourceHomeCallback
{
}
