package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * This interface is used by a discovery stage to give feedback to its caller.
 */
public interface DYDiscoveryStageClientInterface
{
	/** 
	 * This will be called for a discovered node.
	 * 
	 * @param subnetData this will contain details of the subnet information.
	 * @param nodeInfo this will contain details of the node.
	 * @param nodeName this will contain a default name of the node.
	 * 
	 */
	public void discoveredNode(
			DYSubnetData subnetData,
			DRNodeInfo nodeInfo, 
			String nodeName);
	
	/**
	 * This routine counts a node.
	 */
	public void countNode(
			DRNodeInfo nodeInfo, boolean bAgentExists);

	/**
	 * This will be called to indicate that the stage completed another request.
	 */
	public void stageProgressStatus(DYDiscoveryStage stage, 
		int numDone, int maxReqCount);

	/** 
	 * This will be called to indicate that sizing completed another request.
	 * 
	 */
	public void sizingProgressStatus(
		int numDone, int maxReqCount);

	/**
	 * This will be called to indicate that a stage has completed.
	 */
	public void stageCompleted(DYDiscoveryStage stage);

	/**
	 * Default community lists for stages. A null array is treated as empty by the capability
	 * stage, and a subnet's own strings or refresh data replace them there.
	 */
	public String[] getReadCommunity();

	public String[] getWriteCommunity();
	
	public String getPhoneUser();
	public String getPhonePassword();

	/**
	 * Same query as the tool's discoverSpecifiedSubnets().
	 */
	public boolean discoverSpecifiedSubnets();
}
