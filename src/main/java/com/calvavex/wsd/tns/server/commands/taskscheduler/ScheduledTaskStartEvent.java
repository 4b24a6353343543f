/*
 * Event pairing a task's TSTaskID with an arbitrary data object, both stored as given, and its
 * result is always SUCCESS.
 */
package com.calvavex.wsd.tns.server.commands.taskscheduler;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

public class ScheduledTaskStartEvent extends ServerEvent {

	private TSTaskID m_id;

	/**
	 * Untyped payload, which the receiver has to cast to whatever type the sender passed.
	 */
	private Object m_data;

	public ScheduledTaskStartEvent(TSTaskID id, Object data) {
		super(new ServerCmdResult(ServerCmdResult.SUCCESS));
		m_id = id;
		m_data = data;
	}

	public TSTaskID getTaskId() {
		return m_id;
	}

	public Object getData() {
		return m_data;
	}
}
