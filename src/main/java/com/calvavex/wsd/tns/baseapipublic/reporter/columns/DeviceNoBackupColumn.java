/*
 * Gives a localized reason why the row's first device lacks support, or an empty string when both
 * hardware and software pass.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.Hashtable;

public class DeviceNoBackupColumn extends DeviceStructColumn
{
	public DeviceNoBackupColumn(Hashtable attributes)
	{
		super( attributes );
	}
	protected String getDeviceStructValue( DeviceStruct[] device )
	{
		String reason = "";
		// Hardware is tested first, so a device failing both checks shows only the hardware
		// message.
		if( !device[0].isHardwareSupported() )
		{
			reason = getString( "IDS_AUDIT_DEVICE_NOT_SUPPORTED" );
		}
		else if( !device[0].isSoftwareSupported() )
		{
			reason = getString( "IDS_AUDIT_UPDATE_AGENT" );
		}
		return reason;
	}
}
