/*
 * Holds only the sentinel -1 for an unknown trunk ID.
 */
package com.calvavex.wsd.tns.baseapipublic.datarep;

public interface BaseApi_DRTrunkId
{   
    public static final int UNKNOWN                  = -1;
}
