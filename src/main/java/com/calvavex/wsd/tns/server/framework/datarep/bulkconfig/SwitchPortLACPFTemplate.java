package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class models the Switch Port LACP Feature.
 * 
 */
public class SwitchPortLACPFTemplate extends FeatureTemplate {

	/** Serial Number */
	static final long serialVersionUID = -4823251674126042602L;

	public static final int LACP_ENABLED = 0;
	public static final int LACP_DISABLED = 1;

	/**
	 * DEFAULT_LACPSTATE 1 equals LACP_DISABLED, so a new template starts with LACP off. Here 0
	 * means enabled, as in the other port templates.
	 */
	public static final int DEFAULT_LACPSTATE = 1;
			
	private IntegerAttribute m_LACPState = new IntegerAttribute(DEFAULT_LACPSTATE);


	

	/**
	 * @return the m_LACPState
	 */
	public IntegerAttribute getLACPState() {
		return m_LACPState;
	}

	/**
	 * @param LACPstate the m_LACPState to set
	 */
	public void setLACPState(IntegerAttribute LACPstate) {
		m_LACPState = LACPstate;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate#hasEnabledAttributes()
	 */
	public boolean hasEnabledAttributes() {
			
		if (m_LACPState.isEnabled()) {
			return true;
		}

		return false;
	}

}
