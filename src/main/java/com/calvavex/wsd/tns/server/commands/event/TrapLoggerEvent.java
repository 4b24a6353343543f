/*
 * Carries a set of trap filter options to a server event handler, always paired with a success
 * result.
 */
package com.calvavex.wsd.tns.server.commands.event;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.device.traplogger.TrapFilterOptions;

public class TrapLoggerEvent
    extends ServerEvent
{
    private TrapFilterOptions m_options;

    public TrapLoggerEvent(TrapFilterOptions options)
    {
        super(ServerCmdResult.getSuccessResult());
        m_options = options;
    }

    public TrapFilterOptions getFilteringOptions()
    {
        return m_options;
    }
}
