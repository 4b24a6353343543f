/*
 * Carries the result of sizing one node to a ServerEventHandler: the device type name, the sized
 * node info, and the command result, which is passed on to ServerEvent.
 */
package com.calvavex.wsd.tns.server.commands.sizing;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

public class SizingEvent extends ServerEvent
{
	DRNodeInfo m_info;
	String m_type;
	public SizingEvent(String type, DRNodeInfo info, ServerCmdResult res)
	{
        super(res);
        m_type = type;
		m_info = info;
	}
	public DRNodeInfo getInfo()
	{
		return m_info;
	}
	public String getType()
	{
		return m_type;
	}
}
