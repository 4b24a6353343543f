package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.server.commands.options.OptionsMonitoringHandler;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

/**
 * Description: Relays monitoring option changes to all registered
 * OptionsMonitoringSinkIf sinks.
 */

public class OptionsMonitoringMux extends CFSinkMultiplexer
{
    /**
     * Constructor
     *
     * @param cf               the CFComponentFactory instance where this
     *                         CFSinkMultiplexer resides.
     * @param q                the command queue.
     * @param client           the reference to the CFFinishedInterface.
     */

    public OptionsMonitoringMux(CFComponentFactory cf,
                                CMCommandQueue q,
                                CFFinishedInterface client)
    {
        // Registers under OPTIONS_MONITORING_SINK, so only sinks added under that name receive
        // these events.
        super(cf, 
              OptionsMonitoringSinkIf.OPTIONS_MONITORING_SINK,
              q, 
              client);
    }

    /**
     * Calls every entry of m_sinks in index order on the calling thread, passing the same
     * optionsInfo instance to each. Every entry must implement OptionsMonitoringSinkIf or the cast
     * throws. With no sinks this does nothing.
     */
    public void optionsChanged(OptionsMonitoringHandler optionsInfo)
    {
        // Loop through the sinkTable and sent out the events
        for (int i = 0; i < m_sinks.size(); i++)
        {
            ( (OptionsMonitoringSinkIf) m_sinks.elementAt(i)).monitoringOptionsChanged(
                optionsInfo);
        }
    }
}
