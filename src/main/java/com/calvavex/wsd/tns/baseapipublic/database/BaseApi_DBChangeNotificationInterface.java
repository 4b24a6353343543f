package com.calvavex.wsd.tns.baseapipublic.database;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

/**
 * Can be used to monitor changes to the relevant components.
 * 
 * 
 */
public interface BaseApi_DBChangeNotificationInterface
{
    /**
     * Notifies the listener that the supplied device's IP
     * address has changed
     * 
     * @param device
     * @param oldIPAddress
     * @param newIPAddress
     */
    public void deviceIPAddressChanged(BaseApi_DRItemIDInterface device, 
                                       String oldIPAddress, String newIPAddress);
}
