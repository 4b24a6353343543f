/*
 * Command carrying an NWRequest and arbitrary data; when run it passes itself to its target's
 * handleSnmpEvent, which can read the request and data back from it.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class NWSnmpEvent extends CMCommand
{
    private NWRequest                           m_request;
    private NWSnmpEventInterface                m_target;

    public NWSnmpEvent(NWSnmpEventInterface eventTarget, CMCommandQueue queue, NWRequest req, Object data)
    {
        super(queue);

        m_request = req;
        m_target = eventTarget;
        setData(data);
    }

    /**
     * Uses CMCommand's no-argument constructor, so no queue reaches the base.
     */
    public NWSnmpEvent(NWSnmpEventInterface eventTarget, NWRequest req, Object data)
    {
        m_request = req;
        m_target = eventTarget;
        setData(data);
    }

    public NWRequest getRequest()
    {
        return m_request;
    }

    public void runCommand()
    {
        m_target.handleSnmpEvent(this);
    }
}
