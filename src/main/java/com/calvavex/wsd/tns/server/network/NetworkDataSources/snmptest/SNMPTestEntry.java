/*
 * Describes one SNMP test row: a sysUpTime column and whether SNMP was found working.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.snmptest;

import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;

public interface SNMPTestEntry {
	public static final MIBColumnDesc SysUpTime = new MIBColumnDesc("sysUpTime");
	
	public boolean isSNMPWorking();
}
