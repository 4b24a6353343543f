/*
 * Display-string variable whose text is stored as octet bytes, converted with the platform default
 * charset.
 */
package com.calvavex.wsd.tns.server.network;

public class NWDisplayString extends NWOctetString {

	@Override
	public boolean setValue(String value) 
	{
		m_value.setValue(value.getBytes());
		return true;
	}
	
	@Override
	public String toString() 
	{
		return new String(m_value.getValue());
	}
}
