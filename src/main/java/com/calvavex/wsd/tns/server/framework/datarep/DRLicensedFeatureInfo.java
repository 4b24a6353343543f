package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 * A licensed feature of a device: its type and whether it is active.
 */
public class DRLicensedFeatureInfo implements DRCloneable, Serializable {

    static final long serialVersionUID = -7127339816226410851L;

    private DRLicensedFeatureType m_type;

    private DRLicensedFeatureState m_state;

    /**
     * Creates the feature information.
     *
     * @param type the kind of feature
     * @param state its state
     */
    public DRLicensedFeatureInfo(DRLicensedFeatureType type, DRLicensedFeatureState state) {
        m_type = type;
        m_state = state;
    }

    public Object clone() {
        return new DRLicensedFeatureInfo(m_type, m_state);
    }

    public DRLicensedFeatureType getType() {
        return m_type;
    }

    public DRLicensedFeatureState getState() {
        return m_state;
    }
}
