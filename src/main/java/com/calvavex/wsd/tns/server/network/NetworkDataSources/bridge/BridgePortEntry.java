/*
 * Names the per-port bridge and spanning-tree MIB objects polled for a bridge port, and the
 * accessors for a row of them.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpanningTreeState;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;

public interface
				BridgePortEntry
{
	/**
	 * Maps a bridge port to the device's interface index, which can differ from the port number
	 * used as the row index.
	 */
	public static final MIBColumnDesc IfIndex =
		new MIBColumnDesc("dot1dBasePortIfIndex");
	public static final MIBColumnDesc DelayExceededDiscards =
		new MIBColumnDesc("dot1dBasePortDelayExceededDiscards");
	public static final MIBColumnDesc MtuExceededDiscards = new MIBColumnDesc(
		"dot1dBasePortMtuExceededDiscards");
	public static final MIBColumnDesc SpanningTreePortState =
		new MIBColumnDesc("dot1dStpPortState");
	public static final MIBColumnDesc SpanningTreePortEnable =
		new MIBColumnDesc("dot1dStpPortEnable");

	public Counter getDelayExceededDiscards();
	public Counter getMtuExceededDiscards();
	public long getIfIndex();
	public DRPortSpanningTreeState getSpanningTreePortState();
	public boolean getSpanningTreePortEnable();

}
