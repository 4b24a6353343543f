package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * Pairs one port with the MAC addresses seen on it; the MAC list always exists, the port info may
 * be null.
 */
public class DRPortMacInfo {

	DRPortInfo m_portInfo;
	DRSortedList m_macList;
	
	public DRPortMacInfo() {
		m_portInfo = null;
		m_macList = new DRSortedList();
	}
	
	public DRPortMacInfo( DRPortInfo portInfo ) {
		m_portInfo = portInfo;
		m_macList = new DRSortedList();
	}
	
	/**
	 * Always returns true; duplicate handling is left to DRSortedList.
	 */
	public boolean add( DRMacAddress newAddress ) {
		m_macList.addElement( newAddress );
		return true;
	}

	/**
	 * Get the m_portInfo for this class.
	 * @return The m_portInfo.
	 */
	public DRPortInfo getPortInfo() {
		return m_portInfo;
	}

	/**
	 * Set the m_portInfo for this class.
	 * @param portInfo The m_portInfo to set.
	 */
	public void setPortInfo( DRPortInfo portInfo ) {
		m_portInfo = portInfo;
	}

	/**
	 * Get the m_macList for this class.
	 * @return The m_macList.
	 */
	public DRSortedList getMacAddresses() {
		// Returns the stored list itself, so changes made by the caller show up here.
		return m_macList;
	}

	/**
	 * Get the string representation of this class.
	 * @return String representation of this class.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		
		// The port info may be null; the no-argument constructor leaves it null.
		if( m_portInfo != null ) {
			s.append( m_portInfo.toString() );
		}
		
		for( int i = 0; i < m_macList.size(); i++ ) {
			DRMacAddress currAddr = ( DRMacAddress ) m_macList.elementAt( i );
			s.append( currAddr.toString() ).append( '\n' );
		}
		return s.toString();
	}

}
