/*
 * Callback with one method that asks for the health table to be refreshed.
 */
package com.calvavex.wsd.tns.client.health.healthTable;

public interface HealthTableRefreshListener
{
	public void requestRefresh();
}
