package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;

/**
 * Defines a dependent service, 
 * to get interrogated for accompanying snippets of
 * health. Although optimized for service monitor's
 * own needs, it could also be usable by any monitor
 */
public interface DependentServiceIfc 
{
    /**
     * Called at the start of data fetch on a ping monitor.
     */
    void monitorInitialising(PingMonitor monitor);

    /**
     * Notifies of the receipt of new monitor data. This
     * data may have an embedded snippet buried inside it.
     */
    void newDataAvailable(PingMonitor monitor, AbstractMonitorData data);

    /**
     * Gets the explanation for the health so far
     * on the monitor.
     */
    String getExplanation(PingMonitor monitor, MonitorHealthDetails details);

}
