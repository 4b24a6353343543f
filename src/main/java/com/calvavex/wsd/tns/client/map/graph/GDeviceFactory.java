/*
 * Static creation methods for devices. Each overload builds a GBTDevice with the matching
 * constructor arguments and returns it typed as GDevice, so callers depend only on the base class.
 */
package com.calvavex.wsd.tns.client.map.graph;

/**
 * To create GDevice type instances, use this class.
 */
public class GDeviceFactory
{
	private static final boolean m_bBottleTop = true;
	
	public static GDevice createDevice()
	{
		return (GDevice) new GBTDevice();
	}
	public static GDevice createDevice( String name )
	{
		return (GDevice)new GBTDevice(name);
	}
	public static GDevice createDevice(String name, int genericType, int specificType)
	{
		return (GDevice) new GBTDevice(name, genericType, specificType);
	}

}
