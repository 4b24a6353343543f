/*
 * A signed 32-bit MIB integer. When its MIB node's leaf type has an enum list, it reads and prints
 * the value as an enum name. It converts to and from the SNMP library's integer types.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpInt;
import Snmp.SnmpUnsignedInt;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;

import java.io.Serializable;

/**
 * 32-bit signed integer
 *
 */
public class NWInteger extends NWMibVar implements DRComparable, Serializable {

	protected int m_value;
	
	public boolean setInt(int value)
	{
		boolean res = false;
		// Rejects only Integer.MIN_VALUE, since every other int lies in this range.
		// setInt(-2147483648) returns false and keeps the old value.
		if ( value <= Integer.MAX_VALUE && value >= (-Integer.MAX_VALUE) )
		{
			m_value = value;
			res = true;
		}
		return res;
	}
	
	public int getInt()
	{
		return m_value;
	}
	
	@Override
	public boolean setValue(String value)
	{
		boolean res = false;
		try
		{
			// Text such as "7" sets 7 directly. Only text that will not parse falls back to an
			// enum-name lookup, which returns false when no name matches.
			int val = Integer.parseInt(value);
			res = setInt(val);
		}
		catch(NumberFormatException e)
		{
			// check to see if this is the name of an enum
			if ( m_mibNode != null && m_mibNode.getLeafType().getEnumList() != null )
			{
				NWEnum nwe = m_mibNode.getLeafType().getEnumList().getEnum(value);
				if ( nwe != null )
				{
					res = setInt(nwe.getValue());
				}
			}
		}
		return res;
	}
	
	@Override
	public String toString()
	{
		String ret = null;
		// check if this is really an enum
		if ( m_mibNode != null && m_mibNode.getLeafType().getEnumList() != null )
		{
			NWEnum nwe = m_mibNode.getLeafType().getEnumList().getEnum(m_value);
			if ( nwe != null )
			{
				ret = nwe.getName();
			}
		}
		// if there is no enum
		if ( ret == null ) {
			ret = Integer.toString(m_value);
		}
		return ret;
	}
	
	@Override
	public Object getRawValue()
	{
		return new SnmpInt(m_value);
	}
	
	@Override
	public void convertData(Object rawVal)
	{
		if ( rawVal instanceof SnmpInt )
		{
			setInt(((SnmpInt)rawVal).intValue());
		}
		else if ( rawVal instanceof SnmpUnsignedInt )
		{
			long val = ((SnmpUnsignedInt)rawVal).longValue();
			// Unsigned values above Integer.MAX_VALUE, and raw objects of any other type, leave
			// the current value unchanged.
			if ( val <= Integer.MAX_VALUE && val >= Integer.MIN_VALUE )
			{
				setInt((int)val);
			}
		}
	}
	
	public int compareTo(Object obj)
	{
		// obj must be an NWInteger; any other type throws ClassCastException.
		NWInteger uint2 = (NWInteger)obj;
		if ( getInt() < uint2.getInt() )
			return -1;
		else if ( getInt() > uint2.getInt() )
			return 1;
		return 0;
	}
	
	@Override
	public Object clone()
	{
		NWInteger newVal = new NWInteger();
		newVal.setInt(m_value);
		return newVal;
	}	
}
