/*
 * Holds a port's autonegotiation settings as attribute objects for bulk configuration: an integer
 * mode, two integer flow-control settings and a selection of advertised capabilities. Getters hand
 * out the held attribute objects themselves, so changes made through them act on this template,
 * while setters swap in a new object. hasEnabledAttributes, declared by FeatureTemplate, asks the
 * integer attributes whether any reports isEnabled.
 */
package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class models the Switch Port Autonegotiation Feature.
 * 
 */
public class SwitchPortAutonegotiationFTemplate extends FeatureTemplate {

	/** Serial UID */
	static final long serialVersionUID = 389778960681178583L;

	/**
	 * Values for the mode field, which defaults to MODE_AUTO (0); each of the other five fixes one
	 * speed and duplex pair.
	 */
	public static final int MODE_AUTO = 0;
	public static final int MODE_HD_10MBPS = 1;
	public static final int MODE_FD_10MBPS = 2;
	public static final int MODE_HD_100MBPS = 3;
	public static final int MODE_FD_100MBPS = 4;
	public static final int MODE_FD_1000MBPS = 5;
	
	/**
	 * Capability codes are numbered apart from the mode codes, so one number means different
	 * things: 1 is MODE_HD_10MBPS but CAPS_FD_10MBPS.
	 */
	public static final int CAPS_HD_10MBPS = 0;
	public static final int CAPS_FD_10MBPS = 1;
	public static final int CAPS_HD_100MBPS = 2;
	public static final int CAPS_FD_100MBPS = 3;
	public static final int CAPS_FD_1GBPS = 4;
	public static final int CAPS_FLOW_CONTROL = 5;

	/**
	 * Both flow-control settings use 0 for enabled and 1 for disabled, and both fields start at 0.
	 */
	public static final int HD_FLOW_CONTROL_ENABLED = 0;
	public static final int HD_FLOW_CONTROL_DISABLED = 1;

	public static final int FD_FLOW_CONTROL_ENABLED = 0;
	public static final int FD_FLOW_CONTROL_DISABLED = 1;

	private IntegerAttribute m_autonegotiationMode = new IntegerAttribute(MODE_AUTO);
	private IntegerAttribute m_halfDuplexFlowControl = new IntegerAttribute(HD_FLOW_CONTROL_ENABLED);
	private IntegerAttribute m_defaultFullDuplexFlowControl = new IntegerAttribute(FD_FLOW_CONTROL_ENABLED); 
	
	/**
	 * Built with the no-argument constructor, unlike the integer fields, which each take a default
	 * value.
	 */
	private SelectionAttribute m_advertisedCapabilitiesList = new SelectionAttribute(); 
	

	/**
	 * @return the m_advertisedCapabilitiesList
	 */
	public SelectionAttribute getAdvertisedCapabilitiesList() {
		return m_advertisedCapabilitiesList;
	}

	/**
	 * @param advertisedCapabilitiesList the m_advertisedCapabilitiesList to set
	 */
	public void setAdvertisedCapabilitiesList(SelectionAttribute advertisedCapabilitiesList) {
		m_advertisedCapabilitiesList = advertisedCapabilitiesList;
	}

	/**
	 * @return the m_autonegotiationMode
	 */
	public IntegerAttribute getAutonegotiationMode() {
		return m_autonegotiationMode;
	}

	/**
	 * @param autonegotiationMode the m_autonegotiationMode to set
	 */
	public void setAutonegotiationMode(IntegerAttribute autonegotiationMode) {
		m_autonegotiationMode = autonegotiationMode;
	}

	/**
	 * @return the m_halfDuplexFlowControl
	 */
	public IntegerAttribute getHalfDuplexFlowControl() {
		return m_halfDuplexFlowControl;
	}

	/**
	 * @param halfDuplexFlowControl the m_halfDuplexFlowControl to set
	 */
	public void setHalfDuplexFlowControl(IntegerAttribute halfDuplexFlowControl) {
		m_halfDuplexFlowControl = halfDuplexFlowControl;
	}

	/**
	 * @return the m_defaultFullDuplexFlowControl
	 */
	public IntegerAttribute getDefaultFullDuplexFlowControl() {
		return m_defaultFullDuplexFlowControl;
	}

	/**
	 * @param defaultFullDuplexFlowControl the m_defaultFullDuplexFlowControl to set
	 */
	public void setDefaultFullDuplexFlowControl(IntegerAttribute defaultFullDuplexFlowControl) {
		m_defaultFullDuplexFlowControl = defaultFullDuplexFlowControl;
	}

	/*
	 * (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate#hasEnabledAttributes()
	 */
	public boolean hasEnabledAttributes() {
		// Checks stop at the first attribute that reports enabled; the advertised capability
		// selection is not consulted, so a template where only that selection is enabled returns
		// false.
		if (m_autonegotiationMode.isEnabled()) {
			return true;
		}

		if (m_halfDuplexFlowControl.isEnabled()) {
			return true;
		}

		if (m_defaultFullDuplexFlowControl.isEnabled()) {
			return true;
		}

		// Reached only when none of the three integer attributes reports enabled.
		return false;
	}

}
