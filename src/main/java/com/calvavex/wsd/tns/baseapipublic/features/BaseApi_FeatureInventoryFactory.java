/*
 * Returns one shared feature inventory, created on the first call; the method is synchronized so
 * concurrent first calls cannot create two instances.
 */
package com.calvavex.wsd.tns.baseapipublic.features;

import com.calvavex.wsd.tns.baseapiprivate.features.BaseApi_FeatureInventory;

public class BaseApi_FeatureInventoryFactory
{
    private static BaseApi_FeatureInventoryInterface m_inventory = null;
    
    public static synchronized BaseApi_FeatureInventoryInterface getInventory()
    {
        if (m_inventory == null)
        {
            m_inventory = new BaseApi_FeatureInventory();
        }
        return m_inventory;
    }
}
