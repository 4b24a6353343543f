package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

/**
 * DATABASE_IS_IPUSED_EVENT.
 * 
 * Event which is thrown in response to an IS_IP_USED_EVENT request.
 */
public class DatabaseIsIpUsedEvent extends DatabaseEvent
{
    /**
     * Constructor.
     * 
     * @param isIpUsed Whether or not the IP address is already in use
     * @param result The command result
     */
    public DatabaseIsIpUsedEvent(boolean isIpUsed, ServerCmdResult result)
    {
        // The caller supplies the result, so unlike the core-node event this one can carry a
        // non-success result alongside the flag.
        super(DatabaseEvent.ISIPUSED, result);
        
        m_isIpUsed = isIpUsed;
    }

    /**
     * Get whether or not the IP address is already in use
     * 
     * @return See above.  
     * True if requested IP address is already in use, false otherwise.
     */
    public boolean isIpUsed()
    {
        return m_isIpUsed;
    }

    // Instance data
    protected boolean m_isIpUsed;
}
