package com.calvavex.wsd.tns.baseapipublic.util.coordination;

import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_ScheduledTaskInterface;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;

import java.util.Vector;

/**
 *
 * This class provides methods for controlling a package level coordination between
 * tasks that run in a client, i.e., MAP, STMC.
 * 
 * Methods for controlling package level access coordination are contained
 * in this class. The intent here is to prevent conflicting
 * task execution from happening. For example, logoday cannot run during ping,
 * and viceversa. Compatible tasks can run concurrently, for example Data Leveling
 * can run during logoday.
 */
public interface BaseApi_PackageCoordinationInterface
{
  /**
   * Attempts to obtain exclusive control of the specified task.
   *
   * If exclusive control is available it will be granted and a TNSAsyncTask
   * is launched to run the specified task. Otherwise, if the current exclusive
   * task is incompatible with the requestor task, it is cancelled and a
   * BaseApi_WaitForControlBeforeTaskExecutionDlg is launched waiting for the current task to
   * finish. Once the current task completes running, then the task that obtained
   * exclusive control will be then launched. If a task is to be cancelled in favor
   * of the requesting task the currently running task, must first get the possibility
   * to exit. If the timeout specified expires, then this will cause a request to stop.
   *
   * @param client receives notification when task can start running.
   * @param taskName Name of the task being run.
   * @param taskId A unique ID specific to the task being run.
   * @param helpUtility given to BaseApi_WaitForControlBeforeTaskExecutionDlg so online help can be launched.
   * @param title used on BaseApi_WaitForControlBeforeTaskExecutionDlg when this task is in conflict.
   * @param details used on BaseApi_WaitForControlBeforeTaskExecutionDlg when this task is in conflict.
   */
  public void runTask
  (
    BaseApi_CoordinationClientInterface client,
    String taskName,
    String taskId,
    HelpUtility helpUtility,
    String title,
    String details
  );
  
  /**
   * Attempts to obtain exclusive control of the specified task.
   *
   * If exclusive control is available it will be granted and a TNSAsyncTask
   * is launched to run the specified task. Otherwise, if the current exclusive
   * task is incompatible with the requestor task, it is cancelled and a
   * BaseApi_WaitForControlBeforeTaskExecutionDlg is launched waiting for the current task to
   * finish. Once the current task completes running, then the task that obtained
   * exclusive control will be then launched. If a task is to be cancelled in favor
   * of the requesting task the currently running task, must first get the possibility
   * to exit. If the timeout specified expires, then this will cause a request to stop.
   *
   * @param taskName Name of the task being run.
   * @param task This is the task to be scheduled and run.
   * @param taskData Data provided to run() method.
   * @param list A list of tasks to which this task is compatible.
   * @param title used on BaseApi_WaitForControlBeforeTaskExecutionDlg when this task is in conflict.
   * @param helpUtility given to BaseApi_WaitForControlBeforeTaskExecutionDlg so online help can be launched.
   * @param helpTio online topic file name.
   */
  public boolean runTask
  (
    String taskName,
    BaseApi_ScheduledTaskInterface task,
    Object taskData,
    BaseApi_TaskCompatibilityList list,
    String title,
    HelpUtility helpUtility,
    String helpTio,
    String details
  );
  
  /**
   * Attempts to obtain exclusive control of the specified task.
   *
   * If exclusive control is available it will be granted. Note that it is
   * still the responsibility of the requestor to run the task once control
   * has been granted.
   *
   * @param taskName Name of the task being run.
   * @param task This is the task that will run on a private thread.
   * @param list A list of tasks to which this task is compatible.
   * @param title used on the BaseApi_WaitForControlBeforeTaskExecutionDlg when this task is in conflict.
   * @param helpUtility given to BaseApi_WaitForControlBeforeTaskExecutionDlg so online help can be launched.
   * @param helpTio online topic file name.
   */
  public boolean getControl
  (
    String taskName,
    BaseApi_TaskInterface task,
    BaseApi_TaskCompatibilityList list,
    String title,
    HelpUtility helpUtility,
    String helpTio,
    String details
  );
  
  /**
   * Attempts to obtain exclusive control of the specified task.
   *
   * If exclusive control is available it will be granted and null is returned.
   * Otherwise, if the current exclusive task is incompatible with the requestor
   * task, the current task is cancelled to allow the provided task to run.
   * Note that it is still the responsibility of the requestor to run the task
   * once a call to this method returns null. The method also cancels tasks that
   * are not compatible with this new task. Therefore it is requiered that the log
   * task which started running releases control after cleanup is performed. 
   *
   * @param taskName Name of the task being run.
   * @param task This is the task that will run on a private thread.
   * @param list A list of tasks to which this task is compatible.
   */
  public String getControlAndCancelNewTaskIfConflict
  (
    String taskName,
    BaseApi_TaskInterface task,
    BaseApi_TaskCompatibilityList list
  );
  
  /**
   * Releases exclusive control of any currently running exclusive task.
   *
   * @param task This is the task releasing control; must be the currently running
   *        exclusive task.
   */
  public boolean releaseControl(BaseApi_TaskInterface task);
  
  /**
   * Attempts to obtain exclusive control of the specified object on behalf
   * of the requesting object.
   *
   * If exlusive control is available it will be granted. Note that it is
   * still the responsibility of the requestor to run the task once control
   * has been granted.
   *
   * @param requester This is the object that will receive exclusive control and
   *        responsibilty for running task.
   * @param task is the string representing a description of the task.
   */
  public boolean getControl(Object requester, String task);
  
  /**
   * Attempts to obtain exclusive control of the specified object on behalf
   * of the requesting object. If exlusive control is available it will be
   * granted. Note that it is still the responsibility of the requestor to run
   * the task once control has been granted.
   *
   * @param requester is the object that will receive exclusive control and
   * responsibility for running task.
   * @param task is the string representing a description of the task to
   * be run on a private thread and not subject to preemption.
   * @param details error or debug information.
   */
  public boolean getControl(Object requester, String task, String details);
  
  /**
   * Releases exclusive control from the specified client.
   *
   * @param requestor previously owned control and wishes to release.
   */
  public boolean releaseControl(Object requestor);
  
  /**
   * Get the conflicting tasks if BaseApi_WaitForControlBeforeTaskExecutionDlg has being called
   * to ask to the user to cancel the task.
   * 
   * @return 	a vector of strings with conflictive tasks names.
   *            empty if none.
   */
  public Vector getConflictingTasks();
}
