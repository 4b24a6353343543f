package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureType;

import java.io.Serializable;

/**
 * The kinds of licensed features a device may hold. The constants are fixed
 * instances compared by reference, also after deserialization. Each stands
 * for the Base API constant of the same name and takes its label from it.
 */
public final class DRLicensedFeatureType implements Serializable {

    static final long serialVersionUID = -1874226530971365183L;

    public static final DRLicensedFeatureType QOS = new DRLicensedFeatureType(0);
    public static final DRLicensedFeatureType L4_REDIRECT = new DRLicensedFeatureType(1);
    public static final DRLicensedFeatureType NETWORK_LOGIN = new DRLicensedFeatureType(2);
    public static final DRLicensedFeatureType SWITCH_LOGIN = new DRLicensedFeatureType(3);
    public static final DRLicensedFeatureType BACKUP_AND_RESTORE = new DRLicensedFeatureType(4);

    /* The instances and their Base API counterparts, by value */
    private static final DRLicensedFeatureType[] s_values =
        { QOS, L4_REDIRECT, NETWORK_LOGIN, SWITCH_LOGIN, BACKUP_AND_RESTORE };
    private static final BaseApi_DRLicensedFeatureType[] s_baseApiTypes = {
        BaseApi_DRLicensedFeatureType.QOS, BaseApi_DRLicensedFeatureType.L4_REDIRECT,
        BaseApi_DRLicensedFeatureType.NETWORK_LOGIN, BaseApi_DRLicensedFeatureType.SWITCH_LOGIN,
        BaseApi_DRLicensedFeatureType.BACKUP_AND_RESTORE };

    private final int m_value;

    private DRLicensedFeatureType(int value) {
        m_value = value;
    }

    /**
     * Returns the display label of the Base API constant.
     */
    public String toString() {
        return s_baseApiTypes[m_value].toString();
    }

    /* Keeps one instance per value when read from a stream */
    private Object readResolve() {
        return s_values[m_value];
    }
}
