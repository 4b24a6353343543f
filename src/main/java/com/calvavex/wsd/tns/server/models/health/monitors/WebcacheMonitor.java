/*
 * Monitors a device service through DeviceServiceMonitor, loading text from the Webcache resource
 * bundle and using 8083 as the default port.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;

public class WebcacheMonitor extends DeviceServiceMonitor implements SettingNamesIfc
{
	public WebcacheMonitor()
	{
		super("com/calvavex/wsd/tns/server/models/health/monitors/Webcache", 7);
	}
	
	public int getDefaultPortNumber()
	{		
		return 8083;
	}

	
}
