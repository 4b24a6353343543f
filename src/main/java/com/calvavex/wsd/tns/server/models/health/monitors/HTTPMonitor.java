/*
 * Monitors an HTTP service on a device, using the base service monitor with the HTTP resource
 * bundle and the standard HTTP port, 80.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;

/**
* Represents a HTTP monitor
*/
public class HTTPMonitor extends DeviceServiceMonitor implements SettingNamesIfc
{
    /**
    * Creates a HTTPMonitor object
    */
    public HTTPMonitor()
    {
        super("com/calvavex/wsd/tns/server/models/health/monitors/HTTP", 2);
    }

    public int getDefaultPortNumber() {
        return 80;
    }


}
