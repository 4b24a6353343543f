package com.calvavex.wsd.tns.server.models.health.monitors;

/**
 * Defines an interface to be implemented by classes acting
 * as listeners for updates of availability of datasource IP address.
 */
public interface IPAvailabilityListenerIfc {
    /**
     * Called when the monitored IP address has
     * become available.
     *
     * @param monitor The source of the information.
     */
    public void ipAvailable(IPMonitorIfc monitor);

    /**
     * Called when the monitored IP address has
     * become unavailable.
     *
     * @param monitor The source of the information.
     */
    public void ipUnavailable(IPMonitorIfc monitor);

    /**
     * Tells whether this listener wants all IP notifications,
     * not only those of its own monitor.
     *
     * @return Returns true if this listener should be updated by all notifications.
     */
    public boolean listenToAllIPNotifications();
}
