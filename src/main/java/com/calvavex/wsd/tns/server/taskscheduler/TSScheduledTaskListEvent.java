/*
 * Carries a TSTaskInfo array to a TSScheduledTaskListHandler as a queued command; runCommand
 * passes the event itself, so the handler reads the tasks through getTaskList. The array is stored
 * and returned as given, and the queue form passes its queue to CMCommand.
 */
package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Command which is passed once the scheduler builds the list of scheduled tasks.
 *
 */
public class TSScheduledTaskListEvent extends CMCommand {

    private TSTaskInfo[] m_taskInfo;
    private TSScheduledTaskListHandler m_target;

    public TSScheduledTaskListEvent(TSScheduledTaskListHandler eventTarget, TSTaskInfo[] taskInfo) {
        m_target = eventTarget;
        m_taskInfo = taskInfo;
    }

    public TSScheduledTaskListEvent(TSScheduledTaskListHandler eventTarget, CMCommandQueue queue,
                                    TSTaskInfo[] taskInfo) {
        super(queue);
        m_target = eventTarget;
        m_taskInfo = taskInfo;
    }

    public TSTaskInfo[] getTaskList() {
        return m_taskInfo;
    }

    public void runCommand() {
        m_target.handleScheduledTaskList(this);
    }
}
