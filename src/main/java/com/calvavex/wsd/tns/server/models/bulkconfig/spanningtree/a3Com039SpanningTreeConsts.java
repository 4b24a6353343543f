/*
 * Holds the bridge STAP mode attribute name and its off and single values, which
 * Switch4400SpanningTree picks for template modes 1 to 3.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.spanningtree;

public interface a3Com039SpanningTreeConsts {
	/*-------------------------------------------------------------------------
	 | Constants.
	 *-------------------------------------------------------------------------*/
	public static final String STAP_MODE = "brSTAPMode";
		
	public static final String STAP_OFF = "off";
	public static final String STAP_SINGLE = "single";
}
