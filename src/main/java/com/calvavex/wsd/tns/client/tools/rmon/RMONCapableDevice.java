package com.calvavex.wsd.tns.client.tools.rmon;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class for containing the details of an RMON capable device.
 */
public class RMONCapableDevice
{
	// the node info for this device
	private DRNodeInfo m_nodeInfo;
	// the device type info object for the device
	private DTDeviceTypeInfo m_deviceTypeInfo;
	
	// logger for this class
	private static Logger s_logger = Logger.getLogger(RMONCapableDevice.class.getName());

	/**
	 * Constructor for an RMONCapableDevice.
	 * 
	 * @param nodeInfo The node info for this device.
	 * @param deviceInfo The device type info for the device.
	 */
	public RMONCapableDevice(DRNodeInfo nodeInfo, DTDeviceTypeInfo deviceInfo)
	{
		// Neither argument is checked here. getNodeInfo users and getCommandLineParameters read
		// the node info without a null guard, and getSupportLevelForRMONGroup reads the device
		// type info without one.
		m_nodeInfo = nodeInfo;
		m_deviceTypeInfo = deviceInfo;
	}
	
	/**
	 * See if this device is equal to another device.
	 * 
	 * @param otherDevice The other device to compare with this one.
	 * @return Whether the RMONCapableDevices are equal.
	 */
	public boolean equals(RMONCapableDevice otherDevice)
	{
		// Identity is the node ID alone. A null node info or null ID on either side makes the
		// devices unequal, even to themselves. This takes an RMONCapableDevice, so it does not
		// override Object.equals.
		if ((m_nodeInfo != null) && (otherDevice.m_nodeInfo != null) && (m_nodeInfo.getId() != null) && (otherDevice.m_nodeInfo.getId() != null) && m_nodeInfo.getId().equals(otherDevice.m_nodeInfo.getId()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Get the node info for the device.
	 * 
	 * @return The node info for the device.
	 */
	public DRNodeInfo getNodeInfo()
	{
		return m_nodeInfo;
	}
	
	/**
	 * Find out whether the Device is a chassis.
	 * 
	 * @return Whether the Device is a chassis.
	 */
	public boolean isChassis()
	{
		boolean isChassis = false;
		
		if (m_deviceTypeInfo != null)
		{
			isChassis = (m_deviceTypeInfo.getIsChassis() == 0);
		}
		
		return isChassis;
	}
	
	/**
	 * Determine whether the device and TNS support HCRMON.
	 * 
	 * @return Whether HCRMON is supported.
	 *
	 */
	public boolean supportsHCRMON()
	{
		boolean supported = false;

		
		// get the HCRMON Minimum Agent Version attribute from the DeviceTypeInfo
		if (m_deviceTypeInfo != null)
		{
			// No device type info, or no minimum agent version, leaves HCRMON unsupported.
			String minimumHCRMONSupportedAgentVersion = m_deviceTypeInfo.getHCRMONSupportVersion();
	
			// if minimumHCRMONSupportedAgentVersion is empty or null then just return false
			if ((minimumHCRMONSupportedAgentVersion != null) &&
					(!minimumHCRMONSupportedAgentVersion.equals("")))
			{
			
				// check all units to see if the agent version comes before minimumHCRMONSupportedAgentVersion
				if ((m_nodeInfo.getUnits() != null) && (!m_nodeInfo.getUnits().isEmpty()))
				{
						
					// HCRMON is reported only when the node has at least one unit and no unit is
					// flagged. A node with no units gives false.
					boolean foundUnsupportedAgent = false;
					
					for (int i = 0; i < m_nodeInfo.getUnits().size(); i++)
					{
						DRUnitInfo currentUnit = (DRUnitInfo)m_nodeInfo.getUnits().elementAt(i);
						
						String currentUnitAgent = currentUnit.getAgentVersion();
						
						// A unit with no agent version counts as unsupported and ends the scan.
						if ((currentUnitAgent == null) || (currentUnitAgent.equals("")))
						{
							foundUnsupportedAgent = true;
							break;
						}						
						
						if (VersionUtils.compareVersions(minimumHCRMONSupportedAgentVersion,currentUnitAgent) < 0)
						{
							foundUnsupportedAgent = true;
							break;
						}
					}
					
					if (!foundUnsupportedAgent)
					{	
						supported = true;
					}
				}	
			}
		}
		
		return supported;
	}
	
	/**
	 * Get the support level of the device type for a given RMON group.
	 * 
	 * @param rmonGroupTag The group tag to be checked for support (one of RMON_STATISTICS_GROUP, 
	 * 					   RMON_HISTORY_GROUP, RMON_HOST_GROUP or RMON_MATRIX_GROUP).
	 * @return The support level (where 0 is unsupported and anything else is supported).
	 */
	public int getSupportLevelForRMONGroup(int rmonGroupTag)
	{
		int rmonGroupSupportLevel = 0;
		
		// An unrecognised tag falls to the default branch, which logs and returns 0. Callers read
		// 0 as unsupported.
		switch(rmonGroupTag)
		{
		case RMONCommandInterface.RMON_STATISTICS_GROUP:
		{
			rmonGroupSupportLevel = m_deviceTypeInfo.getRMONStatisticsSupportLevel();
			break;
		}
		
		case RMONCommandInterface.RMON_HISTORY_GROUP:
		{
			rmonGroupSupportLevel = m_deviceTypeInfo.getRMONHistorySupportLevel();
			break;
		}
				
		case RMONCommandInterface.RMON_HOST_GROUP:
		{
			rmonGroupSupportLevel = m_deviceTypeInfo.getRMONHostSupportLevel();
			break;
		}
								
		case RMONCommandInterface.RMON_MATRIX_GROUP:
		{
			rmonGroupSupportLevel = m_deviceTypeInfo.getRMONMatrixSupportLevel();
			break;
		}

		default:
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Unrecognized RMON group");
			}
			break;
		}
		
		return rmonGroupSupportLevel;
	}
	
	/**
	 * Check whether the device supports a given RMON group.
	 * 
	 * @param rmonGroup One of RMON_STATISTICS_GROUP, RMON_HISTORY_GROUP,
	 * 		  						    RMON_HOST_GROUP or RMON_MATRIX_GROUP
	 * @return Whether the device supports the RMON group.
	 */
	public boolean supportsRMONGroup(int rmonGroup)
	{
		// Any nonzero level counts as support, including negative values.
		return (getSupportLevelForRMONGroup(rmonGroup) != 0);
	}
	
	/**
	 * Check whether the device supports any of the RMON groups.
	 * 
	 * @return Whether the device supports any of the RMON groups.
	 */
	public boolean supportsAnyRMONGroup()
	{
		// This walks the tags by value from 1 to 4. It relies on the four group constants staying
		// consecutive, with STATISTICS lowest and MATRIX highest. A group outside that range is
		// never checked.
		for (int i = RMONCommandInterface.RMON_STATISTICS_GROUP; i <= RMONCommandInterface.RMON_MATRIX_GROUP; ++i)
		{
			if (getSupportLevelForRMONGroup(i) != 0)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Get the relevant command line parameters for this object.
	 * 
	 * @return A command line parameters object with the relevant parameters set.
	 */
	public RMONCommandLineParameters getCommandLineParameters()
	{
		DRNodeInfo nodeInfo = getNodeInfo();
		
		String deviceIpAddress = "";
		String deviceName = "";
		String deviceWriteCommunity = "";
		// No interface is chosen here, so -1 is passed on.
		int interfaceNumber = -1;
		boolean supportsHCRMON = true;
		
		deviceName = nodeInfo.getName();
		
		// Only the first IP address is used. With none, the address stays an empty string.
		if ((nodeInfo.getIpAddresses() != null) && (nodeInfo.getIpAddresses().size() > 0))
		{
			deviceIpAddress = nodeInfo.getIpAddressAt(0).toString();
		}
		
		// Without management info, the write community stays an empty string.
		if (nodeInfo.getMgmtInfo() != null)
		{
			deviceWriteCommunity = nodeInfo.getMgmtInfo().getSnmpWrite();
		}
		
		supportsHCRMON = supportsHCRMON();
		
		return new RMONCommandLineParameters(deviceIpAddress, deviceName, deviceWriteCommunity, interfaceNumber, supportsHCRMON);
	}
}
