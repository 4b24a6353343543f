/*
 * Cancel notice that carries no data of its own and is always built with a SUCCESS result.
 */
package com.calvavex.wsd.tns.server.commands.taskscheduler;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class ScheduledTaskCancelEvent extends ServerEvent {

	public ScheduledTaskCancelEvent() {
		super(new ServerCmdResult(ServerCmdResult.SUCCESS));
	}
}
