/*
 * Carries an atlas operation's outcome to a handler: an operation code, the atlas involved and an
 * optional payload, with the ServerCmdResult passed to ServerEvent.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

/**
 * Event class for the atlas handler command.
 */
public class AtlasHandlerEvent extends ServerEvent
{
    public int m_opType;
    public Object m_opData;
    public Atlas m_atlas;

    public AtlasHandlerEvent(int opType, Atlas atlas, ServerCmdResult result)
    {
        super(result);

        m_opType = opType;
        m_atlas = atlas;
        // Null payload here, so readers of m_opData must expect null.
        m_opData = null;
    }

    public AtlasHandlerEvent(int opType, Atlas atlas, Object opData, ServerCmdResult result)
    {
        super(result);

        m_opType = opType;
        m_atlas = atlas;
        m_opData = opData;
    }
}
