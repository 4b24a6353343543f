package com.calvavex.wsd.tns.server.taskscheduler;

/**
 * Interface for use by classes which wish to be scheduled by the Task Scheduler.
 *
 * @see TSScheduler
 */
public interface TSScheduledTask {

    /**
     * Called when a scheduled tasks happens.
     */
    public void startTask(TSTaskID id, Object cbData);

    /**
     * Called when a task is cancelled.
     */
    public void cancelTask();
}
