/*
 * Server event that carries the routes found for one trace-path request, together with the command
 * result handed to the base class.
 */
package com.calvavex.wsd.tns.server.commands.tracepath;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Vector;

public class TracePathEvent extends ServerEvent
{
	private Vector m_tracePaths;
	
	public TracePathEvent(Vector tracePaths, ServerCmdResult result)
	{
		super(result);
		m_tracePaths = tracePaths;
	}
	
	public Vector getTracePaths()
	{
		return m_tracePaths;
	}
}
