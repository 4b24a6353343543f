/*
 * Abstract base for network-access server events; subclasses pass one of the type codes plus a
 * command result, and receivers can branch on getType.
 */
package com.calvavex.wsd.tns.server.commands.network;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

/**
 * Server event.
 * <P>
 *
 */

public abstract class NetworkAccessEvent extends ServerEvent {

    protected int m_type;

    public static final int GET_LOCAL_SUBNETS = 1;
    public static final int PING = 2;
    public static final int LOCAL_INFO = 3;


    /**
     * Constructor for extenders (super)
     */
    public NetworkAccessEvent(int type, ServerCmdResult result)
    {
	super(result);
	// The type is not checked, so a value outside 1 to 3 is kept as given.
	m_type = type;
    }


    /**
     * Type of server event
     */
    public int getType()
    {
	return m_type;
    }
}
