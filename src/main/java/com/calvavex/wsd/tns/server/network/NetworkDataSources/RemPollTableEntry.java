package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**<P> An RMON remote poll table entry for an individual monitored device.
 * </P>
 */
public interface RemPollTableEntry {
	/**
	 * Returns the address of the device being monitored.
	 */
	DRIpAddress getAddress();
	
	/**
	 * Returns the response time of the data source.
	 */
	long getResponseTime();
        

}
