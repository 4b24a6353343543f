/*
 * Two fixed states for a licensed feature, each an anonymous instance, so callers compare them by
 * reference and use toString only for the label.
 */
package com.calvavex.wsd.tns.baseapipublic.datarep;

public interface BaseApi_DRLicensedFeatureState
{
    public static final BaseApi_DRLicensedFeatureState ACTIVE = new BaseApi_DRLicensedFeatureState()
    {
        public String toString()
        {
            return "ACTIVE";
        }    
    };

    public static final BaseApi_DRLicensedFeatureState DISABLED = new BaseApi_DRLicensedFeatureState()
    {
        public String toString()
        {
            return "DISABLED";
        }    
    };
}
