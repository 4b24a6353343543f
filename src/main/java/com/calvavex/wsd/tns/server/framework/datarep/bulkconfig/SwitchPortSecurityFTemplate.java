package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class models the Switch Port Security Feature.
 * 
 */
public class SwitchPortSecurityFTemplate extends FeatureTemplate {

	/** Serial Number */
	static final long serialVersionUID = -8401357291940544823L;

	/**
	 * Secure modes run from 0 to 6 and are held in m_secureMode, which defaults to NO_SECURITY.
	 */
	public static final int NO_SECURITY = 0;
	public static final int CONTINUALLY_LEARN = 1;
	public static final int AUTO_LEARN = 2;
	public static final int FULL_SECURITY = 3;
	public static final int STANDARD_NETWORK_LOGIN = 4;
	public static final int SECURE_NETWORK_LOGIN = 5;
	public static final int NBX_NETWORK_LOGIN = 6;
	
	/**
	 * Intrusion actions are held in m_intrusionAction, which defaults to NO_ACTION.
	 */
	public static final int NO_ACTION = 0;
	public static final int DISABLE_PORT = 1;
	public static final int DISABLE_PORT_TEMPORARILY = 2;
	
	/**
	 * The VLAN values start at 1, not 0.
	 */
	public static final int VLAN_AUTO = 1;
	public static final int VLAN_MANUAL = 2;
	
	private IntegerAttribute m_intrusionAction = new IntegerAttribute(NO_ACTION);
	private IntegerAttribute m_secureMode = new IntegerAttribute(NO_SECURITY);
	private IntegerAttribute m_numberOfAuthorizedAddresses = new IntegerAttribute(0);
		
	private IntegerAttribute m_vlanQosMode = new IntegerAttribute(0);

	
	/**
	 * @return the m_vlanQosMode
	 */
	public IntegerAttribute getVlanQosMode() {
		return m_vlanQosMode;
	}

	/**
	 * @param onMode the m_vlanQosMode to set
	 */
	public void setVlanQosMode(IntegerAttribute onMode) {
		m_vlanQosMode = onMode;
	}


	/**
	 * @return the m_numberOfAuthorizedAddresses
	 */
	public IntegerAttribute getNumberOfAuthorizedAddresses() {
		return m_numberOfAuthorizedAddresses;
	}

	/**
	 * @param onNumber the m_numberOfAuthorizedAddresses to set
	 */
	public void setNumberOfAuthorizedAddresses(IntegerAttribute onNumber) {
		m_numberOfAuthorizedAddresses = onNumber;
	}
	

	/**
	 * @return the m_intrusionAction
	 */
	public IntegerAttribute getIntrusionAction() {
		return m_intrusionAction;
	}

	/**
	 * @param intrudAction the m_intrusionAction to set
	 */
	public void setIntrusionAction(IntegerAttribute intrudAction) {
		m_intrusionAction = intrudAction;
	}



	/**
	 * @return the m_secureMode
	 */
	public IntegerAttribute getSecureMode() {
		return m_secureMode;
	}

	/**
	 * @param secureMode the m_secureMode to set
	 */
	public void setSecureMode(IntegerAttribute secureMode) {
		m_secureMode = secureMode;
	}

	/**
	 *
	 * (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate#hasEnabledAttributes()
	 */
	public boolean hasEnabledAttributes() {
		// Only the intrusion action, the secure mode and the authorized address count decide the
		// result. m_vlanQosMode is not consulted. Each checked field must be non-null.
		if (m_intrusionAction.isEnabled()) {
			return true;
		}

		if (m_secureMode.isEnabled()) {
			return true;
		}

		if (m_numberOfAuthorizedAddresses.isEnabled()) {
			return true;
		}

		return false;
	}

}
