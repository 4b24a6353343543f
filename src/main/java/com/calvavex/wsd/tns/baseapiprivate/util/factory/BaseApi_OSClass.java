package com.calvavex.wsd.tns.baseapiprivate.util.factory;

import com.calvavex.wsd.tns.baseapipublic.util.factory.BaseApi_OSClassInterface;
import com.calvavex.wsd.tns.util.factory.OSClass;

/**
 * This class returns which OS we are running on, to
 * be used to switch on different behaviour when necessary
 * 
 */
public class BaseApi_OSClass
    extends OSClass
    implements BaseApi_OSClassInterface
{
    /**
     * Stays -1 when OSClass.getOS() returns anything other than 1 or 2.
     */
    static int s_operatingSystem = -1;

    /**
     * Runs once at class load, so every instance reports the same value.
     */
    static
    {
        switch(OSClass.getOS())
        {
            case 1: s_operatingSystem = 1; break;
            case 2: s_operatingSystem = 2; break;
        }
    }

    public int getOperatingSystem()
    {
        return s_operatingSystem;
    }
}
