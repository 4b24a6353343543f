/*
 * Base for discovery stages that each work over one subnet's node list. A caller first calls
 * initialise to hand over the subnet data, the client callback, the command queue, the refresh
 * list and the database, and then calls execute. execute runs a fixed order of hooks:
 * initialiseExecution, a counting pass, a request pass and completeExecution; subclasses change a
 * stage by overriding those hooks. The counting pass and the request pass both use
 * requestShouldBeMadeForNode, so the progress total matches the number of requests added. cancel
 * sets a flag that subclasses check in their callbacks, and it cancels whatever bulk requester a
 * subclass stored. The remaining helpers read settings from a resource bundle with fallbacks, look
 * up refresh-discovery data, choose node names and write user-log entries.
 */
package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;

import java.util.MissingResourceException;
import java.util.Vector;

abstract class DYDiscoveryStage
{
	/**
	 * cancel sets this to true and nothing in this class clears it; subclass callbacks test it so
	 * they stop reporting after a cancel.
	 */
	protected boolean m_bCancelled = false;
	protected DYSubnetData m_subnetData;
	protected DRSubnetInfo m_thisSubnet;
	protected DYDiscoveryStageClientInterface m_client;
	protected CMCommandQueue m_queue;
	/**
	 * Stays null unless a subclass assigns it, usually in initialiseExecution; cancel forwards to
	 * it only when it is non-null.
	 */
	protected BRBulkRequester m_bulkRequester;
	protected Vector m_discoveredSubnets;
	/**
	 * Zero until execute computes it, then sent as the total with each progress report.
	 */
	protected int m_maxReqCount = 0;
	protected boolean m_bFilterNon3Com;
	/**
	 * Null when no refresh list is given; getRefreshDeviceInfo and getDefaultName check for this.
	 */
	protected DRRefreshDeviceList m_refreshList;
	protected DBDatabaseAccessInterface m_db;
	protected DTDeviceTypesInterface m_dt;
	
	public DYDiscoveryStage()
	{
	}
	
