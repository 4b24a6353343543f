/*
 * Public entry point to the private scheduler. getTaskSchedulerInterface builds a new scheduler
 * around the client callback. The other three methods forward task completion, unscheduling and
 * cancelling the executing task to static methods of the implementation, so callers need no
 * scheduler reference to use them.
 */
package com.calvavex.wsd.tns.baseapipublic.taskscheduler;

import com.calvavex.wsd.tns.baseapiprivate.taskscheduler.BaseApi_TaskScheduler;

public class BaseApi_TaskSchedulerFactory 
{
    // private constructor to prevent instances of this class from being created
    private BaseApi_TaskSchedulerFactory()
    {
    }

    /**
     * Nothing is cached: each call creates a separate scheduler bound to the given callback.
     */
    public static BaseApi_TaskSchedulerInterface getTaskSchedulerInterface(BaseApi_TaskSchedulerClientInterface taskSchedulerCallback){
        return new BaseApi_TaskScheduler(taskSchedulerCallback);
    }

    public static void taskCompleted(BaseApi_TaskIDInterface taskID)
    {
        BaseApi_TaskScheduler.taskCompleted(taskID);
    }

    public static void unscheduleTask(BaseApi_TaskIDInterface taskID)
    {
        BaseApi_TaskScheduler.unscheduleTask(taskID);
    }
    public static void cancelExecutingTask()
    {
        BaseApi_TaskScheduler.cancelExecutingTask();
    }
}
