package com.calvavex.wsd.tns.baseapipublic.database;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureState;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureType;

/**
 * Encapsulates a particular licensed feature and its
 * operational state if any.
 * 
 * 
 */
public interface BaseApi_DBLicensedFeatureInterface
{
    /**
     * The type of this feature
     * 
     * @return type
     */
    public BaseApi_DRLicensedFeatureType getType();
    
    /**
     * The operational state of this feature
     * 
     * @return state
     */
    public BaseApi_DRLicensedFeatureState getState();
}
