/*
 * Describes one slot environment row with four columns, status, value, upper limit and lower
 * limit, each read as a short, plus the row index.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface HwdevMSlotEnvironmentEntry
{
	/**
	 * Codes that getHwDevMSlotEnvironmentStatus may return.
	 */
	public short STATUS_NORMAL = 1;
	public short STATUS_UPPER = 2;
	public short STATUS_LOWER = 3;
	
	/**
	 * One descriptor per getter, each built from its column name; code that reads a column matches
	 * varbind OIDs against the descriptor's OID prefix.
	 */
	public static MIBColumnDesc hwDevMSlotEnvironmentStatus = new  MIBColumnDesc("hwDevMSlotEnvironmentStatus");
	public static MIBColumnDesc hwDevMSlotEnvironmentValue = new  MIBColumnDesc("hwDevMSlotEnvironmentValue");
	public static MIBColumnDesc hwDevMSlotEnvironmentUpperLimit = new  MIBColumnDesc("hwDevMSlotEnvironmentUpperLimit");
	public static MIBColumnDesc hwDevMSlotEnvironmentLowerLimit = new  MIBColumnDesc("hwDevMSlotEnvironmentLowerLimit");
	
	public short getHwDevMSlotEnvironmentStatus();
	
	public short getHwDevMSlotEnvironmentValue();
	
	public short getHwDevMSlotEnvironmentUpperLimit();
	
	public short getHwDevMSlotEnvironmentLowerLimit();
	
	public SNMPOID getIndex();	
}
