/*
 * Names the two bridge-wide MIB objects and the counter accessors for the row that holds them.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;

public interface
				BridgeEntry
{
	public static final MIBColumnDesc LearnedEntryDiscards = new MIBColumnDesc(
			"dot1dTpLearnedEntryDiscards");
	public static final MIBColumnDesc TopologyChanges = new MIBColumnDesc(
			"dot1dStpTopChanges");


	public Counter getLearnedEntryDiscards();
	public Counter getTopologyChanges();

}
