package com.calvavex.wsd.tns.server.network.NetworkDataSources.modem;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;

/**
 * Interface representing a row in the SNMP table containing modem port connection data.
 */
public interface UsrModemPortConnectionEntry
{
	/** SNMP Object ID of the usrCipPortState column of the row. */
	public static final MIBColumnDesc ConnectionState = new MIBColumnDesc("usrCipPortState");
	
	/**
	 * Returns the line status for the port.
	 */
	public long getConnectionState();
}
