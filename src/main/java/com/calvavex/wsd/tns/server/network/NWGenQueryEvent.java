/*
 * A queued command that carries a finished or timed-out query back to its handler: when the queue
 * runs it, runCommand passes the event itself to the target's handleGenQueryEvent. The query info,
 * timer object and timed-out flag are not constructor arguments, so they must be set before the
 * command runs if the handler is to read them.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;

/**
 * class for dispatching query events
 *
 */
public class NWGenQueryEvent extends CMCommand {

	private NWGenQueryEventInterface m_target;
	private NWGenQueryInfo m_queryInfo;
	private CMEvent m_timerObj;
	private boolean m_bTimedOut;
	
	public NWGenQueryEvent(NWGenQueryEventInterface eventTarget, CMCommandQueue queue, Object data)
	{
		super(queue);
		setData(data);
		m_target = eventTarget;
	}
	
	void setIsTimeout(boolean bTimeout)
	{
		m_bTimedOut = bTimeout;
	}
	
	public boolean getIsTimeout()
	{
		return m_bTimedOut;
	}
	
	void setQueryInfo(NWGenQueryInfo queryInfo)
	{
		m_queryInfo = queryInfo;
	}
	
	public NWGenQueryInfo getQueryInfo()
	{
		return m_queryInfo;
	}
	
	public void setTimerObj(CMEvent timerObj)
	{
		m_timerObj = timerObj;
	}
	
	public CMEvent getTimerObj()
	{
		return m_timerObj;
	}
	
	@Override
	public void runCommand() 
	{
		m_target.handleGenQueryEvent(this);
	}

}
