package com.calvavex.wsd.tns.server.models.sizing.licensedfeatures;

import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;

/**
 * NMLicensedFeatureSizingConsts
 */
public interface NMLicensedFeatureSizingConsts
{
    // SNMP values of interest
    public static final String LICENSED_FEATURE_CAPABILITY_BITS =
	"a3comLicenseFeatureCapability";
    /**
     * Both bit strings are indexed by position in LICENSED_FEATURE_LIST, with the first entry at
     * the high bit of the first octet. A feature is reported active only if it is also capable.
     */
    public static final String LICENSED_FEATURE_ACTIVE_BITS =
	"a3comLicenseFeatureActive";

    // List of licensed features
    // NOTE: list must be kept in agreement with the returns
    // bit-string from the agent
    public static final DRLicensedFeatureType[] LICENSED_FEATURE_LIST = {
	DRLicensedFeatureType.QOS,
	DRLicensedFeatureType.L4_REDIRECT,
	DRLicensedFeatureType.NETWORK_LOGIN,
	DRLicensedFeatureType.SWITCH_LOGIN,
	DRLicensedFeatureType.BACKUP_AND_RESTORE,
    };
}
