package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.hub.HADPortInfo;

/**
 * Class to keep track of port info.
 *
 */
public class AADPortInfo extends HADPortInfo {

	/**
	 * Repeater number.  This stores the repeater for this port.
	 **/
	private int m_rptrNumber;
		
	/**
	 * Get the value of this port's repeater number
	 *
	 * @return
	 *		the HubMIB interface number of this port's repeater
	 */
	public int getRptrNumber() {
		return m_rptrNumber;
	}
	
	/**
	 * Set this port's repeater number
	 *
	 * @param rptrNumber
	 *		the HubMIB interface number of this port's repeater
	 */
	public void setRptrNumber(char rptrNumber) {
		m_rptrNumber = rptrNumber;
	}
}
