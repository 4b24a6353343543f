/*
 * Monitors an FTP service on a device, using the base service monitor with the FTP resource bundle
 * and the standard FTP port, 21.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;

/**
* Represents a FTP monitor.
*
*/
public class FTPMonitor extends DeviceServiceMonitor implements SettingNamesIfc
{
    /**
    * Creates a FTPMonitor object
    */
    public FTPMonitor()
    {
        super("com/calvavex/wsd/tns/server/models/health/monitors/FTP", 1);
    }

    public int getDefaultPortNumber() {
        return 21;
    }
}
