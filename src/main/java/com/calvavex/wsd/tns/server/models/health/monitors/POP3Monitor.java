/*
 * Service monitor for POP3 that passes its resource bundle path and the value 5 to the base
 * monitor and defaults to port 110.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;

public class POP3Monitor extends DeviceServiceMonitor implements SettingNamesIfc
{
	public POP3Monitor()
	{
		super("com/coms/wsd/tns/server/models/health/monitors/POP3", 5);
	}

	public int getDefaultPortNumber()
	{
		return 110;
	}
}
