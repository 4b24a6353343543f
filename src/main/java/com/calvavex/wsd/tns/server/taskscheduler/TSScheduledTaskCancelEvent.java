package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Command which is passed as a result of cancelling a pending scheduled task.
 *
 * @see TSSchedule
 */
public class TSScheduledTaskCancelEvent extends CMCommand {

    private TSScheduledTask m_target;

    public TSScheduledTaskCancelEvent(TSScheduledTask target) {
        m_target = target;
    }

    public TSScheduledTaskCancelEvent(TSScheduledTask target, CMCommandQueue queue) {
        super(queue);
        m_target = target;
    }

    /**
     * Runs when the queue executes this command and hands the cancellation to the target task.
     */
    public void runCommand() {
        m_target.cancelTask();
    }
}
