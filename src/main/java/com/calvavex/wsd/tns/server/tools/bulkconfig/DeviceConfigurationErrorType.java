package com.calvavex.wsd.tns.server.tools.bulkconfig;

/**
 * DeviceConfigurationErrorType is an enumeration type describing the kinds of errors that
 * may occur during device configuration.
 */
public final class DeviceConfigurationErrorType
{
	/**
	 * The device has been deleted from the system.
	 */
	public static final DeviceConfigurationErrorType DEVICE_DELETED = new DeviceConfigurationErrorType("DeviceDeleted");

	/**
	 * A sizing timeout has been exceeded.
	 */
	public static final DeviceConfigurationErrorType SIZING_TIMEOUT = new DeviceConfigurationErrorType("SizingTimeout");

	/**
	 * The software version on the device is not supported by the system.
	 */
	public static final DeviceConfigurationErrorType UNSUPPORTED_SOFTWARE = new DeviceConfigurationErrorType("UnsupportedSoftware");

	/**
	 * The hardware version on the device is not supported by the system.
	 */
	public static final DeviceConfigurationErrorType UNSUPPORTED_HARDWARE = new DeviceConfigurationErrorType("UnsupportedHardware");

	/**
	 * The type of the device appears to have been changed while the configuration is in progress.
	 */
	public static final DeviceConfigurationErrorType DEVICE_CHANGED = new DeviceConfigurationErrorType("DeviceChanged");

	/**
	 * There was an error communicating with the device
	 */
	public static final DeviceConfigurationErrorType DEVICE_ACCESS = new DeviceConfigurationErrorType("DeviceAccess");
	
	/**
	 * Unknown errors
	 */
	public static final DeviceConfigurationErrorType UNKNOWN = new DeviceConfigurationErrorType("Unknown");
	
	/**
	 * This is the suffix of the resource tag. It must match the key suffix used in the resource
	 * properties.
	 */
	private String m_enumValue; // The string value for this enum

	/**
	 * The constructor is private, so the constants above are the only instances. Comparing types
	 * with == is therefore enough.
	 */
	private DeviceConfigurationErrorType(String enumValue)
	{
		m_enumValue = enumValue;
	}
	
	/**
	 * Get the tag of the resource value in the resource properties
	 */
	public String getResourceTag()
	{
		// The tag is built on each call. For example, SIZING_TIMEOUT yields
		// "DeviceConfigurationError_SizingTimeout".
		return new StringBuffer().append("DeviceConfigurationError_").append(m_enumValue).toString();
	}
	
}
