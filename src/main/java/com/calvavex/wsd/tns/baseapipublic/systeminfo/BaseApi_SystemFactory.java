/*
 * Creates one system-information object on the first request and returns that same instance on
 * every later call.
 */
package com.calvavex.wsd.tns.baseapipublic.systeminfo;

import com.calvavex.wsd.tns.baseapiprivate.systeminfo.BaseApi_SystemInfo;

public class BaseApi_SystemFactory
{
    private static BaseApi_SystemInfo ms_systemInfo;
    
    public static BaseApi_SystemInterface getSystemInterface()
    {
        if (ms_systemInfo == null)
            ms_systemInfo = new BaseApi_SystemInfo();
        
        return ms_systemInfo;
    }

}
