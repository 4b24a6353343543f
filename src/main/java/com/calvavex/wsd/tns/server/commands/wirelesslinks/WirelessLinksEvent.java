package com.calvavex.wsd.tns.server.commands.wirelesslinks;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

/**
 * Carries the wireless clients of an access point and the speed of the link they share.
 * A null client list means the access point did not answer in time.
 */
public class WirelessLinksEvent extends ServerEvent
{
    /**
     * Clients associated with the access point, or null on a timeout.
     */
    private WirelessClientInfo[] m_clients;

    /**
     * Shared link speed in Mbit/s; negative when the speed is fixed.
     */
    private int m_sharedLinkSpeed;

    /**
     * @param clients           Clients associated with the access point, or null on a timeout.
     * @param sharedLinkSpeed   Shared link speed in Mbit/s; negative when the speed is fixed.
     */
    public WirelessLinksEvent(WirelessClientInfo[] clients, int sharedLinkSpeed)
    {
        super(new ServerCmdResult(clients == null ? ServerCmdResult.FAIL : ServerCmdResult.SUCCESS));
        m_clients = clients;
        m_sharedLinkSpeed = sharedLinkSpeed;
    }

    public WirelessClientInfo[] getClientList()
    {
        return m_clients;
    }

    public int getSharedLinkSpeed()
    {
        return m_sharedLinkSpeed;
    }
}
