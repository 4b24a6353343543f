/*
 * Service monitor for NFS that passes its resource bundle path and the value 3 to the base monitor
 * and defaults to port 2049.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;

public class NFSMonitor extends DeviceServiceMonitor implements SettingNamesIfc
{
	public NFSMonitor()
	{
		super("com/calvavex/wsd/tns/server/models/health/monitors/NFS", 3);
	}

	public int getDefaultPortNumber()
	{
		return 2049;
	}
}
