package com.calvavex.wsd.tns.server.network.NetworkDataSources.modem;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;

/**
 * Interface representing a row in the SNMP table containing modem port data.
 */
public interface UsrModemPortEntry
{
	/** SNMP Object ID of the usrCipConnStartTime column of the row. */
	public static final MIBColumnDesc ConnectionStartTime = new MIBColumnDesc("usrCipConnStartTime");
	
	/** SNMP Object ID of the usrCipPortConnType column of the row. */
	public static final MIBColumnDesc ConnectionType = new MIBColumnDesc("usrCipPortConnType");
	
	/**
	 * Returns the value of the usrCipConnStartTime column of this entry.
	 * @return value of the usrCipConnStartTime column in the row.
	 */
	public long getConnectionTime();
	
	/**
	 * Returns the value of the usrCipPortConnType column of this entry.
	 * @return value of the usrCipPortConnType column in the row.
	 */
	public long getConnectionType();
}
