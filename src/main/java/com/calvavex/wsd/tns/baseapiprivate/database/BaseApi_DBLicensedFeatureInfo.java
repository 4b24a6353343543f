/*
 * Wraps a DRLicensedFeatureInfo and translates its type and state into the BaseApi public values
 * through two static lookup tables, so callers see only public types. Each getter reads the
 * wrapped object afresh on every call, so later changes to it show through.
 */
package com.calvavex.wsd.tns.baseapiprivate.database;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBLicensedFeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureState;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;

import java.util.HashMap;

/**
 * @see com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBLicensedFeatureInterface
 *
 */
public class BaseApi_DBLicensedFeatureInfo implements BaseApi_DBLicensedFeatureInterface
{
    /**
     * Five type mappings; a base type absent from this table makes getType return null.
     */
    private static final HashMap s_baseToSafeType = new HashMap( 5 );
    static
    {
        s_baseToSafeType.put( DRLicensedFeatureType.QOS,                BaseApi_DRLicensedFeatureType.QOS );
        s_baseToSafeType.put( DRLicensedFeatureType.L4_REDIRECT,        BaseApi_DRLicensedFeatureType.L4_REDIRECT);
        s_baseToSafeType.put( DRLicensedFeatureType.NETWORK_LOGIN,      BaseApi_DRLicensedFeatureType.NETWORK_LOGIN );
        s_baseToSafeType.put( DRLicensedFeatureType.SWITCH_LOGIN,       BaseApi_DRLicensedFeatureType.SWITCH_LOGIN );
        s_baseToSafeType.put( DRLicensedFeatureType.BACKUP_AND_RESTORE, BaseApi_DRLicensedFeatureType.BACKUP_AND_RESTORE);
    }
    
    private static final HashMap s_baseToSafeState;
    static
    {
        // Only ACTIVE and DISABLED are mapped, so any other state makes getState return null,
        // which getActiveLicensedFeatures in BaseApi_DBDeviceInfo treats as not active and drops.
        s_baseToSafeState = new HashMap(2);
        s_baseToSafeState.put(DRLicensedFeatureState.ACTIVE, BaseApi_DRLicensedFeatureState.ACTIVE);
        s_baseToSafeState.put(DRLicensedFeatureState.DISABLED, BaseApi_DRLicensedFeatureState.DISABLED);
    }

    private DRLicensedFeatureInfo m_info;
    
    /**
     * The argument is stored without a null check, so a null info fails with a
     * NullPointerException only at the first getType or getState call.
     */
    public BaseApi_DBLicensedFeatureInfo(DRLicensedFeatureInfo info)
    {
        m_info = info;
    }
    
    public BaseApi_DRLicensedFeatureType getType()
    {
        return (BaseApi_DRLicensedFeatureType)s_baseToSafeType.get( m_info.getType() );
    }
    
    public BaseApi_DRLicensedFeatureState getState()
    {
        return (BaseApi_DRLicensedFeatureState)s_baseToSafeState.get( m_info.getState() );
    }
}
