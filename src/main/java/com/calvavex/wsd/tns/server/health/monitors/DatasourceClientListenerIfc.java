/*
 * Callbacks a DatasourceClient makes to its owning monitor as sources are found, started, stopped,
 * polled or fail, plus the update rate that the client reports.
 */
package com.calvavex.wsd.tns.server.health.monitors;

public 
interface DatasourceClientListenerIfc extends PollingMonitorIfc {
	public void dataSourceFetchComplete(DatasourceClientIfc ds, boolean success, Exception err);
	public void dataSourceNoDataReturned(DatasourceClientIfc ds, Exception err);
	public long getUpdateRate();
	/**
	 * DatasourceClient calls this only after its dscNewPolledData has already processed the polled
	 * set.
	 */
	public void newData(DatasourceClientIfc ds);
	public void dataPollingError(DatasourceClientIfc ds, Exception e);
	public void dataSourceStarted(DatasourceClientIfc ds);
	public void dataSourceStopped(DatasourceClientIfc ds);
}
