/*
 * Value holder whose four fields are set only by the constructor; each getter returns the stored
 * value or reference as it is, with no copying or null checks.
 */
package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/*
** Holds one router interface: the router node, its ifIndex,
** ifType and IP address.
 */
public class DYRouterIfInfo 
{
    private DRNodeInfo m_router;
    private int m_ifIndex;
    private int m_ifType;
    private DRIpAddress m_addr;
    
    /**
     * Arguments are stored as given, so a null node or address is kept and later returned by the
     * getters.
     */
    public DYRouterIfInfo( DRNodeInfo nodeInfo, 
                                  int ifIndex, 
                                  int ifType, 
                                  DRIpAddress ipAddress )
    {
        m_router = nodeInfo;
        m_ifIndex = ifIndex;
        m_ifType = ifType;
        m_addr = ipAddress;
    }
    
    
    public DRIpAddress getIpAddress()
    {
        return m_addr;
    }
    
    
    public DRNodeInfo getRouter()
    {
        return m_router;
    }
    
    public int getIfIndex()
    {
        return m_ifIndex;
    }
    
    public int getIfType()
    {
        return m_ifType;
    }
    
}
