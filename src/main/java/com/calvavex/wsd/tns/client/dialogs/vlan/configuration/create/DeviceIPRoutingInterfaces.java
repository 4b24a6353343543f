/*
 * Holds one device's node info and the IP interfaces to create on it, in the order they were
 * added. Each constructor seeds the list with one interface: the three-argument form marks it
 * primary, and the four-argument form takes the flag. addIPInterface appends more interfaces,
 * which are not primary unless a flag says otherwise.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.IPInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to represent the IP Routing Interfaces that should be created for a specific device
 */
public class DeviceIPRoutingInterfaces {
	private DRNodeInfo m_deviceInfo;
	private List m_ipInterfaces = new ArrayList(1);

	public DeviceIPRoutingInterfaces(DRNodeInfo nodeInfo, DRIpAddress ipAddress, DRIpAddress subnetMask) {
		m_deviceInfo = nodeInfo;
		m_ipInterfaces.add(new IPInterface(ipAddress, subnetMask, true));
	}


	public DeviceIPRoutingInterfaces(DRNodeInfo nodeInfo, DRIpAddress ipAddress, DRIpAddress subnetMask,
									 boolean isPrimary) {
		m_deviceInfo = nodeInfo;
		m_ipInterfaces.add(new IPInterface(ipAddress, subnetMask, isPrimary));
	}


	/**
	 * The two-argument form always adds the interface as not primary.
	 */
	public void addIPInterface(DRIpAddress ipAddress, DRIpAddress subnetMask) {
		m_ipInterfaces.add(new IPInterface(ipAddress, subnetMask, false));
	}
	

	public void addIPInterface(DRIpAddress ipAddress, DRIpAddress subnetMask, boolean isPrimary) {
		m_ipInterfaces.add(new IPInterface(ipAddress, subnetMask, isPrimary));
	}
	
	
	/**
	 * @return the device info
	 */
	DRNodeInfo getDeviceInfo() {
		return m_deviceInfo;
	}

	
	/**
	 * @return The IP Interfaces for this device
	 */
	IPInterface[] getIpInterfaces() {
		// Returns a new array in insertion order, so changing the array does not change the stored
		// list.
		return (IPInterface[]) m_ipInterfaces.toArray(new IPInterface[0]);
	}

}
