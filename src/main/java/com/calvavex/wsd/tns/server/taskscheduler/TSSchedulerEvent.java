/*
 * Delivers a scheduler state change to a TSSchedulerEventHandler as a queued command; runCommand
 * passes the event itself so the handler reads getState. The constants name two states, but the
 * constructors store any int without checking it.
 */
package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class TSSchedulerEvent extends CMCommand {
	
	/**
	 * Constant indicating that the scheduler is currently <I>not</I> running.
	 */
	public static final int SCHEDULER_SUSPENDED = 1;
	
	/**
	 * Constant indicating that the scheduler is running again.
	 */
	public static final int SCHEDULER_RUNNING = 2;
	
	private TSSchedulerEventHandler m_target;
	private int m_state;
	
	public TSSchedulerEvent(TSSchedulerEventHandler target, int state) {
		m_target = target;
		m_state = state;
	}
	
    public TSSchedulerEvent(TSSchedulerEventHandler target, CMCommandQueue queue, int state) {
        super(queue);
        m_target = target;
        m_state = state;
    }
	
	public void runCommand() {
		m_target.handleSchedulerEvent(this);
	}
	
	public int getState() { return m_state; }
}
