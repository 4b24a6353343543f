/*
 * Forwards task-scheduling requests from the public base API to the server-side task scheduler
 * command. A static initializer resolves the server session once, through the client factory's
 * active frame. Each method then looks up the scheduler command object by class name and calls the
 * matching method on it. Task objects are adapted to ServerEventHandler before they are passed on,
 * and instance methods also pass this instance's client callback handler, through which scheduler
 * events reach the calling client. Failures, a missing server session included, are logged and
 * swallowed rather than thrown.
 */
package com.calvavex.wsd.tns.baseapiprivate.taskscheduler;

import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_ScheduledTaskInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskIDInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerClientInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerInterface;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.client.BTClient;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BaseApi_TaskScheduler implements BaseApi_TaskSchedulerInterface
{
   /**
    * Shared by all instances; every error path checks the ERROR level before building the log
    * call.
    */
   private static Logger s_logger = Logger.getLogger(BaseApi_TaskScheduler.class.getName());
   /**
    * Shared by every instance and static method, and assigned only in the static initializer; it
    * stays null when no factory or active frame exists at class load.
    */
   private static ServerSession s_server;
   static
   {
      // Runs once when the class loads: factory, then its active frame, then that frame's server;
      // a null at either step leaves s_server null.
      BVCFrame frame = null;
      BVCFactory factory = BTClient.getFactory();
      if (factory!=null)
      {
         frame = factory.getActiveFrame();
         if (frame!=null)
            s_server = frame.getServer();
      }
      // A null session is reported only here; later calls still go ahead, throw a
      // NullPointerException inside their try blocks, and that is caught and logged under each
      // method's own message.
      if (s_server==null)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "init: couldn't obtain server session");
      }
   }
   
   /**
    * One handler per instance, wrapping the caller's client; every instance-level scheduler call
    * passes this same object, so server events for this caller come back through it.
    */
   private BaseApi_TaskSchedulerClientCallbackHandler m_client;

   
   public BaseApi_TaskScheduler(BaseApi_TaskSchedulerClientInterface client)
   {
      m_client = new BaseApi_TaskSchedulerClientCallbackHandler(client);
   }

   /**
    * Runs the task without a start date or priority; the server command decides when it executes.
    */
   public void runTask(String name, BaseApi_ScheduledTaskInterface taskObj,
                       Object data, BaseApi_TaskCompatibilityList compatibleTasks)
   {
      // Adapts the caller's task object to ServerEventHandler, the type the server command
      // accepts.
      ServerEventHandler baseTaskObj = new BaseApi_ScheduledTaskCallbackHandler(taskObj);
      try {
         // The command object is looked up by its fully qualified class name on every call and
         // never cached; a ClassCastException from this cast is caught below like any other
         // failure.
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.runTask(m_client, name, baseTaskObj, data);
      } catch (Exception e) {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "runTask (Remote Exception): Unable to schedule task", e);
      }
   }

   /**
    * One-off task at startDate with the given priority.
    */
   public void scheduleTask(String name, Date startDate,
                            int priority, BaseApi_ScheduledTaskInterface taskObj,
                            Object data, BaseApi_TaskCompatibilityList compatibleTasks)
   {
      ServerEventHandler baseTaskObj = new BaseApi_ScheduledTaskCallbackHandler(taskObj);
      try
      {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.scheduleTask(m_client, name, startDate, priority, baseTaskObj, data);
      }
      catch (Exception e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "scheduleTask (Remote Exception): Unable to schedule task", e);
      }
   }
   
   /**
    * Hourly task with no repeat count; the server command decides how often it recurs.
    */
   public void scheduleHourlyTask(String name, Date startDate, int priority, 
                                  BaseApi_ScheduledTaskInterface taskObj,
                                  Object data, BaseApi_TaskCompatibilityList compatibleTasks)
   {
      ServerEventHandler baseTaskObj = new BaseApi_ScheduledTaskCallbackHandler(taskObj);
      try
      {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.scheduleHourlyTask(m_client, name, startDate, priority, baseTaskObj, data);
      }
      catch (Exception e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "scheduleHourlyTask (Remote Exception): Unable to schedule task", e);
      }
   }

   /**
    * Same as the hourly overload above, but nRepeat is passed through unchanged and the server
    * interprets it.
    */
   public void scheduleHourlyTask(String name, Date startDate, int nRepeat, 
                                  int priority, BaseApi_ScheduledTaskInterface taskObj,
         						  Object data, BaseApi_TaskCompatibilityList compatibleTasks)
   {
      ServerEventHandler baseTaskObj = new BaseApi_ScheduledTaskCallbackHandler(taskObj);
      try
      {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
         		  s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.scheduleHourlyTask(m_client, name, startDate, nRepeat, priority, baseTaskObj, data);
      }
      catch (Exception e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "scheduleHourlyTask (Remote Exception): Unable to schedule task", e);
      }
   }

   /**
    * Daily recurrence starting at startDate.
    */
   public void scheduleDailyTask(String name, Date startDate, 
                                 int priority, BaseApi_ScheduledTaskInterface taskObj,
		                         Object data, BaseApi_TaskCompatibilityList compatibleTasks)
   {
      ServerEventHandler baseTaskObj = new BaseApi_ScheduledTaskCallbackHandler(taskObj);
      try
      {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.scheduleDailyTask(m_client, name, startDate, priority, baseTaskObj, data);
      }
      catch (Exception e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "scheduleDailyTask (Remote Exception): Unable to schedule task", e);
      }
   }

   /**
    * Weekday recurrence starting at startDate.
    */
   public void scheduleWeekdayTask(String name, Date startDate, int priority,
                                   BaseApi_ScheduledTaskInterface taskObj,
         		                   Object data, BaseApi_TaskCompatibilityList compatibleTasks)
   {
      ServerEventHandler baseTaskObj = new BaseApi_ScheduledTaskCallbackHandler(taskObj);
      try
      {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.scheduleWeekdayTask(m_client, name, startDate, priority, baseTaskObj, data);
      }
      catch (Exception e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "scheduleWeekdayTask (Remote Exception): Unable to schedule task", e);
      }
   }

   /**
    * Weekly recurrence starting at startDate.
    */
   public void scheduleWeeklyTask(String name, Date startDate,
                                  int priority, BaseApi_ScheduledTaskInterface taskObj,
		                          Object data, BaseApi_TaskCompatibilityList compatibleTasks)
   {
      ServerEventHandler baseTaskObj = new BaseApi_ScheduledTaskCallbackHandler(taskObj);
      try
      {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.scheduleWeeklyTask(m_client, name, startDate,	priority, baseTaskObj, data);
      }
      catch (Exception e)
      {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "scheduleWeeklyTask (Remote Exception): Unable to schedule task", e);
      }
   }

   /**
    * Static, so it needs no instance and passes no client handler. The cast and getId run outside
    * the try, so an id that is not a BaseApi_TaskID throws ClassCastException to the caller
    * instead of being logged.
    */
   public static void taskCompleted(BaseApi_TaskIDInterface id)
   {
      TSTaskID baseId = ((BaseApi_TaskID)id).getId();
      try {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
		    s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.taskCompleted(baseId);
      } catch (Exception e) {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "taskCompleted (Remote Exception): Unable to notify scheduler", e);
      }
   }

   /**
    * Unwraps the id exactly as taskCompleted does, with the same precondition that it be a
    * BaseApi_TaskID.
    */
   public static void unscheduleTask(BaseApi_TaskIDInterface id)
   {
      TSTaskID baseId = ((BaseApi_TaskID)id).getId();
      try {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
		    s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.unscheduleTask(baseId);
      } catch (Exception e) {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "unscheduleTask (Remote Exception): Unable to unschedule task", e);
      }
   }

   /**
    * Takes no id and no client, so it acts on whichever task the server command treats as
    * currently executing.
    */
   public static void cancelExecutingTask()
   {
      try
      {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
			 s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.cancelExecutingTask();
      } catch (Exception e) {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "cancelExecutingTask (Remote Exception): Unable to cancel task", e);
      }
   }

   /**
    * Passes this instance's handler, which turns a TaskSchedulerSuspendedEvent into
    * schedulingSuspended on the client.
    */
   public void suspendScheduler()
   {
      try {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.suspendScheduler(m_client);
      } catch (Exception e) {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "suspendScheduler (Remote Exception): Unable to suspend scheduling", e);
      }
   }

   /**
    * Counterpart of suspendScheduler; the handler turns a TaskSchedulerRunningEvent into
    * schedulingResumed.
    */
   public void resumeScheduler()
   {
      try {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.resumeScheduler(m_client);
      } catch (Exception e) {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "resumeScheduler (Remote Exception): Unable to resume scheduling", e);
      }
   }

   /**
    * Registers this instance's handler as a task-list listener, so TaskListEvents reach the client
    * as handleScheduledTasks.
    */
   public void startTaskInfo()
   {
      try {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.startTaskInfo(m_client);
      } catch (Exception e) {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "startTaskInfo (Remote Exception): Unable to add task list listener", e);
      }
   }

   /**
    * Must be called on the same instance as startTaskInfo, since it passes the same handler object
    * for removal.
    */
   public void stopTaskInfo()
   {
      try {
         TaskSchedulerInterface tsi = (TaskSchedulerInterface)
            s_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
         tsi.stopTaskInfo(m_client);
      } catch (Exception e) {
         if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "stopTaskInfo (Remote Exception): Unable to remove task list listener", e);
      }
   }
}
