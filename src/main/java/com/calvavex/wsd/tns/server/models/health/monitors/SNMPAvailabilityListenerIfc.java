package com.calvavex.wsd.tns.server.models.health.monitors;

/**
 * Interface to provide callback to SNMPMonitor from SNMPSource re whether
 * monitored port is system that supports SNMP.
 */
public interface SNMPAvailabilityListenerIfc
{
	/**
	 * Notification that port is correctly configured re SNMP
	 */
    public void snmpAvailable(SNMPMonitorIfc monitor);

	/**
	 * Notification that port is misconfigured re SNMP
	 */
    public void snmpUnavailable(SNMPMonitorIfc monitor);

}
