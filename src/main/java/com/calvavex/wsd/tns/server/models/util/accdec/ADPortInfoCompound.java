package com.calvavex.wsd.tns.server.models.util.accdec;

/**
 * <br>
 * This is an abstract class for AC072 port information struct.
 * <br>
 */
 
public abstract class ADPortInfoCompound {

	// members

	protected ADString  m_portInfoCompound;
	protected int       m_numPorts;

	// constructors

	public ADPortInfoCompound(int name) {
		m_portInfoCompound = new ADString (name);
	}


	public boolean read(ADBuffer buff, boolean bReadNameVal) {
		boolean bRetVal;

		bRetVal = m_portInfoCompound.read(buff, bReadNameVal);
		m_numPorts = getNumPorts();

		return bRetVal;
	}

	// methods

	public int getNumPorts() {
		return (m_portInfoCompound.getLength() / getPortInfoLength());
	}

	protected abstract int getPortInfoLength();

	public abstract boolean getPortInfo(int port, Object o);
}
