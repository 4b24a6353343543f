/*
 * Abstract adapter that implements every scheduler callback as an empty method, so a subclass
 * overrides only the notifications it needs.
 */
package com.calvavex.wsd.tns.baseapipublic.taskscheduler;

public abstract class BaseApi_TaskSchedulerClientAdapter implements BaseApi_TaskSchedulerClientInterface
{
    @Override
    public void taskScheduled(BaseApi_TaskIDInterface taskID)
    {
    }
    @Override
    public void schedulingSuspended()
    {
    }
    @Override
    public void schedulingResumed()
    {
    }
    @Override
    public void handleScheduledTasks(BaseApi_TaskInfoInterface []taskInfoIfc)
    {
    }
}
