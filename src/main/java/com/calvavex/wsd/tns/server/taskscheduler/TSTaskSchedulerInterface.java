package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

/**
 * Used for task based scheduling of actions within the server.
 * 
 * This class handles scheduling of tasks.  It is used in order to schedule stuff like discovery,
 * polling, and backups that need to be run at certain times and are not able to overlap.  It can
 * also be used to schedule things that get repeated.  All tasks can be given a priority so that
 * tasks scheduled for the same time are run in priority order.  Only one task executes at a time.
 * 
 * Priority values, from highest to lowest precedence (lower number first; user requests come
 * before all of them):
 * 	1. Backup
 * 	2. Agent Update
 * 	3. Discovery
 * 	4. Bulk Configuration
 * 
 * Methods exist in this class to add and remove an event handler.  An event handler is used
 * in order to monitor the task list and update clients.
 * 
 * When a task is started and its schedule has a next scheduled date, the scheduler schedules the
 * task again for that date under the same task id.
 */
public interface TSTaskSchedulerInterface extends CFComponent {
	/**
	 * TSTaskScheduler.zeroRef() passes this name to CFComponentFactory when it dereferences the
	 * component.
	 */
	static public final String NAME = "com.calvavex.wsd.tns.server.taskscheduler.TSTaskScheduler";

	/**
	 * The comparator ranks this value ahead of every other priority before it compares scheduled
	 * dates. A user task therefore precedes other tasks in the same state even when they are due
	 * earlier.
	 */
	static public final int PRIORITY_USER = -1; // User, real time requests have no numerical
												// priority
	
	static public final int PRIORITY_BACKUP = 1000;
	
	/**
	 * Priority numbers are compared only when scheduled dates are equal. For backup against
	 * discovery, 1000 - 3000 = -2000, which puts backup first.
	 */
	static public final int PRIORITY_AGENTUPDATE = 2000;
	
	/**
	 * An earlier scheduled date wins over a lower number, so a discovery task due earlier runs
	 * before a backup due later.
	 */
	static public final int PRIORITY_DISCOVERY = 3000;
	
	/**
	 * When states and dates are equal, a task with this value runs after the three priorities
	 * above. Tasks with the same priority are ordered by task id.
	 */
	static public final int PRIORITY_BULKCONFIG = 4000;

	/**
	 * To be added to the listeners for scheduled tasks when the task list changes.  This
	 * could be due to a timer forcing a task to execute, a task being completed,
	 * or a task being added or removed.  The handler is sent the current task list as soon
	 * as it is added.
	 * 
	 * @param eventTarget
	 * @param queue
	 */
	public void addScheduledTaskListHandler(TSScheduledTaskListHandler eventTarget, CMCommandQueue queue);

	/**
	 * Used to remove the event handler registered through
	 * addScheduledTaskListHandler().
	 * 
	 * @param eventTarget
	 */
	public void removeScheduledTaskListHandler(TSScheduledTaskListHandler eventTarget);

	/**
	 * Used to suspend scheduling.  A TSSchedulerEventHandler can be registered
	 * to receive a response about the current state of the scheduler.  This
	 * request does not cancel currently running tasks.  Tasks will still be
	 * scheduled while scheduling is suspended, but not executed.  If a task is
	 * running while suspendScheduling() is called, that task will continue to
	 * run and the scheduler will not execute the next task in the queue.
	 * 
	 * @param eventTarget  The TSSchedulerEventHander getting notified.
	 * @param queue  The queue which will be used to notify the event target.
	 */
	public void suspendScheduling(TSSchedulerEventHandler eventTarget, CMCommandQueue queue);

	/**
	 * Used to resume scheduling once scheduling has been suspended.  A
	 * TSSchedulerEventHandler can be registered to receive a response about the
	 * current state of the scheduler.  This request will result in the selection
	 * of the next task for execution if one exists.
	 * 
	 * @param eventTarget  The TSSchedulerEventHander getting notified.
	 * @param queue  The queue which will be used to notify the event target.
	 */
	public void resumeScheduling(TSSchedulerEventHandler eventTarget, CMCommandQueue queue);

	/**
	 * Used to schedule a task.  When the scheduled time comes up, the task is
	 * marked ready and executed once no other task is executing.  When the task
	 * is added, a notification is sent to the registered task list event handlers.
	 * 
	 * @param eventTarget
	 * @param queue
	 * @param name  A user readable name for the task (i.e. Verify Node 203.0.113.4).
	 * @param schedule  A schedule object which defines what the repeat schedule is.
	 * @param priority  A priority for the executing of the of the task.  The lower the number the
	 * 					higher the priority.  Any conflict will be broken by task id.
	 * @param clientData  A Object to pass to the task when being notified.  This could be anything
	 * 						the client wants to pass through to the task.
	 */
	public TSTaskID scheduleTask(TSScheduledTask eventTarget, CMCommandQueue queue, String name, TSSchedule schedule, int priority, Object clientData);

	/**
	 * Used to unscheduled an already scheduled task.  When this method is
	 * invoked, the task is removed from the schedule.  A running task will
	 * complete.  When the method is finished, a notification is sent to
	 * the registered task list event handlers.
	 * 
	 * @param id
	 */
	public void unscheduleTask(TSTaskID id);

	/**
	 * Used to notify the scheduler that the task started by the scheduler has been completed.  The
	 * scheduler then starts the next ready task, if any.
	 */
	public void taskCompleted(TSTaskID id);

	/**
	 * Cancels the currently acting task if it exists.
	 */
	public void cancelExecutingTask();

}
