package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;

/**
 * <p>Title: LinkMonitorUtils</p>
 * <p>Description: A class that is used for Ethernet and Fiber link 
 * monitor classes for generic methods that apply to both fiber and
 * ethernet links.
 */

public class LinkMonitorUtils
{
	/**
	 * getProbeBooleanProperty - Gets a probe property string and converts it
	 * to a boolean; false if the property is not set.
	 * @param link
	 * @param prop
	 * @return boolean
	 */
	public static boolean getProbeBooleanProperty(
		BaseMonitoredConnectionIfc link, String prop)
	{
		Boolean supported;
		ManagedDeviceIfc probe = link.getProbe();
		// A missing property reads as false, and a set value is true only if it equals "true" in
		// any case. useIfTable in EtherUtilRptrMonitor defaults the other way.
		String value = probe.getProperty(prop);

		if (value != null)
			supported = new Boolean(value);
		else
			supported = Boolean.FALSE;

		return supported.booleanValue();
	}
}
