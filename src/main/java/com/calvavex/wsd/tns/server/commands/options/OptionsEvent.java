/*
 * Wraps an options handler together with a server command result as a server event.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

/**
 * Server event carrying an options handler.
 */

public class OptionsEvent extends ServerEvent
{
	public OptionsHandler m_oh;
	
    public OptionsEvent(OptionsHandler oh, ServerCmdResult result)
	{
		super(result);
		m_oh = oh;
	}
}
