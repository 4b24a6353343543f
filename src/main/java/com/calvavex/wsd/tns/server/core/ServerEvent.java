/*
 * Serializable event that carries a ServerCmdResult to a ServerEventHandler.
 */
package com.calvavex.wsd.tns.server.core;

import java.io.Serializable;

public class ServerEvent implements Serializable
{
	public ServerCmdResult m_result;

    public  ServerEvent( ServerCmdResult result)
    {
        m_result = result;
    }
}
