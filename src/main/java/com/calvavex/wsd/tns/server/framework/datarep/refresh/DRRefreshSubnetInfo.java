/*
 * Pairs one subnet with the devices assigned to it and a flag marking whether its mask was
 * inferred rather than reported; the device list starts empty and addDevice appends without
 * checking for duplicates.
 */
package com.calvavex.wsd.tns.server.framework.datarep.refresh;

import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.util.ArrayList;

public class DRRefreshSubnetInfo implements java.io.Serializable {
	private DRSubnetInfo m_subnetInfo;
	private boolean m_bInferred;
	private ArrayList m_deviceList;

	public DRRefreshSubnetInfo(DRSubnetInfo subnetInfo, boolean bInferred) {
		m_subnetInfo = subnetInfo;
		m_bInferred = bInferred;
		m_deviceList = new ArrayList();
	}

	public void addDevice(DRRefreshDeviceInfo device) { m_deviceList.add(device); }

	public ArrayList getDeviceList() { return m_deviceList; }

	public DRSubnetInfo getSubnetInfo() { return m_subnetInfo; }

	public boolean getIsInferred() { return m_bInferred; }
}
