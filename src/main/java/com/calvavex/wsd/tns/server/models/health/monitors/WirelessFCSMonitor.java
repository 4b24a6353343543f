package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;

/**
 * Generic Wireless related monitor class.
 */
public class WirelessFCSMonitor
    extends WirelessMonitor
{
    /**
     * Monitor constructor.
     */
    public WirelessFCSMonitor()
    {
        // Properties resource for this monitor. The unit "frames/s" and delta-based data come from
        // WirelessMonitor.
        super("com/calvavex/wsd/tns/server/models/health/monitors/WirelessFCS");
    }

    /**
     * Returns the datasource to be used by this monitor.
     *
     * @param parent The health object that is the parent of the monitor.
     * @return The datasource to be used by this monitor.
     */
    protected DatasourceClientIfc getDSC(BaseHealthObjectIfc parent)
    {
        // Create the data source client for the component health monitor on interface index 1.
        return new WirelessFCSDSC(this, (ManagedDeviceIfc)parent.getParent(), 1, getData());
    }
}
