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
public class OptionsVPNTunnelsMux extends CFSinkMultiplexer
{
    public OptionsVPNTunnelsMux(CFComponentFactory cf,
                                CMCommandQueue queue,
                                CFFinishedInterface finAdapter)
    {
        super(cf, OptionsVPNTunnelsSinkIf.OPTIONS_VPN_TUNNELS_SINK, queue, finAdapter);
    }

    public void optionsChanged(OptionsVPNTunnelsHandler optionsInfo)
    {
        for (int i = 0; i < m_sinks.size(); i++) 
        {
            OptionsVPNTunnelsSinkIf helper =
                (OptionsVPNTunnelsSinkIf)m_sinks.elementAt(i);
            helper.VPNTunnelOptionsChanged(optionsInfo);
        }
    }
}
