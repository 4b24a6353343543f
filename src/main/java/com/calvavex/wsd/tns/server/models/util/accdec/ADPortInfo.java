/*
 * Plain holder for one port's number, status bits and connector type, all 0 until set;
 * ADAccelDecoder reads status and connector type from tables of these, indexed by port minus one.
 */
package com.calvavex.wsd.tns.server.models.util.accdec;

public class ADPortInfo {

	private int     m_portNumber;
	private int     m_status;
	private short   m_connectorType;

	public ADPortInfo() {
		m_portNumber    = 0;
		m_status        = 0;
		m_connectorType = 0;
	}

	public int     getPortNumber() { return m_portNumber; }
	public int     getStatus() { return m_status; }
	public short   getConnectorType() { return m_connectorType; }

	public void setPortNumber(int portNumber) { m_portNumber = portNumber; }
	public void setStatus(int status) { m_status = status; }
	public void setConnectorType(short type) { m_connectorType = type; }

}
