/*
 * Unsigned gauge variable whose raw form for the SNMP library is an SnmpGauge.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpGauge;

public class NWGauge extends NWUInt {
	
	public NWGauge()
	{
		
	}

	public Object getRawValue()
	{
		return new SnmpGauge(m_value);
	}
	
	@Override
	public Object clone()
	{
		NWGauge newVal = new NWGauge();
		newVal.setLong(m_value);
		return newVal;
	}
}
