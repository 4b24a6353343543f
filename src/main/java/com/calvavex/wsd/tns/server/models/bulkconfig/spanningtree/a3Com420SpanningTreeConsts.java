/*
 * Holds the protocol version and default path cost attribute names with their allowed values.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.spanningtree;

public interface a3Com420SpanningTreeConsts {
	/*-------------------------------------------------------------------------
	 | Constants.
	 *-------------------------------------------------------------------------*/
	public static final String PROTOCOL_VERSION = "prConStackStpProtocolVersion";
	
	/**
	 * Switch4400SpanningTree sends the STP value for template mode 2 and the RSTP value for mode
	 * 3.
	 */
	public static final String STP_VERSION = "stpVersion0";
	public static final String RSTP_VERSION = "rstpVersion2";
	
	public static final String PATH_COST = "prConStackStpPathCostDefault";
	
	public static final String STP_8021D = "stp8021d1998";
	public static final String STP_8021T = "stp8021t2000";
}
