package com.calvavex.wsd.tns.client.map.discovery;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Vector;

/**
 * Reports progress and notifications during the subnet discovery process.
 * These reports can be used by the operator interface to display progress
 * to the operator while the discovery process runs in the background.  
 * <p>
 * A subnet is the smallest unit of discovery - one subnet is discovered
 * at a time, then any further actions are run within a subnet before the
 * next subnet is discovered.  The discoveryStarted, subnetStarted and 
 * subnetCompleted events are for this overall discovery process.  
 * <p>
 * The subnetProgress events relate to the progress
 * within discovery of a particular subnet.
 * <p>
 * If any speciffic discovery of discovered devices occurs, the deviceDiscovered
 * event occurs for each such device.
 * <p>
 * At the end of the discovery of a subnet, if topology processing is required,
 * the topology events occur.  These are subnet level events and are not
 * associated with a particular device. 
 */
public interface DiscoveryProgressListener
{
	/**
	 * Indicates that the subnet discovery process has started.
	 * @param subnetCount the number of subnets being discovered.
	 * This may be 0 if local subnet discovery is being done.
	 */
	public void discoveryStarted(int subnetCount);
	/**
	 * Indicates a new subnet discovery process has started.
	 * @param network the subnet being discovered.
	 * @param hosts The number of hosts on this subnet,
	 * or -1 if unknown.
	 */
	public void subnetStarted(String network, long hosts);
	/**
	 * Reports the progress of discovery. The progress is measured in terms of the 
	 * number of hosts on the subnet checked.  This is just general information
	 * to allow some progress display to be done.
	 * @param checkedHosts the number of hosts processed.
	 * @param totalHosts the total number of hosts on the subnet.
	 * @param percentageDone A general progress indicator in percentage form.
	 * @param curAddr The current address being process.
	 */
	public void subnetProgress(long checkedHosts, long totalHosts, float percentageDone, String curAddr);
	/**
	 * Reports the progress of sizing the number of the subnet.  The
	 * progress is done using the number reported in subnetProgress.  If
	 * the method discoveryStarted reports a non - 0 number of subnets, then
	 * this method is also called in the discovery process.  Subnet sizing
	 * is done for all the subnets at the start of the discovery process,
	 * before any subnetProgress calls are received.
	 * @param checkedHosts the number of hosts processed.
	 * @param totalHosts the total number of hosts on the subnet.
	 * @param percentageDone A general progress indicator in percentage form.
	 * @param curAddr The current address being processed.
	 */
	public void sizingProgress(long checkedHosts, long totalHosts, float percentageDone, String curAddr);
	/**
	 * The subnet discovery has completed.
	 */
	public void subnetCompleted();
	/**
	 * Reports the discovery of 1 device within the subnet, as reported by the base
	 * subnet discovered of discovered host process.
	 * @param device The data about the discovered device.
	 */
	public void deviceDiscovered(DRNodeInfo device, String topologyGroupDescription);
	/**
	 * Indicates an advanced discovery process is starting.  This allows a connection
	 * to be made between the subsequent discovered nodes found by subnet (if known)
	 * based on information from other sources.
	 * @param subnetCount The number of subnets to be processed in an advanced discovery.
	 */
	public void topologyStarted(int subnetCount);
	/**
	 * Reports progress in percentage terms, of advanced discovery.
	 * @param percentageDone The percentage of completions.
	 */
	public void topologyProgress(int percentageDone);
	/**
	 * Reports the starting of advanced discovery operations on the
	 * devices on that subnet.  If multiple subnets are being 
	 * discovered, this method may be called multiple times before calls
	 * to topologySubnetCompleted are received.  In other word, the
	 * advanced discoveries of different subnets can be done concurrently.
	 */
	public void topologySubnetStarted(String subnetAddress);
	/**
	 * Reports the complete of a subnet advanced discovery operation.
	 * If multiple subnets were discovered, for any one topologySubnetStarted
	 * notification, there will be one topologySubnetCompleted.
	 */
	public void topologySubnetCompleted();
	/**
	 * Reports the end of an advanced discovery.
	 */
	public void topologyCompleted();
	/**
	 * Queries the user to see if a subnet is to be merged into the
	 * current subnets, or the discovered subnets are to be left separate.
	 */
	public boolean shouldMerge();
	/**
	 * Report that a nodes merging process is about to start.
	 * This might not be called by some version.  It should not be relied
	 * on.  It may just allow a progress indicator to change message.
	 */
	public void mergeStarted();
	/**
	 * Report that the merging is completed.
	 */
	public void mergeCompleted(DiscoveryResults results);
	/**
	 * Report that a series of new nodes have been discovered.
	 * @param nodeIds Vector of node IDs for the new nodes.
	 */
	public void newNodesFound(Vector nodeIds);
	/**
	 * The discovery has been cancelled
	 */
	public void cancelled();
	/**
	 * The node count is about to reach the maximum allowed in one document.
	 * @return If true, just continue, if false terminate.
	 */
	public boolean nodeLimitReached(int limit, int currentMapNodes);
	/**
	 * Report that a subnet was discovered, but the discovered location of
	 * the subnet on the map is different to it's place on the map - so change
	 * its place.
	 */
	public void subnetsChanged(int numSubnets);
}
