/*
 * Shows the name of a row's first device; overriding the array form skips DeviceStructColumn's
 * single-device step.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.Hashtable;

public class DeviceNameColumn extends DeviceStructColumn
{
	public DeviceNameColumn(Hashtable attributes)
	{
		super( attributes );
	}
	protected String getDeviceStructValue( DeviceStruct[] device )
	{
		return device[0].getName();
	}
}
