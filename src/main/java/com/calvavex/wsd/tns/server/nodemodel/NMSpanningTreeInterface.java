package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public interface NMSpanningTreeInterface extends NMInterface
{
	/**
	 * Same as the fully qualified interface name, the string form that getInterface is called
	 * with.
	 */
	public static final String NAME = "com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeInterface";

	/**
	 * Returns at once. The result arrives later through client on queue.
	 */
	public void	getSpanningTreePortInfo(DRPortInfo[] ports,NMSpanningTreeEventInterface client,CMCommandQueue queue);
	public void getSpanningTreeSummaryInfo(NMSpanningTreeEventInterface client,CMCommandQueue queue);
	
	// Whether the spanning tree port info may be used when building topology.
	public boolean canSpanningTreePortInfoBeUsedForTopology();
} // end of interface NMSpanningTreeInterface
