/*
 * Describes one power supply row: a status column descriptor, the known status codes, and getters
 * for status and row index.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface HwdevMPowerStatusEntry
{
	public short STATUS_ACTIVE = 1;
	public short STATUS_INACTIVE = 2;
	public short STATUS_NOT_INSTALLED = 3;
	public short STATUS_UNSUPPORTED = 4;
	
	/**
	 * Table code matches varbind OIDs against this descriptor's OID prefix to pick power status
	 * values.
	 */
	public static MIBColumnDesc hwDevMPowerStatus = new MIBColumnDesc("hwDevMPowerStatus");
	
	public short getHwDevMPowerStatus();
	
	public SNMPOID getIndex();	
}
