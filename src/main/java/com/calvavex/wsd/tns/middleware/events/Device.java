/*
 * Wraps a device ID so devices can be ordered under DRComparable, ascending by ID.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;

class Device implements DRComparable
{
    private int m_deviceID;

    //###############################################################################
//                    Construction
//===============================================================================
    public Device ( int devID )
    {
        m_deviceID = devID;
    }

//-------------------------------------------------------------------------------
// Access

    //++ DRComparable
    public int  compareTo ( Object o )
    {
        // The cast expects another Device; comparing with < and > avoids the overflow a
        // subtraction could hit, and IDs 5 against 9 give -1.
        Device  dev = (Device)o;
        if ( m_deviceID < dev.m_deviceID ) {
            return -1;
        }
        if ( m_deviceID > dev.m_deviceID ) {
            return 1;
        }
        return 0;
    }
    //--
    
    public int getDeviceID ()
    {
        return m_deviceID;
    }

//-------------------------------------------------------------------------------
// Debug

    //+
    public String   toString ()
    {
        // An ID of 12 prints as dev12.
        return "dev" + m_deviceID;
    }
    //-
}
