/*
 * Contract for submitting tasks to a scheduler and controlling it. runTask takes only a name, the
 * task, an untyped object and a compatibility list. Each schedule method adds a start date and a
 * priority, and its name picks a single run or an hourly, daily, weekday or weekly repeat. The
 * compatibility list must be one of the constants of that class, because it cannot be built
 * elsewhere. Scheduling as a whole can be suspended and resumed, and task-info reporting started
 * and stopped. The client interface has matching callbacks for suspension, resumption and
 * task-info arrays.
 */
package com.calvavex.wsd.tns.baseapipublic.taskscheduler;

import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;

import java.util.Date;

public interface BaseApi_TaskSchedulerInterface 
{
    /**
     * The priorities are spaced 1000 apart, so another value can sit between them, for example
     * 1500 between backup and agent update. Whether a larger number runs first is decided by the
     * implementation.
     */
    public static final int PRIORITY_BACKUP = 1000;
    public static final int PRIORITY_AGENTUPDATE = 2000;
    public static final int PRIORITY_DISCOVERY = 3000;
    /**
     * Unlike the schedule methods, runTask has no start date and no priority parameter, so a
     * caller cannot set either one.
     */
    public void runTask(String name, 
                        BaseApi_ScheduledTaskInterface task,
                        Object taskObj,
                        BaseApi_TaskCompatibilityList compatibilityList);
    public void scheduleTask(String name, 
                             Date startDate,
                             int priority,
                             BaseApi_ScheduledTaskInterface task,
                             Object taskObj,
                             BaseApi_TaskCompatibilityList compatibilityList);
    /**
     * Hourly overload without an interval argument, so the implementation chooses the spacing.
     */
    public void scheduleHourlyTask(String name, 
                                   Date startDate,
                                   int priority,
                                   BaseApi_ScheduledTaskInterface task,
                                   Object taskObj,
                                   BaseApi_TaskCompatibilityList compatibilityList);
    /**
     * Same as the overload above, with an explicit hourInterval placed between the priority and
     * the task.
     */
    public void scheduleHourlyTask(String name, 
                                   Date startDate,
                                   int priority,
                                   int hourInterval,
                                   BaseApi_ScheduledTaskInterface task,
                                   Object taskObj,
                                   BaseApi_TaskCompatibilityList compatibilityList);
    public void scheduleDailyTask(String name, 
                                  Date startDate,
                                  int priority,
                                  BaseApi_ScheduledTaskInterface task,
                                  Object taskObj,
                                  BaseApi_TaskCompatibilityList compatibilityList);
    public void scheduleWeekdayTask(String name, 
                                    Date startDate,
                                    int priority,
                                    BaseApi_ScheduledTaskInterface task,
                                    Object taskObj,
                                    BaseApi_TaskCompatibilityList compatibilityList);
    public void scheduleWeeklyTask(String name, 
                                   Date startDate,
                                   int priority,
                                   BaseApi_ScheduledTaskInterface task,
                                   Object taskObj,
                                   BaseApi_TaskCompatibilityList compatibilityList);
    /**
     * Pairs with resumeScheduler; a client hears about both through schedulingSuspended and
     * schedulingResumed.
     */
    public void suspendScheduler();
    public void resumeScheduler();
    /**
     * Pairs with stopTaskInfo; the client method that takes task-info arrays is
     * handleScheduledTasks.
     */
    public void startTaskInfo();
    public void stopTaskInfo();
}
