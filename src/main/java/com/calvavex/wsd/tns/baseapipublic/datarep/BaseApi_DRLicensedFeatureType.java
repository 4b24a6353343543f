/*
 * Licensed feature types built the same way, as five anonymous single instances of the interface
 * whose only behaviour is a display label from toString. Code tells them apart by reference rather
 * than by label, so a label can hold spaces or an ampersand, as in BACKUP & RESTORE, without
 * affecting comparisons.
 */
package com.calvavex.wsd.tns.baseapipublic.datarep;

public interface BaseApi_DRLicensedFeatureType
{
    public static final BaseApi_DRLicensedFeatureType QOS = new BaseApi_DRLicensedFeatureType()
    {
        public String toString()
        {
            return "QOS";
        }    
    };

    public static final BaseApi_DRLicensedFeatureType L4_REDIRECT = new BaseApi_DRLicensedFeatureType()
    {
        public String toString()
        {
            return "L4 REDIRECT";
        }    
    };

    public static final BaseApi_DRLicensedFeatureType NETWORK_LOGIN = new BaseApi_DRLicensedFeatureType()
    {
        public String toString()
        {
            return "NETWORK LOGIN";
        }    
    };

    public static final BaseApi_DRLicensedFeatureType SWITCH_LOGIN = new BaseApi_DRLicensedFeatureType()
    {
        public String toString()
        {
            return "SWITCH LOGIN";
        }    
    };
    
    public static final BaseApi_DRLicensedFeatureType BACKUP_AND_RESTORE = new BaseApi_DRLicensedFeatureType()
    {
        public String toString()
        {
            return "BACKUP & RESTORE";
        }    
    }; 
    
}
