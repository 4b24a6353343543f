/*
 * Supplies empty bodies for most DiscoveryProgressListener callbacks, so a subclass overrides only
 * the events it needs. It stays abstract because shouldMerge and nodeLimitReached have no body
 * here, so every concrete subclass must still answer those two queries itself.
 */
package com.calvavex.wsd.tns.client.map.discovery;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Vector;

/**
 * An adapter class to make it easier to implement a discovery progress listener.
 */
public abstract class DiscoveryProgressAdapter implements DiscoveryProgressListener
{
	public void discoveryStarted(int numSubnets){}
	public void subnetStarted(String subnet, long range){}
	public void subnetProgress(long checkedAddr, long totalAddr, float completion, String curAddr){}
	public void sizingProgress(long checkedAddr, long totalAddr, float completion, String curAddr){}
	public void subnetCompleted(){}
	public void deviceDiscovered(DRNodeInfo node, String topologyGroupDescription){}
	public void topologyStarted(int numSubnets){}
	public void topologyProgress(int pct){}
	public void topologySubnetStarted(String subnet){}
	public void topologySubnetCompleted(){}
	public void topologyCompleted(){}
	public void mergeStarted(){}
	/**
	 * Ignores the results, so a subclass that needs the completion reports must override this.
	 */
	public void mergeCompleted(DiscoveryResults results){}
	public void newNodesFound(Vector nodeIds){}
	public void subnetsChanged(int numSubnets){}
	public void cancelled(){}
}
