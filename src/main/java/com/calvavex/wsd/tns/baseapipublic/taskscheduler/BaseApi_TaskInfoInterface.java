/*
 * Read-only view of one scheduled task: its identifier, name, priority, state and timing details.
 */
package com.calvavex.wsd.tns.baseapipublic.taskscheduler;

import java.util.Date;

public interface BaseApi_TaskInfoInterface 
{
    /**
     * getState can be compared against these three constants, numbered 1 to 3.
     */
    public static final int TASK_SCHEDULED = 1;
    public static final int TASK_BLOCKED = 2;
    public static final int TASK_EXECUTING = 3;
    BaseApi_TaskIDInterface getId();
    String getName();
    int getPriority();
    int getState();
    Date getStartDate();
    Date getNextScheduledDate();
    Date getNextScheduledDate(Date afterTime);
    String getRepeatDescription();
}
