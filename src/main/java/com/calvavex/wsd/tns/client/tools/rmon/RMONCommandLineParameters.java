package com.calvavex.wsd.tns.client.tools.rmon;

/**
 * A wrapper for the command line parameters used to launch the RMONViewer.
 */
public class RMONCommandLineParameters
{
	// IP address of the PE as a string
	private String m_ipAddressString = "";
	// device name
	private String m_deviceName;
	// SNMP write community to use
	private String m_writeCommunity;
	// interface VLAN number to view RMON stats for
	private int m_interfaceNumber;
	// flag to say whether the device supports HCRMON
	private boolean m_supportsHCRMON;
	
	/**
	 * The constructor for a command line parameters object given all relevant values.
	 * 
	 * @param ipAddressString The IP address of the device as a string.
	 * @param deviceName The name of the device.
	 * @param writeCommunity The write community name for configuring the device.
	 * @param interfaceNumber The VLAN number for the port.
	 * @param supportsHCRMON Whether the device supports HCRMON.
	 */
	public RMONCommandLineParameters(String ipAddressString, String deviceName, String writeCommunity, int interfaceNumber, boolean supportsHCRMON)
	{
		// Values are stored as given with no validation, so null names or communities pass through
		// unchanged.
		m_ipAddressString = ipAddressString;
		m_deviceName = deviceName;
		m_writeCommunity = writeCommunity;
		// RMONCapableDevice passes -1 here when no interface has been chosen.
		m_interfaceNumber = interfaceNumber;
		m_supportsHCRMON = supportsHCRMON;
	}
	
	/**
	 * The 'copy constructor' for a RMONCommandLineParameters class.
	 * 
	 * @param copy The parameters object to copy from.
	 */
	public RMONCommandLineParameters(RMONCommandLineParameters copy)
	{
		// Each field is a String or a primitive, so setters on the copy leave the original
		// unchanged.
		m_ipAddressString = copy.m_ipAddressString;
		m_deviceName = copy.m_deviceName;
		m_writeCommunity = copy.getWriteCommunity();
		m_interfaceNumber = copy.getInterfaceNumber();
		m_supportsHCRMON = copy.m_supportsHCRMON;
	}

	/**
	 * Get the IP address string.
	 * 
	 * @return Returns the IP address string.
	 */
	public String getIpAddressString()
	{
		return m_ipAddressString;
	}

	/**
	 * Set the IP address string.
	 * 
	 * @param newIpAddressString The new IP address string.
	 */
	public void setIpAddressString(String newIpAddressString)
	{
		m_ipAddressString = newIpAddressString;
	}

	/**
	 * Get the device name.
	 * 
	 * @return The device name.
	 */
	public String getDeviceName()
	{
		return m_deviceName;
	}

	/**
	 * Set the device name.
	 * 
	 * @param newDeviceName The new device name.
	 */
	public void setDeviceName(String newDeviceName)
	{
		m_deviceName = newDeviceName;
	}
	
	/**
	 * Get the SNMP write community.
	 * 
	 * @return The SNMP write community (as a String).
	 */
	public String getWriteCommunity()
	{
		return m_writeCommunity;
	}
	
	/**
	 * Set the new SNMP write community.
	 * 
	 * @param newWriteCommunity The new value for the SNMP write community.
	 */
	public void setWriteCommunity(String newWriteCommunity)
	{
		m_writeCommunity = newWriteCommunity;
	}

	/**
	 * Get the interface number (VLAN number).
	 * 
	 * @return The interface number (VLAN number).
	 */
	public int getInterfaceNumber()
	{
		return m_interfaceNumber;
	}

	/**
	 * Set the interface number (VLAN number).
	 * 
	 * @param newInterfaceNumber The new interface number (VLAN number).
	 */
	public void setInterfaceNumber(int newInterfaceNumber)
	{
		m_interfaceNumber = newInterfaceNumber;
	}
	
	/**
	 * Get whether the device supports HCRMON.
	 * 
	 * @return Whether the device supports HCRMON.
	 */
	public boolean supportsHCRMON()
	{
		return m_supportsHCRMON;
	}
	
	/**
	 * Set whether the device supports HCRMON.
	 * 
	 * @param newHCRMONSupport Whether the device supports HCRMON.
	 */
	public void setHCRMONSupport(boolean newHCRMONSupport)
	{
		m_supportsHCRMON = newHCRMONSupport;
	}

}
