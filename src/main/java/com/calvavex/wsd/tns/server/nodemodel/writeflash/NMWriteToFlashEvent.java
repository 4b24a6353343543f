/*
 * A command that, once run from its queue, hands itself to a client's handleWriteToFlashEvent and
 * carries an error code, which starts at ERROR_NONE.
 */
package com.calvavex.wsd.tns.server.nodemodel.writeflash;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class NMWriteToFlashEvent extends CMCommand
{
    public static final int ERROR_NONE = 0;
    /**
     * Evaluates to 2.
     */
    public static final int ERROR_TIMEOUT = 1 << 1;
    public static final int ERROR_SNMP = 3;

    private NMWriteToFlashEventInterface m_client;
    private int m_error;

    public NMWriteToFlashEvent(NMWriteToFlashEventInterface client, CMCommandQueue queue)
    {
        super(queue);
        m_client = client;
        m_error = ERROR_NONE;
    }

    public void runCommand()
    {
        m_client.handleWriteToFlashEvent(this);
    }

    /**
     * True only while the code still equals ERROR_NONE (0), so any setError with a nonzero value
     * marks the event as failed.
     */
    public boolean wasSuccessful()
    {
        return m_error == ERROR_NONE;
    }

    public int getError()
    {
        return m_error;
    }

    public void setError(int error)
    {
        m_error = error;
    }
}
