/*
 * Carries the outcome of a bridge port number request, a success flag and a map from port ids to
 * bridge port numbers, through a command queue. When the queue runs it, runCommand hands this
 * event to the callback given at construction.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Hashtable;

public class NMBridgePortNumbersEvent extends CMCommand
{
    private NMBridgePortNumbersEventInterface m_callback;
    private boolean m_operationSuccessful;
    private Hashtable m_portIdToBridgePortMap;

    public NMBridgePortNumbersEvent(Hashtable portIdToBridgePortMap, CMCommandQueue queue,
        NMBridgePortNumbersEventInterface targetObj, boolean success)
    {
        super(queue);
        m_portIdToBridgePortMap = portIdToBridgePortMap;
        m_callback = targetObj;
        m_operationSuccessful = success;
    }

    public void runCommand()
    {
        m_callback.handleBridgePortNumbersEvent(this);
    }

    public boolean wasSuccessful()
    {
        return m_operationSuccessful;
    }

    public Hashtable getPortIdToBridgePortMap()
    {
        return m_portIdToBridgePortMap;
    }
};
