package com.calvavex.wsd.tns.server.models.util.accdec;

/**
 * <br>
 * This class models the basic AC072 integer data-type.
 * Note that this does not contain the feature-type.
 * <br>
 */
public class ADInteger {

	private int         m_nameVal;

	private long        m_intVal; // unsigned long

	public ADInteger(int nameVal) {
		m_nameVal   = nameVal;
		m_intVal    = 0;
	}

	public boolean read(ADBuffer buff, boolean bReadNameVal) {
		boolean retVal = false;

		if(bReadNameVal) {
			if(!ADUtils.decodeName(buff, m_nameVal)) {
				return false;
			}
		}

		long newVal = ADUtils.getUInteger(buff);

		if(buff.getStatus() == ADBuffer.ACC_OK) {
			m_intVal = newVal;
			retVal = true;
		}

		return retVal;
	}

	public int  getNameVal() { return m_nameVal; }
	public long getIntVal() { return m_intVal; }
}
