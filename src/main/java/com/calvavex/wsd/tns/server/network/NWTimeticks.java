/*
 * SNMP timeticks value that wraps its inherited unsigned value for the SNMP library.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpTimeticks;

public class NWTimeticks extends NWUInt
{
	public NWTimeticks()
	{ };

	public Object getRawValue()
	{
		return new SnmpTimeticks(m_value);
	}


	public Object clone()
	{
		NWTimeticks newVal = new NWTimeticks();
		newVal.setLong(m_value);
		return newVal;
	}
}
