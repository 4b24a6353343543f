package com.calvavex.wsd.tns.server.health.monitors;

/**
 * Adds a callback for when a client's RMON data source is deleted.
 */
public interface RMONDatasourceClientListenerIfc extends DatasourceClientListenerIfc
{

	/**
	 * Data source was deleted.
	 * 
	 * @param src the client whose data source was deleted.
	 */

	public void dataSourceDeleted(RMONDatasourceClientIfc src);

}
