package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class models the Switch Port Administration Feature.
 * 
 */
public class SwitchPortAdministrationFTemplate extends FeatureTemplate {

	/** Serial Number */
	static final long serialVersionUID = -1763255160312005583L;

	/**
	 * Note the encoding: 0 means enabled and 1 means disabled. DEFAULT_ADMINSTATE and
	 * DEFAULT_LINKSTATETRAP are both 0, so both settings default to their ENABLED value.
	 */
	public static final int ADMIN_ENABLED = 0;
	public static final int ADMIN_DISABLED = 1;

	public static final int LINK_STATE_TRAP_ENABLED = 0;
	public static final int LINK_STATE_TRAP_DISABLED = 1;

	public static final int DEFAULT_ADMINSTATE = 0;	
	public static final int DEFAULT_LINKSTATETRAP = 0;
			
	/**
	 * Both fields must stay non-null, because hasEnabledAttributes calls isEnabled on them without
	 * a check.
	 */
	private IntegerAttribute m_adminState = new IntegerAttribute(DEFAULT_ADMINSTATE);
	private IntegerAttribute m_linkStateTrap = new IntegerAttribute(DEFAULT_LINKSTATETRAP);


	/**
	 * @return the m_adminState
	 */
	public IntegerAttribute getAdminState() {
		return m_adminState;
	}


	/**
	 * @param state the m_adminState to set
	 */
	public void setAdminState(IntegerAttribute state) {
		m_adminState = state;
	}


	/**
	 * @return the m_linkStateTrap
	 */
	public IntegerAttribute getLinkStateTrap() {
		return m_linkStateTrap;
	}


	/**
	 * @param stateTrap the m_linkStateTrap to set
	 */
	public void setLinkStateTrap(IntegerAttribute stateTrap) {
		m_linkStateTrap = stateTrap;
	}


	/*
	 *  (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate#hasEnabledAttributes()
	 */
	public boolean hasEnabledAttributes() {
		// Returns on the first flagged attribute, so the order changes only how many checks run,
		// not the result.
		if (m_linkStateTrap.isEnabled()) {
			return true;
		}

		if (m_adminState.isEnabled()) {
			return true;
		}

		return false;
	}


}
