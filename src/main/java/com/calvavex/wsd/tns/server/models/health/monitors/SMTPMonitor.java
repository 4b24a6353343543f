package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;

/**
 * SMTP monitor.
 */
public class SMTPMonitor extends DeviceServiceMonitor implements SettingNamesIfc
{

	/**
	 * Instantiates an SMTP monitor.  All the work is done by delegates
	 */
	public SMTPMonitor()
	{
		super("com/calvavex/wsd/tns/server/models/health/monitors/SMTP", 6);
	}
	
	/**
	 * @return The default port number for SMTP
	 */
	public int getDefaultPortNumber()
	{
		// 25 is the well-known SMTP port number.
		return 25;
	}
}
