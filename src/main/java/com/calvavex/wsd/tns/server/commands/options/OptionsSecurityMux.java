package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

/**
 * Components own and drive this multiplexer. The multiplexers main duty is
 * to distribute all incoming events to <b>all of the sinks</b> registered
 * with this multiplexer.
 */
public class OptionsSecurityMux extends CFSinkMultiplexer
{
    public OptionsSecurityMux(CFComponentFactory cf, 
                              CMCommandQueue queue, 
                              CFFinishedInterface finAdapter)
    {
        super(cf, OptionsSecuritySinkIf.OPTIONS_SECURITY_SINK, queue, finAdapter);
    }

    public void optionsChanged(OptionsSecurityHandler optionsInfo)
    {
        for (int i = 0; i < m_sinks.size(); i++) 
        {
            OptionsSecuritySinkIf helper = 
                (OptionsSecuritySinkIf)m_sinks.elementAt(i);
            helper.securityOptionsChanged(optionsInfo);
        }
    }
}
