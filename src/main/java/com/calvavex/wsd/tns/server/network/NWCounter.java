package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpCounter;

/**
 * The NWCounter class manages a Counter object type.
 *
 *
 */
public class NWCounter extends NWUInt
	{
    // Methods
    /** 
     * Method that will return the raw SnmpCounter value that will be placed in the
     * Snmp object.
     */
    public Object getRawValue()
        {
		// A new SnmpCounter wrapping the current value is built on every call.
		return new SnmpCounter(m_value);
        }

	public Object clone()
		{
		NWCounter newVal = new NWCounter();
		// Only the numeric value is copied into the new counter.
		newVal.setLong(m_value);
		return newVal;
		}
	}
