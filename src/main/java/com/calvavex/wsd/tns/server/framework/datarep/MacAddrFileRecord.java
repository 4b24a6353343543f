package com.calvavex.wsd.tns.server.framework.datarep;

/**
*	The MAC address record stores one line taken from the MAC address file.
*	It holds the mac address, and the full and short name
*/
public class MacAddrFileRecord {

	/** Holds the MAC address */
	private String m_mac = new String();
	/** Holds the short name */
	private String m_shortName = new String();
	/** Holds the full name */
	private String m_fullName = new String();
	/** Holds the column at which the full name starts in the written file */
	private static final int FNAME_POSITION = 25;
	
    
  	/**
  	*	Sets the mac address and initialises full and short name, with unknowns.
  	*	@param mac holds the string part of the mac address value. Must be 6 alpha-numerics
  	*/
	public MacAddrFileRecord(String mac) {
		// "???" marks an unknown name. compare skips carrying over MAC-file records whose full
		// name is "???".
		m_mac = mac;
		m_shortName = "???";
		m_fullName = "???";
	}
	
  	/**
  	*	Initialises all the mac address record information.
  	*	@param mac holds the string part of the mac address value. Must be 6 alpha-numerics.
  	*	@param shortName holds the string part of the short name of the manufacturer. Can be multiple words separated by one space.
  	*	@param fullName holds the string part of full name
  	*/
	public MacAddrFileRecord(String mac, String shortName, String fullName) {
		m_mac = mac;
		m_shortName = shortName;
		m_fullName = fullName;		
	}
	
 	/** 
 	*	Sets the mac address for the record
 	*	@param mac string of 6 alpha-numerics
 	*/
	public void setMAC(String mac) { m_mac = mac; }
	/** 
	*	Sets the short name of the manufacturer
	*	@param shortName String representing short name. Can be one word of multiple words separated by one space
	*/
	public void setShortName(String shortName) { m_shortName = shortName; }
	/** 
	*	Sets the full name of the manufacturer
	*	@param fullName holds the string part of full name
	*/
	public void setFullName(String fullName) { m_fullName = fullName; }
	
	// gets values from MacAddrFileRecord
	public String getMAC() { return m_mac; }
	public String getShortName() { return m_shortName; }
	/** Returns the spaces needed after the short name so that the full name starts at its column */
	public String getFullNameTabbing() {
		StringBuffer br = new StringBuffer();
		int len = getShortName().length();
		// The padding brings the full name to column 25 counted from the start of the short name.
		// "Intel Corp" (10 characters) gets 15 spaces. A short name of 25 or more characters gets
		// none, so the full name follows it directly.
		int dif = FNAME_POSITION-len;
		while(dif > 0)  {
			br.append(" ");
			dif--;
		}
		return br.toString();
	}
	public String getFullName() { return m_fullName; }
	
	/**
  	*	Returns the details of the mac address record formatted for writing in columns with a standard fixed width font
	*	MAC, four spaces, short name, then the full name
	*	MAC : Hold the six unique alpha-numeric values
	*	short name : held as one word or multiple words separated by one space
	*	full name : full name of the manufacturer
	* 	@return String representation of the MacAddrFileRecord as defined above
  	*/
	public String toString() {
		// No space is added between the short and full names. The full name is expected to carry
		// its own padding from getFullNameTabbing. With the 6-character MAC and four spaces, full
		// names start at column 35.
		return m_mac+"    "+m_shortName+m_fullName;
	}
		
}
