package com.calvavex.wsd.tns.baseapipublic.network;

import java.util.Vector;

/**
* This is the interface to an object which contains information about
* local storage for NetLink.
* 
*/
public interface BaseApi_NWLocalInfoInterface
{
	/** 
	* Return the IP address of the machine NetLink is installed on.
	* @return The IP address of the machine NetLink is installed on.
	*/
	public String getIpAddress();

	/** 
	* Return the MAC address of the machine NetLink is installed on.
	* @return The MAC address of the machine NetLink is installed on.
	*/
	public String getMacAddress();

	
	/** 
	* Return the subnet mask used for the machine NetLink is installed on.
	*/
	public String getSubnetMask();


	/** 
	* Return a vector of zero or more candidate router strings for this machine.
	*/
	public Vector getRouters();



	/** 
	* Return the number of IP addresses installed on this machine (as opposed
	* to having a different IP depending on how it is viewed).
	*/
	public int getNumIps();



	/** 
	* Return the IF index of the adapter this local information is for.
	*/
	public int getIfIndex();
}
