package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.RMONDataSourceHomeCallback;

/**
 * A datasource client that also receives the callbacks of the RMON data source home.
 */

public interface RMONDatasourceClientIfc extends DatasourceClientIfc, RMONDataSourceHomeCallback
{

}
