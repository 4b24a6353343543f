/*
 * Event holding local subnet addresses and masks, a success flag and, on failure, a reason code of
 * NOIP or SNMPFAIL.
 */
package com.calvavex.wsd.tns.server.commands.network;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Vector;

public class GetLocalSubnetsEvent extends ServerEvent
{
    protected Vector m_addresses;
    protected Vector m_masks;

    protected boolean m_success;

    public static final int NOIP     = 0;
    public static final int SNMPFAIL = 1;
    /**
     * Defaults to SNMPFAIL, so an event built with the constructor lacking failReason reports
     * SNMPFAIL even when success is true.
     */
    protected int m_failReason = SNMPFAIL;

    public GetLocalSubnetsEvent( Vector addresses,
                                 Vector masks,
                                 boolean success,
                                 ServerCmdResult result )
    {
        super( result );
        m_addresses = addresses;
        m_masks = masks;
        m_success = success;
    }

    public GetLocalSubnetsEvent( Vector addresses,
                                 Vector masks,
                                 boolean success,
                                 int     failReason,
                                 ServerCmdResult result )
    {
        super( result );
        m_addresses = addresses;
        m_masks = masks;
        m_success = success;
        m_failReason = failReason;
    }

    public boolean getSuccess()
    {
        return m_success;
    }

    public Vector getAddresses()
    {
        return m_addresses;
    }

    public Vector getMasks()
    {
        return m_masks;
    }

    /**
     * Only meaningful together with getSuccess(), since a value is present whether or not the
     * request succeeded.
     */
    public int getFailReason()
    {
        return m_failReason;
    }
}
