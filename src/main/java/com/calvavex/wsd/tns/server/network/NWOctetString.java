/*
 * Wraps a DROctetString byte value as a MIB variable, delegating setting, formatting and ordering
 * to m_value and moving the bytes to and from an SnmpString. toDisplayString renders the bytes as
 * characters by reading back the hex string form two digits at a time.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpString;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;

public class NWOctetString extends NWMibVar implements DRComparable {
	// -------------------------------------------------------------------------
	// Instance Members
	// -------------------------------------------------------------------------

	protected DROctetString m_value;



	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public NWOctetString() {
		m_value = new DROctetString();
	}

	public NWOctetString(DROctetString drString) {
		m_value = (DROctetString) drString.clone();
	}

	public NWOctetString(byte[] value) {
		m_value = new DROctetString(value);
	}

	public void setUseDashes(boolean bUseDashes) {
		m_value.setUseDashes(bUseDashes);
	}

	public boolean getUseDashes() {
		return m_value.getUseDashes();
	}

	public boolean setValue(String value) {
		return m_value.setValue(value);
	}

	public boolean setValue(byte[] value) {
		return m_value.setValue(value);
	}

	public DROctetString getDROctetString() {
		return (DROctetString) m_value.clone();
	}

	public byte[] getValue() {
		return m_value.getValue();
	}

	public String toString() {
		return m_value.toString();
	}

	public String toDisplayString() { 
		return convertToAsciiString(false);
	}
	public String toDisplayString(boolean toStandardDisplayCharsOnly) {
		return convertToAsciiString(toStandardDisplayCharsOnly);
	}

	private String convertToAsciiString(boolean toStandardDisplayCharsOnly) {
		String displayString = null ;
		// The dash setting also shapes toString, so it is switched off for the hex parse and
		// restored afterwards on both the success and the exception path.
		boolean origUseDashes = getUseDashes();
		try {
			displayString = "";
			// Use our internal representation as a hex String and convert it to text
			setUseDashes(false);
			String s = toString();
			
			// Each pair of hex digits is one byte, so "4142" gives "AB"; in standard-only mode a
			// byte outside 32..126 becomes char 128, so "0A41" gives char 128 followed by 'A'.
			for (int i=0;i<s.length();i+=2) {
				String abyte = s.substring(i,i+2);
				
				if(toStandardDisplayCharsOnly) {
					char charValue ;
					if (Integer.parseInt(abyte,16)>=32 && Integer.parseInt(abyte,16)<=126) 
						charValue = (char) Integer.parseInt(abyte,16);
					else
						charValue = (char)128;
					displayString = displayString + charValue;
				} else {
					char charValue = (char) Integer.parseInt(abyte,16);
					displayString = displayString + charValue;
				}
			}
		} catch (Exception e) {
			// Any parse or substring failure, such as an odd-length or non-hex string, makes the
			// whole result null instead of a partial string.
			displayString = null ;
		}

		setUseDashes(origUseDashes);
		return displayString ;
	}
	// -------------------------------------------------------------------------
	// Implementation of NWMibVar
	// -------------------------------------------------------------------------

	public Object getRawValue() {
		return new SnmpString(m_value.getValue());
	}

	public void convertData(Object rawVal) {
		m_value.setValue(((SnmpString) rawVal).toBytes());
	}

	public int compareTo(Object obj) {
		// Casting the argument means comparing with anything but an NWOctetString throws
		// ClassCastException.
		NWOctetString str2 = (NWOctetString) obj;
		return m_value.compareTo(str2.m_value);
	}

	public Object clone() {
		return new NWOctetString(m_value);
	}

}
