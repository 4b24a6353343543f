package com.calvavex.wsd.tns.server.tools.prioritisation;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;

import java.util.HashMap;
import java.util.Vector;

/**
 * Adds device setup, per-device status and details, resource warnings and configuration summary
 * reads to the analysis module contract.
 */
public interface DeviceConfiguration extends DeviceAnalysis {
	
	/*
	Error codes
	*/
	public static final int DEVICE_UNCONFIGURED = 0;
	/**
	 * DEVICE_STORE_OK and DEVICE_OPERATION_OK share the value 1, so a status of 1 alone cannot
	 * tell them apart.
	 */
	public static final int DEVICE_STORE_OK = 1;
	public static final int DEVICE_OPERATION_OK = 1;
	public static final int DEVICE_OPERATION_DEVICE_ERROR = 2;
	public static final int DEVICE_OPERATION_NETWORK_ERROR = 3;
	public static final int DEVICE_OPERATION_BAD_DATA = 4;
	public static final int DEVICE_OPERATION_IMPLEMENTATION = 5;
	public static final int DEVICE_OPERATION_INVALID_USER_INFO = 6;
	public static final int DEVICE_OPERATION_INTERNAL_ERROR = 7;
	public static final int DEVICE_OPERATION_UNSUPPORTED_DEVICE = 8;
	public static final int DEVICE_OPERATION_SAMPLE = 9;
	public static final int DEVICE_OPERATION_UNSUPPORTED_AGENT = 10;
	
	//Range of the error codes
	public static final int FIRST_ERROR = DEVICE_OPERATION_DEVICE_ERROR;
	/**
	 * FIRST_ERROR to LAST_ERROR is 2 to 10 inclusive. That covers every error code and leaves 0
	 * (unconfigured) and 1 (ok) outside. A code added after 10 only falls in range if LAST_ERROR
	 * moves to it.
	 */
	public static final int LAST_ERROR = DEVICE_OPERATION_UNSUPPORTED_AGENT;
	
	
	/*
	Indexes into the Maps passed in to setupDevices()
	*/
	public static final Integer KEY_APPLICATIONS = new Integer(1); 	//SelectionArrayList
	/**
	 * HashMap lookups use Integer.equals, so any Integer with the same value finds these entries,
	 * not only these instances. The trailing comments give each entry's value type.
	 */
	public static final Integer KEY_SERVERS = new Integer(2);		//SelectionArrayList
	public static final Integer KEY_SUBNETS = new Integer(3); 		//Vector	
	

	/*
	@return Unsupported agent device list - this should be available after 
	the devices have been analysed.
	*/
	ExtendedPrioritisationNodeInfo[] getUnsupportedAgentDevices();
	
	
	/*
	@return Unlicensed device list - this should be available after 
	the devices have been analysed.
	*/
	ExtendedPrioritisationNodeInfo[] getUnlicensedDevices();
	
	
	/*
	Check if the supplied device is in the unsupported agent device list.
	@return boolean
	*/
	boolean isUnsupportedAgentDevice(ExtendedPrioritisationNodeInfo nodeInfo);
	
	
	/*
	Check if the supplied device is in the unlicensed device list.
	@return boolean
	*/
	boolean isUnlicensedDevice(ExtendedPrioritisationNodeInfo nodeInfo);
	

	/*
	This will pass in the devices that should be configured and approved by 
	the user. It is also passed a map that indicates which resources must be
	managed during this device's prioritisation, keyed by the KEY_* constants.
	
	If no applications are specified then it is safe to assume that no protocol-based
	classifiers need to be created.
	If no servers are specified then it is safe to assume that no server-based
	classifiers need to be created.

	@param nodeArray the devices to configure.
	@param map the resources, keyed by the KEY_* constants.
	@param iph progress handler.
	*/
	void setupDevices(ExtendedPrioritisationNodeInfo[] nodeArray, HashMap map, ProgressHandler iph);
	
	
	/*
	This returns the current status of the setup process
	@return Returns the status codes of the devices.
	*/
	int[] getDeviceStatuses();
	
	
	/*
	This returns the details of the setup process
	@return Returns a vector of device details.
	*/
	Vector getDeviceDetails();

	
	/*
	This is called once the admin user has finished selecting which nodes should
	be approved for configuration. This should report any devices that will no 
	longer have certain resources available to them.
	@param nodeArray ExtendedPrioritisationNodeInfo objects for devices we want to configure.
	@param map resources for the devices, keyed by the constants defined in this interface.
	@return Vector of strings which describe the configuration limits that were 
	violated.
	*/
	Vector getResourceWarnings(ExtendedPrioritisationNodeInfo[] nodeArray, HashMap map);
	
	
	/*
	In case we need to abort the device setup currently executing.
	*/
	boolean abortDeviceSetup();
	
	/**
	Gets the device name for a given node info.
	@param nodeInfo The node info to get the device name from.
	@return The name of the given device.
	*/
	String getDeviceName( ExtendedPrioritisationNodeInfo nodeInfo );
	
	/**
	Gets the device type for a given node info.
	@param nodeInfo The node info to get the device type name from.
	@return The type of the given device. 
	*/
	String getDeviceType( ExtendedPrioritisationNodeInfo nodeInfo );
	
	/**
	Gets the IP Address from the given device.
	@param nodeInfo The node info to get the address from.
	@return The IP address of the given device.
	*/
	String getDeviceAddress( ExtendedPrioritisationNodeInfo nodeInfo );
	
	/**
	Gets the agent version from the given device.
	@param nodeInfo The node info to get the agent version from.
	@return The agent version, or null if not found.
	*/
	public String getDeviceAgentVersion( ExtendedPrioritisationNodeInfo nodeInfo );
	
	/**
	Get the minimum agent version to prioritise a device. 
	@return the minimum agent versions. 
	*/
	public String getMinimumAgentVersion();
	
	
	/**
	Reads the configuration of the given network node and returns it as a summary.
	@param nodeInfo the extendednodeinfo 
	@param includeLiveInfo If true, this call will include at least some information that /must/
	be retrieved from the live node model, for comparison purposes. If false, this
	call will only read information that can be obtained from a stored configuration.  
	*/
	ConfigurationSummary getConfigurationSummary(ExtendedPrioritisationNodeInfo nodeInfo, boolean includeLiveInfo);

}
