/*
 * Event delivering an array of TSTaskInfo to a client with a fixed SUCCESS result; the array
 * reference is stored and returned as is, so any change to it is shared.
 */
package com.calvavex.wsd.tns.server.commands.taskscheduler;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskInfo;

public class TaskListEvent extends ServerEvent {
	TSTaskInfo[] m_taskInfo;
	
	public TaskListEvent(TSTaskInfo[] taskInfo){
		super(new ServerCmdResult(ServerCmdResult.SUCCESS));
		m_taskInfo = taskInfo;
	}
	public TSTaskInfo[] getTaskInfo(){
		return m_taskInfo;
	}
}
