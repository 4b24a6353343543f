package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

/**
 * This interface describes what an abstract progress sink does
 */
public interface DYDiscoveryProgressSink

{



    /**
     * Inform the sink of when the discovery of a subnet is started.
     * 
     * @param caller the calling DYDiscoveryTool object
     * @param subnetInfo the DRSubnetInfo instance for the subnet about to be
     * discovered.
     * @param subnetQueue the list of subnets
     */
    public void subnetDiscoveryStarting(
        CFSinkMultiplexer caller, 
        DRSubnetInfo subnetInfo,
        DYSubnetList subnetQueue);

    /**
     * Inform the sink that subnets have been added to be discovered.
     * 
     * @param caller the calling DYDiscoveryTool object
     * @param numSubnetsAdded the number of subnets added
     */
    public void subnetDiscoverySubnetAdded(
        CFSinkMultiplexer caller, 
        int numSubnetsAdded);

    /** 
     * Inform the sink of when a subnet discovery has finished.
     * 
     * @param caller the calling DYDiscoveryTool
     * @param subnetInfo the DRSubnetInfo object representing the subnet
     * @param bCancelled true if cancelled
     *
     */
    public void subnetDiscoveryFinished(
        CFSinkMultiplexer caller, DRSubnetInfo subnetInfo, boolean bCancelled);

    /** 
     * Inform the sink of a discovered node.
     *
     * @param caller the calling DYDiscoveryTool
     * @param subnetInfo the DRSubnetInfo object representing the subnet
     * @param nodeInfo the DRNodeInfo object representing the node
     * @param nodeName the name of the node
     *
     */
    public void discoveredNode(
            CFSinkMultiplexer caller,
            DRSubnetInfo subnetInfo,
            DRNodeInfo nodeInfo, 
            String nodeName);

    /**
     * Inform the sink of the progress for a stage in the discovery.
     *
     * @param caller the calling DYDiscoveryTool
     * @param subnetInfo the subnet the stage is on
     * @param stageName the name of the stage
     * @param numCompleted the number of items completed in the stage
     * @param numTotal the total number of items to go
     * @param stageNum the stage number
     * @param totalStages the total number of stages 
     */    
    public void stageProgressStatus(
        CFSinkMultiplexer caller,
        DRSubnetInfo subnetInfo,
        String stageName,
        int numCompleted,
        int numTotal,
        int stageNum,
        int totalStages
        );

    /**
     * Inform the sink of the number of devices completed sizing
     *
     * @param caller the calling DYDiscoveryTool
     * @param name the device name
     * @param numCompleted the number of items completed in the stage
     * @param numTotal the total number of items to go
     */    
    public void sizingProgressStatus(
        CFSinkMultiplexer caller,
        String name,
        int numCompleted,
        int numTotal
        );

    /** 
     * Inform the sink of when discovery has finished.
     * 
     * @param caller the calling DYDiscoveryTool
     * @param result one of COMPLETE_***
     *
     */
    public void discoveryComplete(        
            CFSinkMultiplexer caller,
            int result
            );


	/**
	 * Informs the sink when the node limit has been exceeded during discovery.
	 * 
	 * @param caller the calling DYDiscoveryTool
	 * @param node_limit the number of nodes allowed
	 * @param node_count the current number of nodes 
	 */
	public void discoNodeLimit(CFSinkMultiplexer caller, int node_limit, int node_count);
}
