/*
 * Fans a retry/timeout change out to each sink the CFSinkMultiplexer superclass holds under the
 * OptionsRetryTimeoutSink name, calling them in turn on the caller's thread.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

/**
 *  Multiplexer for OptionsRetryTimeoutSinkIf implementations.
 */
public class OptionsRetryTimeoutMux extends CFSinkMultiplexer
{
    public OptionsRetryTimeoutMux(CFComponentFactory cf, CMCommandQueue q, CFFinishedInterface client)
    {
        super(cf, OptionsRetryTimeoutSinkIf.OPTIONS_RETRY_TIMEOUT_SINK, q, client);
    }
    public void optionsChanged(OptionsRetryTimeoutHandler optionsInfo)
    {
        // Each entry of the inherited m_sinks is cast; an entry of another type throws
        // ClassCastException, and later sinks are then not called.
        for (int i = 0;i < m_sinks.size();i++)
        {
            OptionsRetryTimeoutSinkIf sink = (OptionsRetryTimeoutSinkIf)m_sinks.elementAt(i);
            sink.retryTimeoutOptionsChanged(optionsInfo);
        }
    }
}
