/*
 * A query for the local host's network details. constructData sends 12 bytes: the standard header,
 * then the configured maximum router count, which defaults to 5. decodeData skips four bytes and
 * then reads NUL-terminated text fields: subnet mask, MAC address, local IP, IP count, and router
 * addresses up to len. An empty field leaves its value as it was.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;

import java.util.Vector;

public class NWLocalInfo extends NWGenQueryInfo {
	private DRIpAddress m_IpAddress;
	private DRIpAddress m_subnetMask;
	private Vector m_routers;
	private DRMacAddress m_macAddress;
	private int m_ifIndex = -1;
	private int m_numIps = 0;
	
	
	NWLocalInfo(int retries, int timeout)
	{
		// There is no target address, so the base address is null; the local IP is kept in its own
		// field.
		super(null, retries, timeout);
	}
	
	void setLocalIp(String ipAddr)
	{
		m_IpAddress = new DRIpAddress();
		// If the text is rejected, the field is set back to null.
		if ( !m_IpAddress.setValue(ipAddr) )
			m_IpAddress = null;
	}

	byte[] constructData(int reqID)
	{
		// allocate memory to copy data to
		byte[] data = new byte[12];
		// add the header to the data package
		addHeader(data, NWGenQueryInfo.LOCAL_INFO, reqID);
		// add the number of routers to be returned
		int maxRouters = NWNetworkAccess.getDefaultMetric("max_local_routers", 5);
		// Lowest byte first, like the header, so 5 routers gives 5,0,0,0.
		data[8] = (byte)(maxRouters & 0x000000FF);
		data[9] = (byte)((maxRouters >> 8) & 0x000000FF);
		data[10] = (byte)((maxRouters >> 16) & 0x000000FF);
		data[11] = (byte)((maxRouters >> 24) & 0x000000FF);
		
		return data;
	}
	
	void decodeData(byte[] data, int len)
	{
		// get the net mask
		StringBuffer netMask = new StringBuffer();
		int pos = 4;
		pos = getString(data, pos, netMask);
		if ( netMask.length() != 0 ) 
		{
			m_subnetMask = new DRIpAddress();
			m_subnetMask.setValue(netMask.toString());
		}
		// get the mac address
		StringBuffer macAddress = new StringBuffer();
		pos = getString(data, pos, macAddress);
		if ( macAddress.length() != 0 )
		{
			m_macAddress = new DRMacAddress();
			m_macAddress.setValue(macAddress.toString());
		}
		// get the local IP
		StringBuffer ipAddr = new StringBuffer();
		pos = getString(data, pos, ipAddr);
		if ( ipAddr.length() != 0 )
		{
			m_IpAddress = new DRIpAddress();
			m_IpAddress.setValue(ipAddr.toString());
		}
		// get the number of IPs
		StringBuffer numIps = new StringBuffer();
		pos = getString(data, pos, numIps);
		if ( numIps.length() != 0 )
		{
			// Non-numeric text here throws NumberFormatException out of decodeData.
			m_numIps = Integer.parseInt(numIps.toString());
		}
		// get the routers
		m_routers = new Vector();
		// Each getString call moves pos forward at least one byte, so the loop ends. Router text
		// that setValue rejects is dropped.
		while ( pos < len )
		{
			// get the next router string
			StringBuffer router = new StringBuffer();
			pos = getString(data, pos, router);
			if ( router.length() != 0 )
			{
				DRIpAddress routerAddress = new DRIpAddress();
				if (routerAddress.setValue(router.toString()))
					m_routers.addElement(routerAddress);
			}
		}
	}
	
	/**
	 * Reads up to a NUL or the array end and returns the index after it. For bytes 'a','b',0 read
	 * from 0, it returns 3.
	 */
	private int getString(byte[] input, int pos, StringBuffer output)
	{
		while ( pos < input.length && input[pos] != 0 )
		{
			output.append((char)input[pos]);
			pos++;
		}
		return pos + 1;
	}
	
	public DRIpAddress getIpAddress() 
	{ 
		return m_IpAddress; 
	}
	public DRMacAddress getMacAddress()
	{ 
		return m_macAddress; 
	}
	public DRIpAddress getSubnetMask() 
	{ 
		return m_subnetMask; 
	}
	public Vector getRouters() 
	{ 
		return m_routers; 
	}
	public int getNumIps() 
	{
		return m_numIps;
	}
	public int getIfIndex() 
	{
		return m_ifIndex;
	}
}
