/*
 * Reports whether a device has hardware and software support.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.device;

public interface DeviceSupportDescription
{
	boolean isSoftwareSupported();
	boolean isHardwareSupported();
}
