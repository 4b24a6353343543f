package com.calvavex.wsd.tns.baseapipublic.database;

import com.calvavex.wsd.tns.baseapiprivate.database.BaseApi_DBChangeNotificationV2Interface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

/**
 * Convenience adaptor class to allow easy extension of BaseApi_DBChangeNotificationV2Interface
 * without having to modify the interface in future
 * 
 * 
 */
public abstract class BaseApi_DBChangeNotificationV2Adapter implements BaseApi_DBChangeNotificationV2Interface
{
    /**
     * Called when the device's IP address changes; does nothing by default
     */
    public void deviceIPAddressChanged(BaseApi_DRItemIDInterface device, 
                                       String oldIPAddress, String newIPAddress)
    {}

    /**
     * Called when the device's community strings change; does nothing by default
     */
    public void deviceCommStrChanged(BaseApi_DRItemIDInterface device)
    {}

    /**
     * Called when the device's name changes; does nothing by default
     */
    public void deviceNameChanged(BaseApi_DRItemIDInterface device)
    {}
    
    /**
     * Will be called when a device is deleted (although it probably won't
     * be available anymore)
     */
    public void deviceDeleted(BaseApi_DRItemIDInterface device)
    {}
}
