package com.calvavex.wsd.tns.baseapiprivate.database;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBPortInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * BaseApi DBPortInfo class.   <p>
 * Contains information about a port on a device.  Implements DBPortInterface.
 *
 * @see com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBPortInterface
 *
 */

public class BaseApi_DBPortInfo implements BaseApi_DBPortInterface
{
    private DRPortInfo m_info;

    public BaseApi_DBPortInfo(DRPortInfo info)
    {
        m_info = info;
    }
    
    /**
     * Get port number.  The port number corresponds to the port number
     * on the device.
     *
     * @return The port number
     */

    public int getPortNum()
    {
        return m_info.getPortNum();
    }
    
    /**
     * Get interface type.  There are some standard values for interface
     * types, they are currently:<ul>
     *<li>6
     *<li>7
     *<li>15
     *<li>24
     *<li>28
     *<li>33
     *<li>37
     *<li>59
     *<li>62
     *<li>69
     *<li>117
     *</ul>
     *<P>
     *The method will return -1 if the interface type is not one of the
     *readable values.
     *
     *@return The interface type
     */

    public int getIfType()
    {
        // Any value outside the listed set becomes -1. A base value of -1 also returns -1, so the
        // two cases cannot be told apart.
        int baseIfType = m_info.getIfType();

        int safeIfType;
        switch( baseIfType )
        {
        case 6:
        case 7:
        case 15:
        case 24:
        case 28:
        case 33:
        case 37:
        case 59:
        case 62:
        case 69:
        case 117:
            safeIfType = baseIfType;
            break;
            
        default:
            safeIfType = -1;
            break;
        }
        
        return safeIfType;
    }
    
    /**
     * Get media type.  There are some standard values for media types,
     * currently:<ul>
     *<li>0
     *<li>1
     *<li>2
     *<li>3
     *<li>100
     *<li>101
     *<li>102
     *<li>201
     *</ul>
     *<P>
     *The method will return -1 if the media type is not one of the
     *readable values.
     *
     *@return The media type
     */

    public int getMediaType()
    {
        // Any value outside the listed set becomes -1, the same as a base value of -1.
        int baseMediaType = m_info.getMediaType();

        int safeMediaType;
        switch( baseMediaType )
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 100:
        case 101:
        case 102:
        case 201:
            safeMediaType = baseMediaType;
            break;
            
        default:
            safeMediaType = -1;
            break;
        }
        
        return safeMediaType;
    }

    /**
     * Get resilience mode.  There are the following (standard) values for
     * the resilience mode:<ul>
     *<li>0
     *<li>1
     *<li>2
     *<li>3
     *<li>4
     *<li>101
     *<li>102
     *<li>103
     *<li>104
     *</ul>
     *<P>
     *The method will return -1 if the resilience mode is not one of the
     *readable values.
     *
     *@return The resilience mode
     */

    public int getResilienceMode()
    {
        // Any value outside the listed set becomes -1, the same as a base value of -1.
        int baseResilienceMode = m_info.getResilienceMode();

        int safeResilienceMode;
        switch( baseResilienceMode )
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 101:
        case 102:
        case 103:
        case 104:
            safeResilienceMode = baseResilienceMode;
            break;
            
        default:
            safeResilienceMode = -1;
            break;
        }
        
        return safeResilienceMode;
    }

    /**
     * Get trunk ID.  If the port is part of a trunk then this method
     * will return the trunk ID, otherwise it will return -1.
     *
     *@return The trunk ID
     */

    public int getTrunkID()
    {
        // -1 means the port is not in a trunk. Every other value, including other negatives, is
        // passed through unchanged.
        int baseTrunkId = m_info.getTrunkID();

        int safeTrunkId;
        if( baseTrunkId == -1 )
        {
            safeTrunkId = -1;
        }
        else
        {
            safeTrunkId = baseTrunkId;
        }
        
        return safeTrunkId;
    }
}
