/*
 * Describes one fan row: a status column descriptor, the known status codes and getters for status
 * and row index.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface HwdevMFanStatusEntry
{
	public short STATUS_ACTIVE = 1;
	public short STATUS_INACTIVE = 2;
	public short STATUS_NOT_INSTALLED = 3;
	public short STATUS_UNSUPPORTED = 4;
	
	/**
	 * Table code matches varbind OIDs against this descriptor's OID prefix to pick fan status
	 * values.
	 */
	public static MIBColumnDesc hwDevMFanStatus = new MIBColumnDesc("hwDevMFanStatus");
	
	public short getHwDevMFanStatus();
	
	public SNMPOID getIndex();	
}
