/*
 * Wraps a BRNbxInfoEventInterface callback as a CMCommand; when the framework runs the command,
 * runCommand passes the command itself to handleNbxInfo.
 */
package com.calvavex.wsd.tns.util.bulkrequester.nbxinfo;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class BRNbxInfoEvent
extends CMCommand
{
    private BRNbxInfoEventInterface m_event;

    public void runCommand()
    {
        m_event.handleNbxInfo(this);
    }

    public BRNbxInfoEvent(BRNbxInfoEventInterface e, CMCommandQueue q)
    {
        super(q);
        m_event = e;
    }

    /**
     * This constructor gives the superclass no command queue.
     */
    public BRNbxInfoEvent(BRNbxInfoEventInterface e)
    {
        m_event = e;
    }

}
