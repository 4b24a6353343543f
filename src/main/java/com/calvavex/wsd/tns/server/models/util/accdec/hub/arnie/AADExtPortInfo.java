package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

/**
 * Class to represent aerMibPort information fields.
 *
 */
public class AADExtPortInfo {
	
	/**
	 * Port number.
	 */
	private int m_portNumber;
	
	/**
	 * Port status.
	 */
	private int m_status;
	
	/**
	 * Default constructor for the object.  This initializes the
	 * port number and status to 0.
	 */
	public AADExtPortInfo() {
		m_portNumber = 0;
		m_status = 0;
	}
	
	/**
	 * Get the port number info.
	 * 
	 * @return a port number
	 */
	public int getPortNumber() {
		return m_portNumber;
	}

	/**
	 * Get the port status info.
	 * 
	 * @return the port status
	 */
	public int getStatus() {
		return m_status;
	}

	/**
	 * Set the port number.
	 * 
	 * @param portNumber
	 *		the port number
     */
	public void setPortNumber(char portNumber) {
		m_portNumber = portNumber;
	}

	/**
	 * Set the port status.
	 * 
	 * @param status
	 *		the port status
     */
	public void setStatus(char status) {
		m_status = status;
	}
}
