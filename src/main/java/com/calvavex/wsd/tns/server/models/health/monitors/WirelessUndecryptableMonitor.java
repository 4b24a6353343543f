package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;

/**
 * Generic Wireless related monitor class.
 */
public class WirelessUndecryptableMonitor
    extends WirelessMonitor
{
    /**
     * Monitor constructor.
     */
    public WirelessUndecryptableMonitor()
    {
        // Properties resource for this monitor. The data source is always created on interface
        // index 1, whatever port the parent represents.
        super("com/calvavex/wsd/tns/server/models/health/monitors/WirelessUndecryptables");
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
        return new WirelessUndecryptableDSC(this, (ManagedDeviceIfc)parent.getParent(), 1, getData());
    }
}
