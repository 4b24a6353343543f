/*
 * Forwards a changed dynamic discovery handler to each sink registered under the dynamic discovery
 * sink name.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

public class OptionsDynamicDiscoveryMux extends CFSinkMultiplexer
{
	public OptionsDynamicDiscoveryMux(CFComponentFactory cf,
			                   CMCommandQueue cmdQueue,
			                   CFFinishedInterface finClient)
	{
		super(cf, OptionsDynamicDiscoverySinkIf.OPTIONS_DYNAMIC_DISCOVERY_SINK, cmdQueue, finClient);
	}
	
	/**
	 * Calls every sink in m_sinks in index order with the same handler, casting each to the sink
	 * interface. The method is package-private, so only this package can trigger it.
	 */
	void optionsChanged(OptionsDynamicDiscoveryHandler optionsInfo)
	{
		for (int i = 0; i < m_sinks.size(); ++i)
		{
			OptionsDynamicDiscoverySinkIf thisSink = (OptionsDynamicDiscoverySinkIf)m_sinks.elementAt(i);
			thisSink.dynamicDiscoveryOptionsChanged(optionsInfo);
		}
	}
}
