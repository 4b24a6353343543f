/*
 * Holds the array of port aggregations found on a device under the GET_PORT_AGGREGATIONS_ON_DEVICE
 * code.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;

public class DatabaseGetPortAggregationsOnDeviceEvent extends DatabaseEvent
{
	DRPortAggregationInfo[] m_portAggs;
	
	public DatabaseGetPortAggregationsOnDeviceEvent(DRPortAggregationInfo[] portAggs, 
													ServerCmdResult cmdResult)
	{
		super(DatabaseEvent.GET_PORT_AGGREGATIONS_ON_DEVICE, cmdResult);
		// The array is kept by reference, so a caller that changes its elements after construction
		// changes what getPortAggregations returns.
		m_portAggs = portAggs;
	}
	
	public DRPortAggregationInfo[] getPortAggregations()
	{
		return m_portAggs;
	}
}