	/**
	 * Must run before execute, because every hook reads these fields and m_thisSubnet is taken
	 * from subnetData here.
	 */
	public void initialise(
			DYSubnetData subnetData,
			DYDiscoveryStageClientInterface client,
			CMCommandQueue queue,
			Vector discoveredSubnets,
			DRRefreshDeviceList refreshList, 
			boolean bFilterNon3Com,
			DBDatabaseAccessInterface db)
	{
		m_subnetData = subnetData;
		m_thisSubnet = m_subnetData.getSubnetInfo();
		m_client = client;
		m_queue = queue;
		m_discoveredSubnets = discoveredSubnets;
		m_bFilterNon3Com = bFilterNon3Com;
		m_refreshList = refreshList;
		m_db = db;
		
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// Device-type lookup that maps a node's sysObjectID to its type information.
		m_dt =
			(DTDeviceTypesInterface)cf.getComponent(
					"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
	}
	
	public void execute()
	{
		initialiseExecution();
		
		// Counting before any request is added lets the client get a 0-of-N progress report before
		// the first completion arrives.
		setMaxReqCount(calculateMaxReqCount());		
		makeRequests();
		
		completeExecution();
	}
	
	protected void initialiseExecution()
	{
	}
	
	/**
	 * Do a pass thru each discovered node and see if a request
	 * should be made for the node for this stage.
	 */
	protected int calculateMaxReqCount()
	{
		int maxReqCount = 0;
		
		// The list size is read again on every iteration rather than cached.
		for (int i = 0; i < m_subnetData.getNodeList().size(); i++)
		{
			DRNodeInfo node = (DRNodeInfo)m_subnetData.getNodeList().elementAt(
				i);

			if (requestShouldBeMadeForNode(node))
				++maxReqCount;
		}
		
		return maxReqCount;
	}
	
	/**
	 * This routine should be overridden to determine if a request
	 * should be made for the node for the purpose of this stage.
	 */
	protected boolean requestShouldBeMadeForNode(DRNodeInfo node)
	{
		// With the default false, a stage that does not override this makes no requests and sends
		// no initial progress report.
		return false;
	}
	
	protected void makeRequests()
	{
		// Make the requests
		for (int i = 0; i < m_subnetData.getNodeList().size(); i++)
		{
			DRNodeInfo node = (DRNodeInfo)m_subnetData.getNodeList().elementAt(
				i);
			
			// Uses the same test as calculateMaxReqCount, so N nodes passing the test give N
			// requests, as long as the node list does not change between the two passes.
			if (requestShouldBeMadeForNode(node))
				addRequestToRequesterForNode(node);
		}
	}
	
	protected void addRequestToRequesterForNode(DRNodeInfo node)
	{
	}
	
	protected void completeExecution()
	{
	}
	
	public void cancel()
	{
		m_bCancelled = true;
		
		if (m_bulkRequester != null)
			m_bulkRequester.cancel();
	}
	
	/**
	 * Reads an integer setting from the DiscoveryMetrics bundle. A missing key or a value that is
	 * not a number returns defVal. For example, " 25 " is trimmed and parsed to 25, and "abc"
	 * returns defVal.
	 */
	int getDefaultMetric(String keyName, int defVal)
	{
		String strVal = null;
		
		try
		{
			ResourceHandler rb =
				ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.discovery.DiscoveryMetrics");
			
			strVal = rb.getString(keyName);
		}
		catch (MissingResourceException e)
		{
		}
		
		if (strVal != null) {
			try
			{
				strVal = strVal.trim();
				// defVal is replaced only when the parse succeeds.
				defVal = Integer.parseInt(strVal);
			}
			catch (NumberFormatException e2)
			{
			}
		}

		
		return defVal;
	}

	/**
	 * Works like getDefaultMetric, but the bundle string is returned untrimmed and unparsed
	 * whenever the key exists.
	 */
	String getDefaultString(String keyName, String defVal) {
		String strVal = null;
		
		try
		{
			ResourceHandler rb =
				ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.discovery.DiscoveryMetrics");
			
			strVal = rb.getString(keyName);
		}
		catch (MissingResourceException e)
		{
		}

		if (strVal != null) {
			defVal = strVal;
		}
		return defVal;
	}
	
	/**
	 * Stores the request count and, if it is positive, reports zero
	 * completed requests to the client.
	 */
	void setMaxReqCount(int maxReqCount)
	{
		m_maxReqCount = maxReqCount;
		// A stage with zero requests sends no progress report at all.
		if (m_maxReqCount > 0) {
			m_client.stageProgressStatus(this, 0, m_maxReqCount);
		}
	}
	
	/**
	 * Returns true if device is a 3Com device.
	 */
	boolean is3ComDevice(DRNodeInfo nodeInfo)
	{
		DTDeviceTypeInfo typeInfo =
			m_dt.getDeviceType(
					nodeInfo.getSysObjectID());

		return (typeInfo.getIs3ComDevice() == 0);
	}
	
	/**
	 * Returns the refresh device info for an IP Address if it exists.
	 */
	DRRefreshDeviceInfo getRefreshDeviceInfo(DRIpAddress ipAddress)
	{
		DRRefreshDeviceInfo devInfo = null;
		if (m_refreshList != null)
		{
			devInfo =
				m_refreshList.getDevice(ipAddress);
		}
		return devInfo;
	}
	
	/**
	 * Returns a name for the node. The preference is a name supplied by a
	 * refresh discovery. Barring that, the node's default name is used.
	 */
	String getDefaultName(DRNodeInfo nodeInfo)
	{
		// Any non-null name from the refresh list is used, and determineDefaultName is called only
		// when there is none.
		String name = null;
		if (m_refreshList != null)
		{
			DRRefreshDeviceInfo importInfo = 
				m_refreshList.getDevice(nodeInfo.getIpAddressAt(0));
			

			if (importInfo != null)
			{
				if (importInfo.getName() != null)
				{
					name = importInfo.getName();
				}
			}
		}

		if (name == null)
		{
			name = nodeInfo.determineDefaultName();

		}
		return name;
	}
	
	/**
	 * Logs one device entry with the node's name and its first IP and MAC address; an address is
	 * null when the node has none.
	 */
	static void userLog(
			int ID,
			DRNodeInfo nodeInfo)
	{
		String name = nodeInfo.getName();
		DRIpAddress ip = null;
		DRMacAddress mac = null;
		if (nodeInfo.getNumIpAddrs() > 0)
		{
			ip = nodeInfo.getIpAddressAt(0);
		}
		if (nodeInfo.getNumMacAddrs() > 0)
		{
			mac = nodeInfo.getMacAddressAt(0);
		}
		
		ULDevInfo devInfo =
			new ULDevInfo(
				name, ip, mac);
		
		Vector devList = new Vector();
		devList.addElement(devInfo);

		ULUserLog.userLog(ID, devList);
	}
	
	static void userLog(
			int ID,
			DRNodeInfo nodeInfo,
			NMSizingInterface sizingIf,
			int filter)
	{
		Vector unitInfos = new Vector();
		Vector supportedVersions = new Vector();
		// The two vectors are output parameters that sizingIf fills for the given filter.
		sizingIf.getAgentVersionDetails(filter, unitInfos, supportedVersions);
		
		// Version details exist, so a fuller entry is logged that also carries the device-type
		// name looked up from the sysObjectID.
		if (unitInfos.size() > 0) {			
			String name = nodeInfo.getName();
			DRIpAddress ip = null;

			if (nodeInfo.getNumIpAddrs() > 0)
			{
				ip = nodeInfo.getIpAddressAt(0);
			}
		
			CFComponentFactory cf = CFComponentFactory.getComponentFactory();
			DTDeviceTypesInterface dt =
				(DTDeviceTypesInterface)cf.getComponent(
						"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
			
			String s = dt.getDeviceType(
					nodeInfo.getSysObjectID()).getName();
			
			ULDevInfo devInfo = 
				new ULDevInfo(
					name, s, ip, unitInfos, supportedVersions);
				
			Vector devList = new Vector();
			devList.addElement(devInfo);

			ULUserLog.userLog(ID, devList);
		}
		else
		{
			// No unit details came back, so this falls back to the plain name, IP and MAC entry.
			userLog(ID, nodeInfo);
		}
	}
}
