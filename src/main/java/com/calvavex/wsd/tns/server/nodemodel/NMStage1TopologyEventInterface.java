package com.calvavex.wsd.tns.server.nodemodel;

/**
 * Interface for classes that must implement the required callback methods when calling NMStage1Topology
 * methods. 
 * 
 */
public interface NMStage1TopologyEventInterface extends NMElementEventInterface
{
	/**
	 * Each handler corresponds to one of the two NMStage1TopologyInterface methods.
	 */
	public void handleGetPortConnectionDetailsEvent(NMGetPortConnectionDetailsEvent event);
	public void handleGetPortGroupsEvent(NMGetPortGroupsEvent event);
} // end of interface NMStage1TopologyEventInterface
