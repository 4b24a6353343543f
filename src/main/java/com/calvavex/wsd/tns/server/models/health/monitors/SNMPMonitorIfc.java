package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;

/**
 * Monitor that exposes SNMP availability and registers SNMPAvailabilityListenerIfc listeners for
 * its changes.
 */
public interface SNMPMonitorIfc extends MonitorIfc
{
    /**
     * Adds the SNMPAvailabilityListenerIfc specified.
     */
    void addSNMPAvailabilityListener( final SNMPAvailabilityListenerIfc listener );


    /**
     * Removes the SNMPAvailabilityListenerIfc specified.
     */
    void removeSNMPAvailabilityListener( final SNMPAvailabilityListenerIfc listener );

    /**
     * Returns true if SNMP is available
     */
    boolean isSNMPAvailable();
}
