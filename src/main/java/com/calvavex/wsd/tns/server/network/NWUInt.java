/*
 * Unsigned 32-bit MIB value stored in a long. Every setter goes through setLong, which keeps it in
 * the range 0 to 4294967295. It converts to and from the Snmp library's integer types.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpInt;
import Snmp.SnmpUnsignedInt;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;

import java.io.Serializable;

public class NWUInt extends NWMibVar implements DRComparable, Serializable
{
	public static final long MAX_VALUE = 0xFFFFFFFFL;
	protected long m_value;

	public boolean setLong(long value)
	{
		boolean res = false;
		// Out-of-range input leaves the current value unchanged and returns false.
		if(value <= MAX_VALUE
			&& value >= 0)
		{
			m_value = value;
			res = true;
		}

		return res;
	}

	public long getLong()
	{
		return m_value;
	}

	/**
	 * Returns false on non-decimal text as well as on an out-of-range number.
	 */
	public boolean setValue(String value)
	{
		boolean res = false;

		try
		{
			long val = Long.parseLong(value);
			res =  setLong(val);
		}
		catch(NumberFormatException e)
		{
			// ignore exception
		}

		return res;
	}

	public String toString()
	{
		return Long.toString(m_value);
	}

    public Object getRawValue()
    {
        return new SnmpUnsignedInt(m_value);
    }

	public void convertData(Object rawVal)
	{
		long lVal;

		if (rawVal instanceof SnmpInt)
		{
			lVal = ((SnmpInt) rawVal).intValue();
      // The mask reads the signed int as unsigned: -1 becomes 4294967295.
      lVal &= 0xFFFFFFFFL;
		}
		else
		{
			// Anything that is not an SnmpInt is cast to SnmpUnsignedInt; other types throw
			// ClassCastException.
			lVal = ((SnmpUnsignedInt) rawVal).longValue();
		}
		
		setLong(lVal);
	}

	/**
	 * Compares numerically; obj must be an NWUInt, or the cast throws.
	 */
	public int compareTo(Object obj) 
	{
		NWUInt uint2 = (NWUInt)obj;

		if(getLong() < uint2.getLong())
		{
			return -1;
		}
		else if(getLong() > uint2.getLong())
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	public Object clone()
	{
		NWUInt newVal = new NWUInt();
		newVal.setLong(m_value);
		return newVal;
	}
}
