/*
 * Marker interface for polling monitors that adds nothing to MonitorIfc.
 */
package com.calvavex.wsd.tns.server.health.monitors;

public interface PollingMonitorIfc extends MonitorIfc 
{
}
