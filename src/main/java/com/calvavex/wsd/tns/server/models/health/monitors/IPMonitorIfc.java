package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;

/**
 * An interface for monitors
 */
public interface IPMonitorIfc extends MonitorIfc {
    /**
     * Adds an IPAvailabilityListenerIfc to the monitor's list of listeners.
     * @param listener The listener to be added.
     */
    void addIPAvailabilityListener(IPAvailabilityListenerIfc listener);

    /**
     * Removes an IPAvailabilityListenerIfc from the monitor's list of
     * listeners.
     * @param listener The listener to be removed.
     */
    void removeIPAvailabilityListener(IPAvailabilityListenerIfc listener);

    /**
     * Tells whether the monitored IP address is available.
     *
     * @return Returns true if the IP address is available.
     */
    boolean isIPAvailable();

    /**
     * Provides the items monitored by this monitor.
     *
     * @return The items monitored by this monitor.
     */
    DRItemID getMonitoredDRItemID();

}
