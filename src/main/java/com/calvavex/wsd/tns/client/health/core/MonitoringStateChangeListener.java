package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

/**
 * Implemented by class that needs to know when client is monitoring specific
 * ODS items.
 */

public interface MonitoringStateChangeListener
{
	/**
	 * Each call names the single item whose monitoring began or ended.
	 */
	public abstract void monitoringStarted(DRItemID itemID);
	public abstract void monitoringStopped(DRItemID itemID);
}
