/*
 * Sends octet-string data as an SnmpOpaque built from the string form rather than the raw bytes,
 * so the current dash setting shapes it; clone copies both the bytes and the dash flag.
 */
package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpOpaque;

public class NWOpaque extends NWOctetString {
	// -------------------------------------------------------------------------
	// Implementation of NWOctetString
	// -------------------------------------------------------------------------

	public Object getRawValue() {
		return new SnmpOpaque(m_value.toString());
	}

	public Object clone() {
		NWOpaque newVal = new NWOpaque();
		newVal.setValue(m_value.getValue());
		newVal.setUseDashes(getUseDashes());
		return newVal;
	}
}
