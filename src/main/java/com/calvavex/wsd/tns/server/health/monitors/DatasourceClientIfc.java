/*
 * Lifecycle calls on a data source client: find a source, start and stop polling it, and check
 * whether it is ready.
 */
package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PolledDataListener;

public 
interface DatasourceClientIfc extends PolledDataListener, NetworkDataSourceHomeCallback {
	public void dscFindSource();
	public void dscStartMonitoring();
	public void dscStopMonitoring();
	public boolean dscIsInitialised();
	/**
	 * In DatasourceClient this is true once the response count equals the number of sources held.
	 */
	public boolean haveAllDataSourcesResponded();
}
