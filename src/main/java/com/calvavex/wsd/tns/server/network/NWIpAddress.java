/*
 * A MIB variable that holds an IP address in a DRIpAddress. It converts to the SNMP library's form
 * through its text and back from the raw bytes. Equality and ordering come from the wrapped
 * address's compareTo, and the hash from its integer form.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpIpAddress;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * Ip Type
 */
public class NWIpAddress extends NWMibVar implements DRComparable {

	private DRIpAddress m_value;
	
	public NWIpAddress() 
	{
		super();
		m_value = new DRIpAddress();
	}
	
	public NWIpAddress(DRIpAddress drIpAddr)
	{
		super();
		m_value = (DRIpAddress)drIpAddr.clone();
	}
	
	public DRIpAddress getValue()
	{
		return m_value;
	}
	
	@Override
	public boolean setValue(String value) 
	{
		return m_value.setValue(value);
	}
	
	public boolean setValue(long[] value)
	{
		return m_value.setValue(value);
	}
	
	@Override
	public String toString() 
	{
		return m_value.toString();
	}
	
	@Override
	public Object getRawValue()
	{
		return new SnmpIpAddress(this.toString());
	}
	
	@Override
	public void convertData(Object rawVal)
	{
		// Each byte is masked with 0xff, so a signed byte of -64 is stored as 192.
		byte[] bytes = ((SnmpIpAddress)rawVal).toBytes();
		long[] val = new long[bytes.length];
		for ( int i = 0; i < bytes.length; i++ )
		{
			val[i] = bytes[i] & 0xff;
		}
		setValue(val);
	}
	
	@Override
	public Object clone()
	{
		return new NWIpAddress(m_value);
	}
	
	public int getAsInt() { return m_value.getAsInt(); }
	public void setAsInt(int intVal) { m_value.setAsInt(intVal); }
	public void increment() { m_value.increment();	}
	public void decrement() { m_value.decrement(); }
	
	public int hashCode()
	{
		return getAsInt();
	}
	
	public int compareTo(Object obj) 
	{
		return m_value.compareTo(((NWIpAddress)obj).m_value);
	}
	
	public boolean equals(Object obj) 
	{
		// obj must be an NWIpAddress; any other type throws ClassCastException.
		return compareTo((NWIpAddress)obj) == 0;
	}
}
