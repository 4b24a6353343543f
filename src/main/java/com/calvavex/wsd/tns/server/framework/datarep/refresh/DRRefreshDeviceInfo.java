/*
 * Holds one device's address, mask, object id, SNMP communities and name for a refresh, built
 * either from a discovered node or from text fields. The text constructor records a numeric error
 * status instead of throwing, and stops parsing at the first bad field, so callers check
 * getErrorStatus before trusting the parsed values.
 */
package com.calvavex.wsd.tns.server.framework.datarep.refresh;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

public class DRRefreshDeviceInfo implements java.io.Serializable {
	/**
	 * Values returned by getErrorStatus; each nonzero value names the first field that failed to
	 * parse.
	 */
	public static final int ERROR_OK = 0;
	public static final int ERROR_IP_ADDRESS = 1;
	public static final int ERROR_SUBNET_MASK = 2;
	public static final int ERROR_SYS_OBJECT_ID = 3;

	private int m_error;
	private DRIpAddress m_ipAddress;
	private DRIpAddress m_subnetMask;
	private DRDotDecString m_sysObjectID;
	private String m_readCommunity;
	private String m_writeCommunity;
	private String m_name;
	private DRNodeInfo m_nodeInfo;
	private DRRefreshSubnetInfo m_conflictingSubnet; // set if the subnet this device thinks it is on
											// conflicts with a subnet whose addresses it appears to be within

	public DRRefreshDeviceInfo(DRNodeInfo nodeInfo) {
		// Only the node's first IP entry is used; its mask is copied only when the node has
		// management info, otherwise m_subnetMask stays null.
		DRIpAddressInfo ipInfo = nodeInfo.getIpInfoAt(0);
		m_ipAddress = ipInfo.getIpAddress();
		if (nodeInfo.getMgmtInfo() != null)
			m_subnetMask = ipInfo.getDeviceNetMask();
		m_name = nodeInfo.getName();
		m_nodeInfo = nodeInfo;

		m_error = ERROR_OK;
	}

	public DRRefreshDeviceInfo(String ip, String snMask, String readComm, String writeComm,
			String oid, String name)
	{
		m_error = ERROR_OK;
		
		m_ipAddress = new DRIpAddress();
		
		// Once one field fails, later checks are skipped: a bad ip with a valid mask gives
		// ERROR_IP_ADDRESS and leaves the mask null.
		if (!m_ipAddress.setValue(ip))
			m_error = ERROR_IP_ADDRESS;
		
		if (m_error == ERROR_OK)
		{
			// A null or empty mask or object id is optional and leaves that field null without an
			// error.
			if ((snMask != null) && (snMask.length() != 0))
			{
				m_subnetMask = new DRIpAddress();
				if (!m_subnetMask.setValue(snMask))
					m_error = ERROR_SUBNET_MASK;
			}
		}
		
		if (m_error == ERROR_OK)
		{
			if ((oid != null) && (oid.length() != 0))
			{
				m_sysObjectID = new DRDotDecString();
				if (!m_sysObjectID.setValue(oid))
					m_error = ERROR_SYS_OBJECT_ID;
			}
		}
		
		// Communities and name are stored even when parsing failed.
		m_readCommunity = readComm;
		m_writeCommunity = writeComm;
		m_name = name;
	}

	public int getErrorStatus() { return m_error; }
	public DRIpAddress getIpAddress() { return m_ipAddress; }
	public DRIpAddress getSubnetMask() { return m_subnetMask; }
	public DRDotDecString getSysObjectID() { return m_sysObjectID; }
	public String getName() { return m_name; }
	public String getReadCommunity() { return m_readCommunity; }
	public String getWriteCommunity() { return m_writeCommunity; }
	public DRNodeInfo getNodeInfo() { return m_nodeInfo; }
	public void setConflictingSubnet(DRRefreshSubnetInfo subnetInfo) { m_conflictingSubnet = subnetInfo; }
	public DRRefreshSubnetInfo getConflictingSubnet() { return m_conflictingSubnet; }
}
