package com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree;

/**
 * Gives the per-port fast-start attribute name and the strings written for it: "2" for on and "1"
 * for off.
 */
public interface a3Com353PortSpanningTreeConsts {
	
	static final String FAST_START = "prConPortStpFastStart";
	static final String FAST_START_ON = "2";
	static final String FAST_START_OFF = "1";
	static final String FAST_START_OFF_STRING = "off";
}
