package com.calvavex.wsd.tns.server.taskscheduler;

/**
 * Interface implemented by objects which handle the event carrying the list
 * of scheduled tasks.
 *
 * @see TSSchedule, TSScheduler
 */
public interface TSScheduledTaskListHandler {

    /**
     * Called when the TSScheduledTaskListEvent is run.
     *
     * @see TSScheduledTaskListEvent
     */
    public void handleScheduledTaskList(TSScheduledTaskListEvent stle);
}
