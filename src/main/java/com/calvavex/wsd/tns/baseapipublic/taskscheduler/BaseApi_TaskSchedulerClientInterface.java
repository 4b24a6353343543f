/*
 * Callback set that a scheduler client supplies to the factory; it receives notices of scheduling,
 * suspension, resumption and arrays of task info.
 */
package com.calvavex.wsd.tns.baseapipublic.taskscheduler;

public interface BaseApi_TaskSchedulerClientInterface 
{
    public void taskScheduled(BaseApi_TaskIDInterface taskID);
    public void schedulingSuspended();
    public void schedulingResumed();
    public void handleScheduledTasks(BaseApi_TaskInfoInterface [] taskInfoList);
}
