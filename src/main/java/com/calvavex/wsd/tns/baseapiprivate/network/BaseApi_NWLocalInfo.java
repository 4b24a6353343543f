package com.calvavex.wsd.tns.baseapiprivate.network;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWLocalInfoInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;

import java.util.Enumeration;
import java.util.Vector;

//=============================================================================
// BaseApi_NWLocalInfo
//=============================================================================
/**
* BaseApi_NWLocalInfo holds information about the local network interface.
*
* This object is simply a wrapper around an NWLocalInfo object and
* returns copies of the values held in the wrapped object.
*/
public class BaseApi_NWLocalInfo implements BaseApi_NWLocalInfoInterface
{
  /**
   * baseLocalInfo must not be null. Every getter reads through this reference without a check, so
   * each call reflects the wrapped object's state at that moment.
   */
  private NWLocalInfo m_localInfo;

//=============================================================================
// Constructor
//=============================================================================
  public BaseApi_NWLocalInfo(NWLocalInfo baseLocalInfo)
  {
    m_localInfo = baseLocalInfo;
  }

//=============================================================================
// getIpAddress
//=============================================================================
/**
* Get the IP address of this network interface. The address is returned as a
* string in dotted quad notation.
*/
  public String getIpAddress()
  {
    DRIpAddress drIpAddr = m_localInfo.getIpAddress();
    // A missing address gives null rather than an empty string, so callers must test for null
    // before parsing.
    return (drIpAddr == null) ? null : drIpAddr.toString();
  }

//=============================================================================
// getMacAddress
//=============================================================================
/**
* Get the MAC address of this network interface. If the MAC address is not
* available, null is returned.
*/
  public String getMacAddress()
  {
    DRMacAddress drMacAddr = m_localInfo.getMacAddress();
    return (drMacAddr == null) ? null : drMacAddr.toString();
  }

//=============================================================================
// getSubnetMask
//=============================================================================
/**
* Get the subnet mask for this interface. The mask is returned as a string in
* dotted quad notation. If the subnet mask is not available, null is returned.
*/
  public String getSubnetMask()
  {
    DRIpAddress drIpAddr = m_localInfo.getSubnetMask();
    return (drIpAddr == null) ? null : drIpAddr.toString();
  }

//=============================================================================
// getRouters
//=============================================================================
/**
* Get a list of the routers for this interface. The routers are returned in a
* vector of strings, each string using dotted quad notation.
*/
  public Vector getRouters()
  {
    // There is no null check here, unlike the single-address getters. The wrapped object must
    // return a vector, even an empty one.
    Vector drIpAddrs = m_localInfo.getRouters();
    // The result is presized to the source count and holds one string per router, in source order.
    // An empty source gives an empty vector, never null.
    Vector ipAddrs = new Vector(drIpAddrs.size());
    Enumeration e = drIpAddrs.elements();
    while (e.hasMoreElements())
    {
      // Every element must be a DRIpAddress; any other type throws ClassCastException here.
      DRIpAddress drIpAddr = (DRIpAddress)e.nextElement();
      String ipAddr = drIpAddr.toString();
      ipAddrs.addElement(ipAddr);
    }
    return ipAddrs;
  }

//=============================================================================
// getNumIps
//=============================================================================
/**
* Get the number of IP addresses associated with this interface.
*/
  public int getNumIps()
  {
    return m_localInfo.getNumIps();
  }

//=============================================================================
// getIfIndex
//=============================================================================
/**
*	Returns the interface's index.
*
* @return interface's index.
*/
	public int getIfIndex()
	{
		return m_localInfo.getIfIndex();
	}
}
