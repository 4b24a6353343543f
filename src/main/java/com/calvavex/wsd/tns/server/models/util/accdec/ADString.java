/*
 * Holds one named octet-string item: read optionally checks the name, then takes the data and its
 * length from ADUtils.getOctetString, and ADPortInfoCompound divides that length into ports.
 */
package com.calvavex.wsd.tns.server.models.util.accdec;

public class ADString {

	private int     m_nameVal;
	private int     m_length;
	private String  m_stringData;

	public ADString(int nameVal) {
		m_nameVal       = nameVal;
		m_length        = 0;
		m_stringData    = new String("");
	}

	public boolean read(ADBuffer buff, boolean bReadNameVal) {
		boolean retVal = false;

		if(bReadNameVal) {
			if(!ADUtils.decodeName(buff, m_nameVal)) {
				return false;
			}
		}

		StringBuffer stringData = new StringBuffer();
		int newLen = ADUtils.getOctetString(buff, stringData);

		// A zero length counts as failure and keeps the previous data and length.
		if(newLen != 0) {
			m_stringData   = new String(stringData);
			m_length        = newLen;
			retVal          = true;
		}

		return retVal;
	}

	public int      getNameVal() { return m_nameVal; }
	public String   getString() { return m_stringData; }
	public int      getLength() { return m_length; }
}
