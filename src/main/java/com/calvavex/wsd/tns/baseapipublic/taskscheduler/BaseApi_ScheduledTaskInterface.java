/*
 * Adds to the base task a start method that receives the scheduler's task identifier and an
 * untyped object; cancelTask is declared again with the same signature.
 */
package com.calvavex.wsd.tns.baseapipublic.taskscheduler;

import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;

public interface BaseApi_ScheduledTaskInterface extends BaseApi_TaskInterface 
{
    public void startTask(BaseApi_TaskIDInterface taskID, Object o);
    public void cancelTask();
}
