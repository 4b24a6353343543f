/*
 * Holds the state of one end-station poll: the event to fill, the address, the retry limit and
 * timeout, a timer handle and a NetBIOS-only flag.
 */
package com.calvavex.wsd.tns.util.endstationclient;

import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

class ESEndStationInfo
{
    private ESEndStationEvent m_endStationEvent;
    private CMEvent m_timerObj;
    private DRIpAddress m_address;
    private int m_retries, m_timeout;
    private int m_tries;
    private boolean m_netBiosOnly;
    
    ESEndStationInfo(ESEndStationEvent event, DRIpAddress addr, int retries, int timeout, boolean bNetBiosOnly)
    {
        m_endStationEvent = event;
        m_address = addr;
        m_retries = retries;
        m_timeout = timeout;
        m_tries = 0;
        m_netBiosOnly = bNetBiosOnly;
    }
    
    public ESEndStationEvent getEndStationEvent()
    {
        return m_endStationEvent;
    }
    
    public boolean canRetry() 
    { 
        // The post-increment counts every call as a try. With retries set to 2, it returns true
        // for tries 0 and 1 and false from the third call on.
        return (m_tries++ < m_retries);
    }
    public DRIpAddress getAddress() { return m_address; }
    public int getTimeout() { return m_timeout; }
    public void setTimerObj(CMEvent timerObj) { m_timerObj = timerObj; }
    public CMEvent getTimerObj() { return m_timerObj; }
    public boolean getNetBiosOnly() { return m_netBiosOnly; }
}
