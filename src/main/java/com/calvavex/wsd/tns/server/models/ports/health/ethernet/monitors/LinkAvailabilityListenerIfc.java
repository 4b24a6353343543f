/*
 * Callbacks that receive a link availability monitor when its link becomes available or
 * unavailable.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

public interface LinkAvailabilityListenerIfc 
{
	public void linkAvailable(LinkAvailabilityMonitorIfc monitor);
	public void linkUnavailable(LinkAvailabilityMonitorIfc monitor);
}
