/*
 * Builds a physical ID from a MAC address string, handing back the implementation only through the
 * public interface.
 */
package com.calvavex.wsd.tns.baseapipublic.datarep;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRPhysicalID;

public class BaseApi_DRPhysicalIDFactory
{    
    public static BaseApi_DRPhysicalIDInterface getPhysicalID(String macAdd)
    {
        return new BaseApi_DRPhysicalID(macAdd);
    }
}
