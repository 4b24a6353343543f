package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureState;

import java.io.Serializable;

/**
 * The states of a licensed feature. The constants are fixed instances
 * compared by reference, also after deserialization. Each stands for the
 * Base API constant of the same name and takes its label from it.
 */
public final class DRLicensedFeatureState implements Serializable {

    static final long serialVersionUID = 2735170950472313329L;

    public static final DRLicensedFeatureState ACTIVE = new DRLicensedFeatureState(0);
    public static final DRLicensedFeatureState DISABLED = new DRLicensedFeatureState(1);

    /* The instances and their Base API counterparts, by value */
    private static final DRLicensedFeatureState[] s_values = { ACTIVE, DISABLED };
    private static final BaseApi_DRLicensedFeatureState[] s_baseApiStates =
        { BaseApi_DRLicensedFeatureState.ACTIVE, BaseApi_DRLicensedFeatureState.DISABLED };

    private final int m_value;

    private DRLicensedFeatureState(int value) {
        m_value = value;
    }

    /**
     * Returns the display label of the Base API constant.
     */
    public String toString() {
        return s_baseApiStates[m_value].toString();
    }

    /* Keeps one instance per value when read from a stream */
    private Object readResolve() {
        return s_values[m_value];
    }
}
