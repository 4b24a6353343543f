/*
 * Carries the DRPortAggregationInfo found for a port under the GET_PORT_AGGREGATION_FOR_PORT code.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;

public class DatabaseGetPortAggregationForPortEvent extends DatabaseEvent
{
	/**
	 * The field has package access, so code in this package can read it directly without the
	 * getter.
	 */
	DRPortAggregationInfo m_portAgg;
	
	public DatabaseGetPortAggregationForPortEvent(DRPortAggregationInfo portAgg, 
													ServerCmdResult cmdResult)
	{
		super(DatabaseEvent.GET_PORT_AGGREGATION_FOR_PORT, cmdResult);
		m_portAgg = portAgg;
	}

	public DRPortAggregationInfo
	getPortAggregation()
	{
		return m_portAgg;
	}
	
	
}
