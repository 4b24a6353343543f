/*
 * Wraps a client callback as a queued command: when the command runs, it calls handleHttp on the
 * stored interface and passes itself, so the client can read the data set on it.
 */
package com.calvavex.wsd.tns.util.bulkrequester.httptype;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class BRHttpTypeEvent extends CMCommand {
    private BRHttpTypeEventInterface m_event;

    public void runCommand() {
        m_event.handleHttp(this);
    }
    
    public BRHttpTypeEvent(BRHttpTypeEventInterface e, CMCommandQueue q) {
        super(q);
        
        m_event = e;
    }

    public BRHttpTypeEvent(BRHttpTypeEventInterface e) {
        m_event = e;
    }
}
