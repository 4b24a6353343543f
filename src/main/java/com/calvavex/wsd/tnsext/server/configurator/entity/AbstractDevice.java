package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;

import java.util.List;

/**
 * Abstract implementation of device.  
 * 
 */
public abstract class AbstractDevice implements Device
{
	protected               String m_ip;
	protected               List   m_ipAddresses;
	protected               String m_agentVersion;
	protected               String m_label;
	protected               String m_description;
	protected               String m_readCommunity;
	protected               String m_writeCommunity;
	protected               String m_telnetPassword;
	protected                String m_telnetUsername;
	/**
	 * The timeout is in milliseconds. Neither the timeout nor the retry count is range-checked,
	 * here or in the setters.
	 */
	protected               int    m_httpTelnetTimeout;
	protected               int    m_httpTelnetRetries;
	protected               String m_type;
	protected               String m_mac;
	protected               IAIndexAbstractionHelper           m_iaHelper;
	protected               BaseApi_DRItemIDInterface m_itemID;
	
	/**
	 * 
	 * @param ip the ip of the device
	 * @param ipAddresses a list of ip addresses this device has
	 * @param label the device's label
	 * @param description the device's description 
	 * @param readCommunity the device's read community
	 * @param writeCommunity the device's write community
	 * @param telnetUsername the TNS user name to be used to access this device
	 * @param telnetPassword the TNS password to be used to access this device
	 * @param httpTelnetTimeout the amount of msec we wait for a timeout using the underlying http connection.
	 * @param httpTelnetRetries the number of times we will try to connect to the device.
	 * @param type the device's type. 
	 * @param agentVersion the device's agent version. 
	 * @param itemID the device's item ID.
	 */
	public AbstractDevice(String ip, List ipAddresses, 
					              String label, String description,
					              String readCommunity, String writeCommunity,
					              String telnetUsername, String telnetPassword, int httpTelnetTimeout, int httpTelnetRetries,
			                      String type, String agentVersion,
			                      BaseApi_DRItemIDInterface itemID)
	{
		// Arguments are stored as given, with no null checks and no copying. The caller's
		// ipAddresses list is shared with this device.
		m_type              =              type;
		m_agentVersion      =      agentVersion;
		m_ip                =                ip;
		m_ipAddresses       =       ipAddresses;
		m_label             =             label;
		m_description       =       description;
		m_readCommunity     =     readCommunity;
		m_writeCommunity    =    writeCommunity;
		m_telnetUsername    =    telnetUsername;
		m_telnetPassword    =    telnetPassword;
		m_httpTelnetTimeout = httpTelnetTimeout;
		m_httpTelnetRetries = httpTelnetRetries;
		// The MAC is not a constructor argument. It starts as an empty string rather than null
		// until setMac is called.
		m_mac               =                "";
		// Each device gets its own helper instance, created here and never replaced, since no
		// setter exists for it.
		m_iaHelper          = new IAIndexAbstractionHelper();
		m_itemID = itemID;
	}
	
	/**
	 * @return the device's type.
	 */
	public String getType()
	{ 
		return m_type;
	}
	
	/**
	 * @return the device's agent version.
	 */
	public String getAgentVersion()
	{
		return m_agentVersion;
	}
	
	/**
	 * @return the device's IP
	 */
	public String getIP()
	{
		return m_ip;
	}
	
	/**
	 * @return a list of IP addresses this device has.
	 */
	public List getIPAddresses()
	{
		// Returns the stored list itself, so changes made through it are seen by this device and
		// by whoever supplied it.
		return m_ipAddresses;
	}
	
	/**
	 * @return the device's label
	 */
	public String getLabel()
	{
		return m_label;
	}
	
	/**
	 * @return the device's description
	 */
	public String getDescription()
	{
		return m_description;
	}
	
	/**
	 * @return the device's read community
	 */
	public String getReadCommunity()
	{
		return m_readCommunity;
	}
	
	/**
	 * @return the device's write community
	 */
	public String getWriteCommunity()
	{
		return m_writeCommunity;
	}
	
