/*
 * Result event carrying the port summary strings to the callback; its result is always SUCCESS and
 * only this package can construct it.
 */
package com.calvavex.wsd.tns.server.commands.utils;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class GetPortSummaryTextEvent extends ServerEvent {
    
    private String[] m_portSummaries;

    GetPortSummaryTextEvent(String[] portSummaries) {
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
        m_portSummaries = portSummaries;
    }
    
    public String[] getPortSummaryText() {
        return m_portSummaries;
    }
}
