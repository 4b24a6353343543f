/*
 * Names two date-and-time columns of the router module time group, with a typed getter for each.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDateAndTime;

// Entry interface for usrRmSystemTime MIB group

public interface RouterModuleEntry {
	static final MIBColumnDesc TimeZone = new MIBColumnDesc("usrRmSystemTimeZone");
	/**
	 * Same name RouterModule polls in find to learn the row index.
	 */
	static final MIBColumnDesc SystemTime = new MIBColumnDesc("usrRmSystemTime");
	
	MIBDateAndTime getTimeZone();
	MIBDateAndTime getSystemTime();
}
