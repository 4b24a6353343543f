/*
 * Shows the first device's type, in short or long form as the format attribute selects.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.Hashtable;

public class DeviceTypeColumn extends DeviceStructColumn
{
	public DeviceTypeColumn(Hashtable attributes)
	{
		super( attributes );
	}
	protected String getDeviceStructValue( DeviceStruct device )
	{
		String type;
		String format = getAttribute( "format" );
		// A missing format, or "short" in any case, gives the short type; any other value, such as
		// "long", gives the long one.
		if( format == null || 0 == format.compareToIgnoreCase( "short" ) )
		{
			type = device.getType();
		}
		else
		{
			type = device.getLongType();
		}
		return type;
	}
}
