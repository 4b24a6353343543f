package com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree;

/**
 * The attribute names specific for 3Com 420 - 49XX devices, spanning tree feature
 * 
 *
 */
public interface a3Com420PortSpanningTreeConsts{
	/** port path cost attribute */
	public static final String PORT_PATH_COST = "prConPortStpAdminPathCost";
	/** fast start auto mode (i.e. &quot;smart&quot;) */
	public static final String FAST_START_AUTO = "prConPortStpAutoFastStart";
	
	/**
	 * A path cost of "0" asks the device for dynamic cost.
	 */
	public static final String DYNAMIC = "0";
	/**
	 * True and false are encoded as "1" and "2", not 1 and 0.
	 */
	public static final String FAST_START_TRUE = "1";
	public static final String FAST_START_FALSE = "2";
}
