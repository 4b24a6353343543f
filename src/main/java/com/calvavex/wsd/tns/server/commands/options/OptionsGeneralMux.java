/*
 * Passes the sink name "OptionsGeneralSink" to CFSinkMultiplexer. optionsChanged calls
 * generalOptionsChanged with the given handler on each entry of the inherited m_sinks, casting
 * each to OptionsGeneralSinkIf.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

public class OptionsGeneralMux extends CFSinkMultiplexer
{

	public OptionsGeneralMux( CFComponentFactory compFactory, CMCommandQueue sinkQueue, CFFinishedInterface finished )
    {
		super( compFactory, "OptionsGeneralSink", sinkQueue, finished );
	}

	void optionsChanged( OptionsGeneralHandler optionsInfo )
    {
		// The loop body is empty; the i++ inside the call advances the index.
		for( int i = 0; i < m_sinks.size(); ((OptionsGeneralSinkIf)m_sinks.elementAt( i++ ) ).generalOptionsChanged( optionsInfo ) );
	}
}