	/**
	 * @return the device's TNSX username
	 */
	public String getTelnetUsername() 
	{
		return m_telnetUsername;
	}
	
	/**
	 * @return the device's TNSX password
	 */
	public String getTelnetPassword()
	{
		return m_telnetPassword;
	}
	
	/**
	 * @return the device's TNSX httpTelnetTimeout
	 */
	public int getHttpTelnetTimeout() 
	{
		return m_httpTelnetTimeout;
	}		
	
	/**
	 * @return the device's http Telnet retries
	 */
	public int getHttpTelnetRetries()
	{
		return m_httpTelnetRetries;
	}
	
	/**
	 * @return the device's MAC address.
	 */
	public String getMac()
	{
		// Returns "" if setMac was never called.
		return m_mac;
	}
	
	/**
	 * @return the IAIHelper that can be used to get the device actual identifiers
	 */
	public IAIndexAbstractionHelper getIAHelper()
	{
		return m_iaHelper;
	}
	
	/**
	 * @return the device's item ID.
	 */
	public BaseApi_DRItemIDInterface getItemID()
	{
		// The item ID has no setter, so it keeps the constructor value.
		return m_itemID;
	}

	/**
	 * Sets the device type.
	 * @param type the device type.
	 */
	public void setType(String type)
	{
		m_type = type;
	}

	/**
	 * Sets the device agent version
	 * @param agentVersion the device agent version.
	 */
	public void setAgentVersion(String agentVersion)
	{
		m_agentVersion = agentVersion;
	}
	
	/**
	 * Sets the device IP
	 * @param ip the device IP.
	 */
	public void setIP(String ip)
	{
		// Setters replace values without validation. The IP and the IP address list are
		// independent, so changing one does not update the other.
		m_ip = ip;
	}
	
	/**
	 * Sets the device IP addresses.
	 * @param ipAddresses the device IP addresses.
	 */
	public void setIPAddresses(List ipAddresses)
	{
		m_ipAddresses = ipAddresses;
	}
	
	/**
	 * Sets the device label
	 * @param label the device label
	 */
	public void setLabel(String label)
	{
		m_label = label;
	}
	
	/**
	 * Sets the device description
	 * @param description the device description.
	 */
	public void setDescription(String description)
	{
		m_description = description;
	}
	
	/**
	 * Sets the device's read community
	 * @param readCommunity the read community
	 */
	public void setReadCommunity(String readCommunity)
	{
		m_readCommunity = readCommunity;
	}
	
	/**
	 * Sets the device's write community.
	 * @param writeCommunity the device's write community.
	 */
	public void setWriteCommunity(String writeCommunity)
	{
		m_writeCommunity = writeCommunity;
	}
	
	/**
	 * Sets the device's TNSX username.
	 * @param telnetUsername the device's TNSX username
	 */
	public void setTelnetUsername(String telnetUsername) 
	{
		m_telnetUsername = telnetUsername;
	}	
	
	/**
	 * Sets the device's TNSX password.
	 * @param telnetPassword the device's TNSX password.
	 */
	public void setTelnetPassword(String telnetPassword)
	{
		m_telnetPassword = telnetPassword;
	}
	
	/**
	 * Sets the device's http Telnet msec timeout.
	 * @param httpTelnetTimeout the timeout for accessing a device .
	 */
	public void setHttpTelnetTimeout(int httpTelnetTimeout)
	{
		m_httpTelnetTimeout = httpTelnetTimeout;
	}
	
	/**
	 * Sets the device's http Telnet retry attempts.
	 * @param httpTelnetRetries the number of retries for accessing a device before failing.
	 */
	public void setHttpTelnetRetries(int httpTelnetRetries)
	{
		m_httpTelnetRetries = httpTelnetRetries;
	}
	
	/**
	 * Sets the device's MAC address.
	 * @param mac the MAC address we have for this device.
	 */
	public void setMac(String mac)
	{
		m_mac = mac;
	}
}
