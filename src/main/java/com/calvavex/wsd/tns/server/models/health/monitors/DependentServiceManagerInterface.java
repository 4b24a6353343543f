/*
 * Declares the calls a dependent service manager offers, together with the factory lookup NAME and
 * the service indices that getService accepts.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;

public interface DependentServiceManagerInterface {

    String NAME = "com.calvavex.wsd.tns.server.models.health.monitors.DependentServiceManager";

    /**
     * Slot positions in the manager's service array.
     */
    public final int RADIUS = 0,  NCP = 1;

    public void monitorInitialising(PingMonitor monitor);

    public void newDataAvailable(PingMonitor monitor, AbstractMonitorData data);

    public String getExplanation(PingMonitor monitor, MonitorHealthDetails details);

    public DependentServiceIfc getService(int service);

}
