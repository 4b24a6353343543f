/*
 * Wraps a task start as a queued command: the target, task ID and callback data are stored at
 * construction and handed unchanged to startTask when runCommand runs. The queue form also passes
 * its queue to CMCommand.
 */
package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Command which is passed as a result of a pending scheduled task.
 *
 * @see TSSchedule
 */
public class TSScheduledTaskStartEvent extends CMCommand {

    private TSScheduledTask m_target;
    private TSTaskID m_id;
    private Object m_data;

    public TSScheduledTaskStartEvent(TSScheduledTask target, TSTaskID id, Object cbData) {
        m_target = target;
        m_id = id;
        m_data = cbData;
    }

    public TSScheduledTaskStartEvent(TSScheduledTask target, CMCommandQueue queue, TSTaskID id, Object cbData) {
        super(queue);
        m_target = target;
        m_id = id;
        m_data = cbData;
    }

    public void runCommand() {
        m_target.startTask(m_id, m_data);
    }
}
