package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.columns.NodeContainerInterface;

/**
 * DeviceEntry is a wrapper around the device id, and the configuration summary object.
 */
public class DeviceEntry implements NodeContainerInterface
{

	private DRNodeID m_nodeID; // ID of the node that is stored
	/**
	 * The summary is shared, not copied, so it reflects errors added after this entry was made.
	 */
	private ConfigurationSummary m_summary; // config summary that is stored

	/**
	 * Construct an entry.
	 */
	public DeviceEntry(DRNodeID nodeID, ConfigurationSummary summary)
	{
		m_nodeID = nodeID;
		m_summary = summary;
	}

	/**
	 * Get the ID of the node.
	 */
	public DRNodeID getNodeID()
	{
		return m_nodeID;
	}

	/**
	 * Get the configuration summary.
	 */
	public ConfigurationSummary getSummary()
	{
		return m_summary;
	}
	
	/**
	 * Return the DRNodeInfo for this node.
	 */
	public DRNodeInfo getNodeInfo()
	{
		// The node is looked up on each call by a linear scan. The result is null if the ID is not
		// among the summary's nodes.
		return m_summary.getNodeInfo(m_nodeID);
	}
}
