/*
 * A MAC address variable stored as octets. It accepts only exactly six bytes, whether given as
 * text or as a byte array.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;

public class NWMacAddress extends NWOctetString 
{
	public NWMacAddress()
	{		
	}
	
	public NWMacAddress(DRMacAddress mac)
	{
		super(mac.getValue());
	}

	@Override
	public boolean setValue(String value) 
	{
		// The length can be checked only after the parent has parsed the text into bytes.
		boolean res = super.setValue(value);
		if ( res )
		{
			// check the size of the mac address
			if ( m_value.getValue().length != 6 )
			{
				res = false;
			}
		}
		return res;
	}
	
	public DRMacAddress getDRMac()
	{
		DRMacAddress mac = new DRMacAddress();
		mac.setValue(m_value.getValue());
		return mac;
	}
	
	public boolean setValue(byte[] value)
	{
		boolean res;
		// check the size of the mac address
		if ( value.length != 6 )
		{
			res = false;
		}
		else
		{
			res = super.setValue(value);
		}
		return res;
	}
	
	@Override
	public Object clone()
	{
		NWMacAddress newVal = new NWMacAddress();
		newVal.setValue(m_value.getValue());
		// The dash display setting is copied as well as the bytes.
		newVal.setUseDashes(m_value.getUseDashes());
		return newVal;
	}	
}
