package com.calvavex.wsd.tns.server.framework.datarep.refresh;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a list of devices, together with their IP address information.
 */
public class DRRefreshDeviceList implements java.io.Serializable {
	/**
	 * Holds devices not yet placed on a subnet. assignDevicesToSubnets removes each device it
	 * places, so whatever remains belongs to no subnet.
	 */
	private ArrayList m_subnets = new ArrayList();
	private ArrayList m_temporaryDeviceList = new ArrayList();
	private ArrayList m_problemDevices = new ArrayList();
	private HashMap m_ipToDevice = new HashMap();

	public ArrayList getSubnets() { return m_subnets; }

	/**
	 * Add information for an device. This is typically invoked when 
	 * reading in the IP address information for a device from a file
	 */
	public int addDeviceInfo(String ip, String snMask, String readComm, String writeComm,
			String oid, String label) {
		DRRefreshDeviceInfo deviceInfo = new DRRefreshDeviceInfo(ip, snMask, readComm, writeComm, oid, label);
		int ret = deviceInfo.getErrorStatus();
		// Only error-free devices are kept. A device that fails parsing is dropped, and the caller
		// gets only its error code.
		if (ret == DRRefreshDeviceInfo.ERROR_OK)
			m_temporaryDeviceList.add(deviceInfo);
		return ret;		
	}

	/**
	 * Add information for an device. This is typically invoked when 
	 * updating the data repository from the MIBs
	 */	
	public int addDeviceInfo(DRNodeInfo nodeInfo) {
		DRRefreshDeviceInfo deviceInfo = new DRRefreshDeviceInfo(nodeInfo);
		int ret = deviceInfo.getErrorStatus();
		if (ret == DRRefreshDeviceInfo.ERROR_OK)
			m_temporaryDeviceList.add(deviceInfo);
		return ret;		
	}
	
	/**
	 * Once all the device info has been added via successive calls to the
	 * above addDeviceInfo methods, this function should be called to 
	 * process the data to ensure sanity and ap usage
	 */
	public void processDeviceList() {
		//
		// Stage 1: Construct subnets
		//
		constructSubnets(false);
		//
		// Stage 2: Assign devices to subnets
		//
		assignDevicesToSubnets();
		//
		// No device should remain... if so, construct a fast and loose "everything else" group
		//
		if (m_temporaryDeviceList.size() != 0) {
			DRSubnetInfo subnet = new DRSubnetInfo();
            
            DRIpAddress ipAddr = new DRIpAddress();
            ipAddr.setValue("0.0.0.0");
            
            DRIpAddress netMask = new DRIpAddress();
            netMask.setValue("255.255.255.255");
            
            subnet.setIpAddress(ipAddr);
            subnet.setSubnetMask(netMask);
			DRRefreshSubnetInfo subnetInfo = new DRRefreshSubnetInfo(subnet, true);
			for (int i = 0; i < m_temporaryDeviceList.size(); i++) {
				subnetInfo.addDevice((DRRefreshDeviceInfo)m_temporaryDeviceList.get(i));
			}
			m_subnets.add(subnetInfo);
		}
	}

	/**
	 * When bGuessSubnetMasks is true, a device with no mask gets 255.255.255.0. processDeviceList
	 * passes false, so devices without a mask create no subnet.
	 */
	private void constructSubnets(boolean bGuessSubnetMasks) {
		for (int i = 0; i < m_temporaryDeviceList.size(); i++) {
			DRRefreshDeviceInfo deviceInfo = (DRRefreshDeviceInfo)m_temporaryDeviceList.get(i);
			//
			// We are interested only in devices whose subnet masks have been set..
			//
			DRIpAddress netMask = deviceInfo.getSubnetMask();
			DRIpAddress deviceIp = deviceInfo.getIpAddress();

			boolean bAssigned = false;
			for (int j = 0; j < m_subnets.size(); j++) {
				DRRefreshSubnetInfo subnetInfo = (DRRefreshSubnetInfo)m_subnets.get(j);
				if (subnetInfo.getSubnetInfo().isOnSubnet(deviceIp)) {
					bAssigned = true;
					break;
				}
			}
			
			if (!bAssigned) {
				boolean bInferred = false;
				if (bGuessSubnetMasks) {
					if (netMask == null) {
						netMask = new DRIpAddress();
						netMask.setValue("255.255.255.0");
						bInferred = true;
					}
				}
				
				if (netMask != null) {
					DRSubnetInfo subnet = new DRSubnetInfo();
					subnet.setIpAddress(deviceIp);
					subnet.setSubnetMask(netMask);
					subnet.normalise();
					
					DRRefreshSubnetInfo subnetInfo = new DRRefreshSubnetInfo(subnet, bInferred);
					//
					// Existing subnets that lie within the new subnet are replaced by it
					//
					for (int j = 0; j < m_subnets.size(); j++) {
						DRRefreshSubnetInfo existingSubnet = (DRRefreshSubnetInfo)m_subnets.get(j);
						if (subnet.isOnSubnet(existingSubnet.getSubnetInfo().getIpAddress())) {
							m_subnets.remove(j);
							// Steps back so the element shifted into slot j is not skipped.
							j--;
						}
					}
					m_subnets.add(subnetInfo);
				}
			}
		}
	}

