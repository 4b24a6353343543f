package com.calvavex.wsd.tns.client.dialogs.scheduledtasks;

import com.calvavex.wsd.tns.server.taskscheduler.TSTaskInfo;

/**
 * This interface is used to allow other components to listen for
 * notifications that the user is deleting a scheduled task.
 */
public interface ScheduledTaskRemovalListener
{
   /**
    * Called to notify this object that a scheduled task has been deleted or
    * removed from the list of scheduled taks
    *
    * @param taskInfo If not null, this contains the information about the task
    *                 that is being removed.
    */
   public void notifyTaskRemoval(TSTaskInfo taskInfo);
}
