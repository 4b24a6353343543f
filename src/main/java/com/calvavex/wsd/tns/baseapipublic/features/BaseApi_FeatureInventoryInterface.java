/*
 * Inventory of optional features keyed by the integer IDs below, which run contiguously from 0 to
 * 11. A caller passes one of these IDs to fetch a feature or the modules tied to it, or asks for
 * the whole feature list.
 */
package com.calvavex.wsd.tns.baseapipublic.features;

import java.util.Collection;
import java.util.List;

public interface BaseApi_FeatureInventoryInterface
{
    public static final int SCALABILITY        = 0;
    public static final int VLANS               = 1;
    public static final int SCHEDULED_DISCOVERY = 2;
    public static final int NETWORK_LOGIN       = 3;
    public static final int EXPORT_TO_VISIO     = 4;
    public static final int WAN_AND_IFINDEX     = 5;
    public static final int LOGGING             = 6;
    public static final int VPNS                = 7;
    public static final int ADVANCED_TRAP       = 8;
    public static final int GRAPHS              = 9;
    public static final int PASSWORD_PROTECTION = 10;   
    public static final int BACKGROUND_IMAGES   = 11; 
    
    public BaseApi_FeatureInterface getFeature(int featureID);
    public List                     getFeatures();
    public Collection               getModulesAssociatedWithFeature(int featureID);
}
