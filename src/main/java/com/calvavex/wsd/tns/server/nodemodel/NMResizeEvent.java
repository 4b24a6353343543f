/*
 * Command that carries a resize result and the caller's data to an NMSizingEventInterface target,
 * calling its handleResizeEvent when the command runs.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * NMResizeEvent is the event that delivers the result of an element
 * resize to an NMSizingEventInterface target.
 */

public class NMResizeEvent extends CMCommand {


    private NMSizingEventInterface  m_targetObj;
    private int m_result;

    public NMResizeEvent(NMSizingEventInterface targetObj, Object targetData, CMCommandQueue queue, int result) {
        super(queue);
        setData(targetData);
        m_targetObj = targetObj;
        m_result = result;
    }

    /**
     * Unlike the other constructor, passes no queue to CMCommand.
     */
    public NMResizeEvent(NMSizingEventInterface targetObj, Object targetData, int result) {
        setData(targetData);
        m_targetObj = targetObj;
        m_result = result;
    }

    public int getResult() {
        return m_result;
    }

    public void runCommand() {
        m_targetObj.handleResizeEvent(this);
    }

}
