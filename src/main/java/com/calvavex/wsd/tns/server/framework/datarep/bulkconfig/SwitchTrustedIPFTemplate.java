package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This Class models "Trusted IP" feature from a template for Switches template
 * 
 */
public class SwitchTrustedIPFTemplate extends FeatureTemplate 
{

	/**static value for serialization*/
	static final long serialVersionUID = -6575283276977825300L;
	
	public static final ColumnType IP_ADDRESS = new ColumnType("IPAddress");
	public static final ColumnType SUBNET_MASK = new ColumnType("SubnetMask"); 
	public static final ColumnType SNMP = new ColumnType("SNMP"); 
	public static final ColumnType TELNET = new ColumnType("Telnet"); 
	public static final ColumnType WEB = new ColumnType("Web"); 
	public static final ColumnType SSH = new ColumnType("SSH"); 
	

	private TableAttribute m_trustedHosts;
	private BooleanAttribute m_trustedIPMode;
	
	
	
	/**
	 * Create a new instance of SwitchTrustedIPFTemplate
	 */
	public SwitchTrustedIPFTemplate() {
		// Column order is fixed here: address and mask first, then one column per management
		// protocol.
		ColumnType[] columns = { IP_ADDRESS, SUBNET_MASK, SNMP, TELNET, WEB, SSH };

		m_trustedHosts = new TableAttribute(columns);
		// Trusted IP mode starts as false. Its enabled flag is all that hasEnabledAttributes
		// reads, so changes that only touch m_trustedHosts leave that method false.
		m_trustedIPMode = new BooleanAttribute(false);
		
	}
	
	/**
	 * Checks if Feature has at least one attribute flagged as enabled.
	 * Only the trusted IP mode is checked.
	 * 
	 * @return true if the trusted IP mode attribute
	 * has been flagged as enabled, false otherwise
	 */
	public boolean hasEnabledAttributes() {
		return m_trustedIPMode.isEnabled();
	}

	/**
	 * @return table of trusted hosts with IP_ADDRESS, SUBNET_MASK, SNMP, TELNET, WEB and SSH columns
	 */
	public TableAttribute getTrustedHosts() {
		return m_trustedHosts;
	}

	/**
	 * @param trustedHosts the m_trustedHosts to set
	 */
	public void setTrustedHosts(TableAttribute trustedHosts) {
		// The new table is stored as given, and its columns are not checked against the six
		// declared above.
		m_trustedHosts = trustedHosts;
	}

	/**
	 * @return the status of Trusted IP mode ON or OFF
	 */
	public BooleanAttribute getTrustedIPMode() {
		return m_trustedIPMode;
	}

	/**
	 * @param trustedIPMode - sets trusted IP mode ON or OFF
	 */
	public void setTrustedIPMode(BooleanAttribute trustedIPMode) {
		m_trustedIPMode = trustedIPMode;
	}

}