	private void assignDevicesToSubnets() {
		for (int i = 0; i < m_temporaryDeviceList.size(); i++) {
			DRRefreshDeviceInfo deviceInfo = (DRRefreshDeviceInfo)m_temporaryDeviceList.get(i);
			//
			// We're interested only in devices where we know the subnet mask
			//
			DRIpAddress netMask = deviceInfo.getSubnetMask();
			DRIpAddress deviceIp = deviceInfo.getIpAddress();
			
			//
			// Add this guy to our ip->device map. We do this irrespective of
			// subnet information, so that we could potentially catch other nodes
			// on a cisco device nat pool (which doesn't give specific info about
			// the pool netmask, so we may not associate it with any subnet)
			//
			m_ipToDevice.put(deviceIp, deviceInfo);

			// The first subnet containing the address wins.
			for (int j = 0; j < m_subnets.size(); j++) {
				DRRefreshSubnetInfo subnetInfo = (DRRefreshSubnetInfo)m_subnets.get(j);
				if (subnetInfo.getSubnetInfo().isOnSubnet(deviceIp)) {
					if (netMask != null) {
						// A mask that differs from the subnet's marks the device as a problem, but
						// the device is still placed on that subnet.
						if (!subnetInfo.getSubnetInfo().getSubnetMask().equals(netMask)) {
							deviceInfo.setConflictingSubnet(subnetInfo);
							m_problemDevices.add(deviceInfo);
						}
					}
					
					subnetInfo.addDevice(deviceInfo);
					m_temporaryDeviceList.remove(i);
					// Compensates for the removal at i so the next device is not skipped.
					i--;
					break;
				}
			}
			
			//
			// This node might be on multiple subnets
			// This is handled by caching all IPs for such nodes in a map
			// from IP and remembering only a single DRIpAddressInfo...
			//
			DRNodeInfo nodeInfo = deviceInfo.getNodeInfo();
			if ((nodeInfo != null) && (nodeInfo.isOnMultipleSubnets()))
			{
				// only nodes with capability bit 8 set
				if ((nodeInfo.getCapabilities() & DRNodeInfo.ROUTING) != 0)
				{
					// Starts at 1, skipping the first address. Each extra address maps to this
					// device and adds it to the first subnet containing that address, so a device
					// can appear in several subnet lists.
					for (int ipNum = 1; ipNum < nodeInfo.getNumIpAddrs(); ipNum++)
					{
						DRIpAddress additionalIp = nodeInfo.getIpAddressAt(ipNum);
						m_ipToDevice.put(additionalIp, deviceInfo);
						for (int j = 0; j < m_subnets.size(); j++) {
							DRRefreshSubnetInfo subnetInfo = (DRRefreshSubnetInfo)m_subnets.get(j);
							if (subnetInfo.getSubnetInfo().isOnSubnet(additionalIp)) {
								subnetInfo.addDevice(deviceInfo);
								break;
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Returns devices that lie on a subnet that is ERRONOUSLY 
	 * interpreted by the device to be different from their subnet mask.
	 * E.g., some Cisco devices assume their subnet is 255.255.255.0
	 * when this isn't the case. These guys cause treeamps nodes to
	 * appear to be ON MULTIPLE SUBNETS erroneously.
	 */
	public ArrayList getProblemDevices() {
		// Returns the stored list itself. It fills only during processDeviceList.
		return m_problemDevices;
	}

	public DRRefreshDeviceInfo getDevice(DRIpAddress ipAddress) {
		// Returns null when no device has this address. A later device with the same address
		// replaces an earlier one.
		return (DRRefreshDeviceInfo)m_ipToDevice.get(ipAddress);
	}

	public void debugPrint() {
		System.out.println("Imported subnet info:");
		System.out.println("\tNum subnets = " + m_subnets.size());
		System.out.println("\tNum problem devs = " + getProblemDevices().size());
		for (int i = 0; i < m_subnets.size(); i++) {
			DRRefreshSubnetInfo subnetInfo = (DRRefreshSubnetInfo)m_subnets.get(i);
			System.out.println("\t\tSubnet = " + subnetInfo.getSubnetInfo().toString());
			
			ArrayList devList = subnetInfo.getDeviceList();
			System.out.println("\t\t\tNum devs = " + devList.size());
			for (int j = 0; j < devList.size(); j++) {
				DRRefreshDeviceInfo devInfo = (DRRefreshDeviceInfo)devList.get(j);
				System.out.println("\t\t\t Device = " + devInfo.getIpAddress().toString() + 
						", " + devInfo.getName());
			}
		}
	}

	public static void main(String args[]) {
		String testData[][] = {
			{"1.3.4.5", null, "public", "private", "1.2", "eric"}, // orphan
			{"1.2.3.7", "255.255.255.0", "public", "private", "1.2", "simon"}, // new subnet
			{"1.2.2.5", "255.255.0.0", "public", "private", "1.2", "bert"}, // 2 overlapping subnets
			{"1.2.4.4", "255.255.255.0", "public", "private", "1.2", "fred"}, // new subnet within existing
		};

		DRRefreshDeviceList importList = new DRRefreshDeviceList();
		for (int i = 0; i < testData.length; i++) {
			importList.addDeviceInfo(testData[i][0], testData[i][1], testData[i][2], testData[i][3],
					testData[i][4], testData[i][5]);
		}
		importList.processDeviceList();
		importList.debugPrint();
	}
}
