/*
 * Carries a success result and the merged map of cached values for the requested monitored
 * objects.
 */
package com.calvavex.wsd.tns.server.commands.monitoring;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.HashMap;

/**
 * This event is fired from MonitoredObjectDataCacheServerCommand.
 *
 */
public class MonitoredObjectDataEvent extends ServerEvent {
	
	/** The cached data values. */
	private HashMap m_valuesMap;
	
	public MonitoredObjectDataEvent(ServerCmdResult result, HashMap valuesMap) {
		super(result);
		// The caller's map is kept by reference, so getValuesMap returns that same map, not a
		// copy.
		m_valuesMap = valuesMap;
		return;
	}
	
	public HashMap getValuesMap() {
		return m_valuesMap;
	}
}
