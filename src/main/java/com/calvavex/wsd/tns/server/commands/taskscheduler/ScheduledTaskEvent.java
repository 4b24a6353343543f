/*
 * Event naming one scheduled task by its TSTaskID and always created with a SUCCESS result; the id
 * is kept as given and returned by getTaskId.
 */
package com.calvavex.wsd.tns.server.commands.taskscheduler;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

public class ScheduledTaskEvent extends ServerEvent {

	private TSTaskID m_id;

	public ScheduledTaskEvent(TSTaskID id) {
		super(new ServerCmdResult(ServerCmdResult.SUCCESS));
		m_id = id;
	}

	public TSTaskID getTaskId() {
		return m_id;
	}
}
