package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 * Contains VLAN protocol configuration information.
 */
public class DRVLANProtocolConfiguration implements DRVLANProtocols, Serializable
{
	static final long serialVersionUID = 9191738364810406913L;

	/** The protocol for this VLAN; 101 is "unspecified". */
	private int m_type = 101;

	/** An IP address'es information protocol info only for VLANs with type IP. */
	private DRIpAddressInfo m_ipAddressInfo = null;

	/** Default constructor that just creates the default VLAN with protocol "unspecified". */
	public DRVLANProtocolConfiguration()
	{
	}

	/**
	 * Constructor that creates a VLAN with protocol IP and sets IP/subnet info.
	 *
	 * @param ipAddr the IP address info to set
	 */
	public DRVLANProtocolConfiguration(DRIpAddressInfo ipAddr)
	{
		// Goes through setIpAddressInfo, so the type becomes 1 even when ipAddr is null.
		setIpAddressInfo(ipAddr);
	}

	/** @return Returns the type. */
	public int getType()
	{
		return m_type;
	}

	/** @param type The type to set. */
	public void setType(int type)
	{
		m_type = type;
	}

	/** @return Returns the IP address info. */
	public DRIpAddressInfo getIPAddressInfo()
	{
		return m_ipAddressInfo;
	}

	/**
	 * Sets IP address info on this VLAN and
	 * sets the VLAN type to IP.
	 * <p>
	 * @param ipAddr The ip address info to set.
	 */
	public void setIpAddressInfo(DRIpAddressInfo ipAddr)
	{
		// The type is forced to 1, which toString shows as "IP", replacing any earlier type. A
		// null address still sets it.
		m_type = 1;
		m_ipAddressInfo = ipAddr;
	}

	/** NOTE: A deep copy of the protocol info is returned here by calling clone() on m_ipAddressInfo.
	 * @return A clone of the this object.
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
    	// Built with the default constructor, then the type is copied. The IP info is cloned, so
    	// the copy does not share it.
    	DRVLANProtocolConfiguration info = new DRVLANProtocolConfiguration();
    	info.m_type = m_type;
    	if (m_ipAddressInfo != null)
    		info.m_ipAddressInfo = (DRIpAddressInfo)m_ipAddressInfo.clone();
    	return info;
    }

    /**
     * @return A string representation of the IP/subnet info.
     * Will return <code>null</code> if the IP address
     * information is missing.
     */
    public String getIPSubnetInfo()
    {
    	String ret = null;
    	if(m_ipAddressInfo != null)
    	{
    		StringBuffer sb = new StringBuffer(28);
    		sb.append(m_ipAddressInfo.getIpAddress());
    		if(m_ipAddressInfo.getRouterNetMask() != null)
    		{
    			sb.append(" / ");
    			sb.append(m_ipAddressInfo.getRouterNetMask());
    		}
    		else if(m_ipAddressInfo.getDeviceNetMask() != null)
    		{
    			sb.append(" / ");
    			sb.append(m_ipAddressInfo.getDeviceNetMask());
    		}
    		ret = sb.toString();
    	}
    	return ret;
    }

	/**
	 * Return a string with a method appropriate for display to the user.
	 *
	 * @return a string with details about the class.
	 */
	public String toString()
	{
		String ret = "";
		// IP info, when present, is shown instead of the type name. Types other than 1, 2, 3 and
		// 101 give an empty string.
		if (m_ipAddressInfo != null)
		{
			ret = m_ipAddressInfo.toString();
		}
		else
		{
			switch (m_type)
			{
				case 1:
					ret = "IP";
					break;
				case 2:
					ret = "IPX";
					break;
				case 3:
					ret = "APPLETALK";
					break;
				case 101:
					ret = "Unspecified L3 Protocol";
					break;
			}
		}
		return ret;
	}
}
