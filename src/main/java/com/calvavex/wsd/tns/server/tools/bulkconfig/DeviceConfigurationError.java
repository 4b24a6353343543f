package com.calvavex.wsd.tns.server.tools.bulkconfig;

/**
 * DeviceConfigurationError describes a general error that was encountered during
 * configuration.
 */
public class DeviceConfigurationError
{
	private DeviceConfigurationErrorType m_errorType;
	/**
	 * The array is kept by reference. getResourceParams returns this same array, so all callers
	 * share it.
	 */
	private Object[] m_resourceParams;
	
	/**
	 * Construct a device configuration error.
	 * @param errorType The type of error,
	 * @param resourceParams parameters for the resource string of the error.
	 */
	public DeviceConfigurationError(DeviceConfigurationErrorType errorType, Object[] resourceParams)
	{
		m_errorType = errorType;
		m_resourceParams = resourceParams;
	}
	
	/**
	 * Get the tag of the resource value in the resource properties
	 */
	public String getResourceTag()
	{
		// errorType must be non-null. For DEVICE_DELETED the tag is
		// "DeviceConfigurationError_DeviceDeleted".
		return m_errorType.getResourceTag();
	}
	
	/**
	 * Get a number of parameters for the resource so that the error message can give details of the error encountered 
	 */
	public Object[] getResourceParams()
	{
		return m_resourceParams;
	}
}
