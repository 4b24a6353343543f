/*
 * Describes one QoS traffic-class row: its class number and a 32-bit drop-event counter.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.prioritisation;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;

public interface QoSMibStatsEntry
{
	public static final MIBColumnDesc TrafficClassDropEvents = new MIBColumnDesc("a3ComTrafficClassSystemStatsDropEvents");
	
	/**
	 * This is the last OID component returned for the row.
	 */
	public long getTrafficClass();
	public Counter getTrafficClassDropEvents();
}
