/*
 * Turns each scheduler request into a server command: every public method copies its arguments
 * into instance fields, stores an operation code in m_state and calls the inherited execute.
 * runCommand switches on that code and calls one private run method, which talks to the
 * TSTaskSchedulerInterface fetched in the constructor. Results come back in two ways. The public
 * methods return a fixed SUCCESS result, while task ids, scheduler states and task lists are
 * pushed to client handlers as ServerEvents. Because this command is itself the scheduled task,
 * the scheduler-state handler and the task-list handler, the scheduler's callbacks arrive here and
 * are forwarded to m_taskObj or m_cbObj.
 */
package com.calvavex.wsd.tns.server.commands.taskscheduler;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.taskscheduler.TSDailySchedule;
import com.calvavex.wsd.tns.server.taskscheduler.TSHourlySchedule;
import com.calvavex.wsd.tns.server.taskscheduler.TSSchedule;
import com.calvavex.wsd.tns.server.taskscheduler.TSScheduledTask;
import com.calvavex.wsd.tns.server.taskscheduler.TSScheduledTaskListEvent;
import com.calvavex.wsd.tns.server.taskscheduler.TSScheduledTaskListHandler;
import com.calvavex.wsd.tns.server.taskscheduler.TSSchedulerEvent;
import com.calvavex.wsd.tns.server.taskscheduler.TSSchedulerEventHandler;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskSchedulerInterface;
import com.calvavex.wsd.tns.server.taskscheduler.TSWeekdaySchedule;
import com.calvavex.wsd.tns.server.taskscheduler.TSWeeklySchedule;

import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

////////////////////////////////////////////////////////////////////////////////
public class TaskSchedulerSrvCommand
        extends ServerCommand
        implements TaskSchedulerInterface,
                       TSScheduledTask,
                       TSScheduledTaskListHandler,
                       TSSchedulerEventHandler
{
    ////////////////////////////////////////////////////////////////////
    private static Logger      s_logger =
                                Logger.getLogger(TaskSchedulerSrvCommand.class.getName());

    
    ////////////////////////////////////////////////////////////////////
    private static final int        RUN = 1;
    /**
     * Operation codes written to m_state by the public methods and matched by runCommand's switch.
     * Each value from 1 to 13 selects exactly one private run method. Any other value, including
     * the default 0 of an m_state never assigned, falls through to the logged default branch.
     */
    private static final int        SCHEDULE = 2;
    private static final int        SCHEDULE_HOURLY = 3;
    private static final int        SCHEDULE_DAILY = 4;
    private static final int        SCHEDULE_WEEKDAY = 5;
    private static final int        SCHEDULE_WEEKLY = 6;
    private static final int        UNSCHEDULE = 7;        
    private static final int        COMPLETE = 8;
    private static final int        CANCEL = 9;
    private static final int        SUSPEND = 10;
    private static final int        RESUME = 11;
    private static final int        START_INFO = 12;
    private static final int        STOP_INFO = 13;

    
    ////////////////////////////////////////////////////////////////////
    private int                         m_state;
    /**
     * A single field receives every client-bound event: ScheduledTaskEvent after scheduling,
     * running or suspended notifications, and task lists. Whichever public method assigned it last
     * decides where all later callbacks go.
     */
    private ServerEventHandler          m_cbObj;
    /**
     * Target of the start and cancel events forwarded by startTask and cancelTask. Only runTask
     * and the schedule methods assign it.
     */
    private ServerEventHandler          m_taskObj;
    private String                      m_name;
    /**
     * Start time used by the schedule methods. runTask ignores it and builds its schedule from the
     * current time instead.
     */
    private Date                        m_startDate;
    /**
     * Passed through to the scheduler by the schedule methods. runTask does not set it and passes
     * -1 in its place.
     */
    private int                         m_priority;
    private Object                      m_data;
    /**
     * Repeat count handed to TSHourlySchedule. Only the hourly path reads it, and only the two
     * scheduleHourlyTask overloads assign it.
     */
    private int                         m_hourlyRepeat;
    /**
     * Caller-supplied id consumed by unschedule and complete. The id produced by scheduling is
     * never stored here; it goes out only inside a ScheduledTaskEvent.
     */
    private TSTaskID                 m_id;
    /**
     * Scheduler component that every run method delegates to; it is assigned once, in the
     * constructor.
     */
    private TSTaskSchedulerInterface    m_ts;




    ////////////////////////////////////////////////////////////////////
    public TaskSchedulerSrvCommand()
    {
        // Looks the scheduler up by its fully qualified class name through the factory from
        // getComponentFactory. The cast throws ClassCastException at construction if the returned
        // component does not implement TSTaskSchedulerInterface.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_ts = (TSTaskSchedulerInterface)
                    cf.getComponent(
                            "com.calvavex.wsd.tns." +
                            "server.taskscheduler." +
                            "TSTaskScheduler",
                            false);
    }

    
    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult runTask(ServerEventHandler    cbObj,
                                   String             name,
                                   ServerEventHandler    taskObj,
                                   Object               data)
        throws ServerException
    {
        ////////////////////////////////////////////////////////////////
        m_cbObj = cbObj;
        // runTask takes no start date or priority. m_startDate and m_priority therefore keep
        // whatever an earlier call on this instance left in them, but runRunTask reads neither.
        m_name  = name;
        m_taskObj  = taskObj;
        m_data  = data;
        // m_state must be assigned before execute, since it alone tells runCommand to take the
        // runRunTask branch.
        m_state = RUN;
        
        this.execute();
        
        // The result is SUCCESS whenever execute returns normally and does not reflect the
        // scheduler's outcome. The new task id reaches the caller only through the
        // ScheduledTaskEvent sent to cbObj.
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
    
    
    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult scheduleTask(ServerEventHandler   cbObj,
                                        String            name,                            
                                        Date                 startDate,
                                        int               priority,
                                        ServerEventHandler   taskObj,
                                        Object            data)
        throws ServerException
    {
        ////////////////////////////////////////////////////////////////
        m_cbObj     = cbObj;
        m_name      = name;
        m_startDate = startDate;
        m_priority  = priority;
        m_taskObj      = taskObj;
        m_data      = data;
        // SCHEDULE selects runScheduleTask, which wraps startDate in a plain TSSchedule and keeps
        // the caller's priority.
        m_state     = SCHEDULE;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
        

    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult scheduleHourlyTask(ServerEventHandler   cbObj,
                                              String            name,
                                              Date                 startDate,
                                              int               priority,
                                              ServerEventHandler   taskObj,
                                              Object            data)
        throws ServerException
    {
        ////////////////////////////////////////////////////////////////
        m_cbObj     = cbObj;
        m_name      = name;
        m_startDate = startDate;
        // A fixed repeat of 1 makes this overload behave like the seven-argument one called with
        // nRepeat equal to 1.
        m_hourlyRepeat = 1;
        m_priority  = priority;
        m_taskObj      = taskObj;
        m_data      = data;
        m_state     = SCHEDULE_HOURLY;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }


    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult scheduleHourlyTask(ServerEventHandler   cbObj,
                                              String            name,
                                              Date                 startDate,
                                              int               nRepeat,
                                              int               priority,
                                              ServerEventHandler   taskObj,
                                              Object            data)
        throws ServerException
    {
        ////////////////////////////////////////////////////////////////
        m_cbObj        = cbObj;
        m_name         = name;
        m_startDate    = startDate;
        // Stored without checks. For example, nRepeat 3 becomes new TSHourlySchedule(startDate, 3)
        // in runScheduleHourlyTask, so any range rule is left to that class.
        m_hourlyRepeat = nRepeat;
        m_priority     = priority;
        m_taskObj         = taskObj;
        m_data         = data;
        m_state        = SCHEDULE_HOURLY;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }

    
    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult scheduleDailyTask(ServerEventHandler  cbObj,
                                               String              name,
                                               Date                startDate,
                                               int               priority,
                                               ServerEventHandler  taskObj,
                                               Object            data)
        throws ServerException
    {
        ////////////////////////////////////////////////////////////////
        m_cbObj     = cbObj;
        m_name      = name;
        m_startDate = startDate;
        m_priority  = priority;
        m_taskObj   	= taskObj;
        m_data      = data;
        // Selects runScheduleDailyTask. The daily, weekday and weekly paths differ only in the
        // schedule subclass they build from m_startDate.
        m_state     = SCHEDULE_DAILY;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }

    
    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult scheduleWeekdayTask(ServerEventHandler  cbObj,
                                                 String              name,
                                                 Date                startDate,
                                                 int               priority,
                                                 ServerEventHandler  taskObj,
                                                 Object            data)
        throws ServerException
    {
        ////////////////////////////////////////////////////////////////
        m_cbObj     = cbObj;
        m_name      = name;
        m_startDate = startDate;
        m_priority  = priority;
        m_taskObj   	= taskObj;
        m_data      = data;
        // Selects runScheduleWeekdayTask, which builds a TSWeekdaySchedule from the same fields.
        m_state     = SCHEDULE_WEEKDAY;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
        

    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult scheduleWeeklyTask(ServerEventHandler  cbObj,
                                                String              name,
                                                Date                startDate,
                                                int               priority,
                                                ServerEventHandler  taskObj,
                                                Object            data)
        throws ServerException
    {
        ////////////////////////////////////////////////////////////////
        m_cbObj     = cbObj;
        m_name      = name;
        m_startDate = startDate;
        m_priority  = priority;
        m_taskObj   	= taskObj;
        m_data      = data;
        // Selects runScheduleWeeklyTask, which builds a TSWeeklySchedule from the same fields.
        m_state     = SCHEDULE_WEEKLY;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }

    
    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult unscheduleTask(TSTaskID id)
        throws ServerException
    {
        ////////////////////////////////////////////////////////////////
        m_id    = id;
        // Only m_id and m_state change here. The callback fields from earlier requests stay as
        // they were, and no event is sent back for this request.
        m_state = UNSCHEDULE;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
    

    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult taskCompleted(TSTaskID id)
        throws ServerException
    {
        ////////////////////////////////////////////////////////////////
        m_id    = id;
        // Hands the id to the scheduler's taskCompleted. Like unscheduleTask, this path sends no
        // event to any client handler.
        m_state = COMPLETE;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }


    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult cancelExecutingTask()
        throws ServerException
    {
        // Needs no arguments, because runCancel calls the scheduler's cancelExecutingTask without
        // naming a task.
        m_state = CANCEL;
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
    
    
    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult suspendScheduler(ServerEventHandler cbObj)
        throws ServerException
    {
        // The new cbObj replaces the previous one and becomes the target of the running or
        // suspended events that handleSchedulerEvent builds.
        m_cbObj = cbObj;
        m_state = SUSPEND;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
    

    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult resumeScheduler(ServerEventHandler cbObj)
    {
        // Like suspendScheduler, this overwrites m_cbObj, so state events after this call go to
        // this cbObj.
        m_cbObj = cbObj;
        m_state = RESUME;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }

    
    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult startTaskInfo(ServerEventHandler cbObj)
        throws ServerException
    {
        // Sets the target for the TaskListEvent deliveries made by handleScheduledTaskList after
        // runStartInfo registers this command.
        m_cbObj = cbObj;
        m_state = START_INFO;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }


    ////////////////////////////////////////////////////////////////////
    public ServerCmdResult stopTaskInfo(ServerEventHandler cbObj)          
        throws ServerException
    {
        // Also overwrites m_cbObj, although runStopInfo does not use it, so scheduler-state events
        // arriving after this call go to this cbObj.
        m_cbObj = cbObj;
        m_state = STOP_INFO;
        
        this.execute();
        
        return (new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
    
    
    ////////////////////////////////////////////////////////////////////
    private void runRunTask()
    {
        TSSchedule it;
        TSTaskID   id;
        ScheduledTaskEvent  ste;
        Date            currDate;
         
        
        ////////////////////////////////////////////////////////////////
        currDate = new Date();
        // runTask reuses the plain scheduling call. It builds a TSSchedule at the moment
        // runRunTask executes and passes priority -1 instead of m_priority.
        it = new TSSchedule(currDate);
        // This command is passed as the task argument. Its startTask and cancelTask methods below
        // forward to m_taskObj.
        id = m_ts.scheduleTask(this, m_queue, m_name, it, -1, m_data);
        
        ste = new ScheduledTaskEvent(id);
        // The id has already been issued, so if sending the event fails, the failure is logged and
        // swallowed and the task stays scheduled even though the client never receives its id.
        try
        {
             m_cbObj.handleServerEvent(ste);
        }
        catch (Exception e)
        {
            // The level check avoids the logging call when ERROR output is disabled.
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, 
                              "runTask (Remote Exception): " +
                              "Failed to send server event to client. - ",
                              e);
            }
        }
    }

    
    ////////////////////////////////////////////////////////////////////
    private void runScheduleTask()
    {
        TSSchedule it;
        TSTaskID   id;
        ScheduledTaskEvent  ste;
        
        
        ////////////////////////////////////////////////////////////////
        it = new TSSchedule(m_startDate);
        // Unlike runRunTask, the caller's start date and priority pass through unchanged.
        id = m_ts.scheduleTask(this, m_queue, m_name, it, m_priority, m_data);
        
        
        ste = new ScheduledTaskEvent(id);
        try
        {
             m_cbObj.handleServerEvent(ste);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, 
                             "scheduleTask (Remote Exception): " +
                             "Failed to send server event to client. - ",
                             e);
            }
        }
    }
    
    
    ////////////////////////////////////////////////////////////////////
    private void runScheduleHourlyTask()
    {
        TSHourlySchedule it;
        TSTaskID         id;
        ScheduledTaskEvent       ste;
        
        
        ////////////////////////////////////////////////////////////////
        it = new TSHourlySchedule(m_startDate, m_hourlyRepeat);
        // Same flow as runScheduleTask, except that the schedule is a TSHourlySchedule carrying
        // m_hourlyRepeat.
        id = m_ts.scheduleTask(this, m_queue, m_name, it, m_priority, m_data);
        
        
        ste = new ScheduledTaskEvent(id);
        try
        {
             m_cbObj.handleServerEvent(ste);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, 
                             "scheduleHourlyTask (Remote Exception): " +
                             "Failed to send server event to client. - ",
                             e);
            }
        }
    }


    ////////////////////////////////////////////////////////////////////
    private void runScheduleDailyTask()
    {
        TSDailySchedule it;
        TSTaskID        id;
        ScheduledTaskEvent      ste;
        
        
        ////////////////////////////////////////////////////////////////
        it = new TSDailySchedule(m_startDate);
        // Same flow as runScheduleTask, with the date wrapped in a TSDailySchedule.
        id = m_ts.scheduleTask(this, m_queue, m_name, it, m_priority, m_data);
        
        
        ste = new ScheduledTaskEvent(id);
        try
        {
             m_cbObj.handleServerEvent(ste);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, 
                             "scheduleDailyTask (Remote Exception): " +
                             "Failed to send server event to client. - ",
                             e);
            }
        }
    }
    
    
    ////////////////////////////////////////////////////////////////////
    private void runScheduleWeekdayTask()
    {
        TSWeekdaySchedule it;
        TSTaskID          id;
        ScheduledTaskEvent        ste;
        
        
        ////////////////////////////////////////////////////////////////
        it = new TSWeekdaySchedule(m_startDate);
        // Same flow as runScheduleTask, with the date wrapped in a TSWeekdaySchedule.
        id = m_ts.scheduleTask(this, m_queue, m_name, it, m_priority, m_data);
        
        
        ste = new ScheduledTaskEvent(id);
        try
        {
             m_cbObj.handleServerEvent(ste);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, 
                             "scheduleWeekdayTask (Remote Exception): " +
                             "Failed to send server event to client. - ",
                             e);
            }
        }
    }


    ////////////////////////////////////////////////////////////////////
    private void runScheduleWeeklyTask()
    {
        TSWeeklySchedule  it;
        TSTaskID          id;
        ScheduledTaskEvent        ste;
        
        
        ////////////////////////////////////////////////////////////////
        it = new TSWeeklySchedule(m_startDate);
        // Same flow as runScheduleTask, with the date wrapped in a TSWeeklySchedule.
        id = m_ts.scheduleTask(this, m_queue, m_name, it, m_priority, m_data);
        
        
        ste = new ScheduledTaskEvent(id);
        try
        {
             m_cbObj.handleServerEvent(ste);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, 
                             "scheduleWeeklyTask (Remote Exception): " +
                             "Failed to send server event to client. - ",
                             e);
            }
        }
    }


    ////////////////////////////////////////////////////////////////////
    private void runUnschedule()
    {
        ////////////////////////////////////////////////////////////////
        m_ts.unscheduleTask(m_id);
    }       
        
        

    ////////////////////////////////////////////////////////////////////
    private void runComplete()
    {
        ////////////////////////////////////////////////////////////////
        m_ts.taskCompleted(m_id);
    }
    
    
    ////////////////////////////////////////////////////////////////////
    private void runCancel()
    {
         // The scheduler decides which execution to cancel. No client event is built here.
         m_ts.cancelExecutingTask();
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////
    private void runSuspend()
    {
        // Passes this command, a TSSchedulerEventHandler, along with m_queue. State changes
        // reported back arrive in handleSchedulerEvent and are forwarded to m_cbObj.
        m_ts.suspendScheduling(this, m_queue);
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////
    private void runResume()
    {
        // Uses the same handler and queue arguments as runSuspend.
        m_ts.resumeScheduling(this, m_queue);
    }
    
    
    ////////////////////////////////////////////////////////////////////
    private void runStartInfo()
    {
        // Registers this command as a TSScheduledTaskListHandler on m_queue.
        // handleScheduledTaskList then forwards the lists it receives to m_cbObj until runStopInfo
        // removes the registration.
        m_ts.addScheduledTaskListHandler(this, m_queue);
    }
   
    
    ////////////////////////////////////////////////////////////////////
    private void runStopInfo()
    {
        // Removal needs only the handler, not the queue given when it was added.
        m_ts.removeScheduledTaskListHandler(this);
    }
    
    
    ////////////////////////////////////////////////////////////////////
    // TSScheduledTask interface Methods 
    ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////
    public void startTask(TSTaskID id, Object data)
    {
         ScheduledTaskStartEvent startEvent;
         
         
         // Wraps the scheduler's id and data in a ScheduledTaskStartEvent for m_taskObj, the
         // handler stored by the scheduling call on this instance.
         startEvent = new ScheduledTaskStartEvent(id, data);
         // Exceptions thrown by the client handler are logged and not rethrown, so they never
         // propagate back into the scheduler's call.
         try
         {
              m_taskObj.handleServerEvent(startEvent);
         }
         catch (Exception e)
         {
             if (s_logger.isEnabledFor(Level.ERROR))
             {
                 s_logger.log(Level.ERROR, 
                             "startTask (Remote Exception): " +
                             "Failed to send server event to client. - ",
                              e);
             }
         }
    }

    
    ////////////////////////////////////////////////////////////////////
    public void cancelTask()
    {
         ScheduledTaskCancelEvent cancelEvent;


         // The cancel event carries no task id or data, unlike the start event.
         cancelEvent = new ScheduledTaskCancelEvent();
         try
         {
              // Failures are handled as in startTask: logged at ERROR and swallowed.
              m_taskObj.handleServerEvent(cancelEvent);
         }
         catch (Exception e)
         {
             if (s_logger.isEnabledFor(Level.ERROR))
             {
                 s_logger.log(Level.ERROR, 
                             "cancelTask (Remote Exception): " +
                             "Failed to send server event to client. - ",
                              e);
             }
         }
    }


    
    ////////////////////////////////////////////////////////////////////
    // TSSchedulerEventHandler interface Methods    
    ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////
    public void handleSchedulerEvent(TSSchedulerEvent event)
    {
        ServerEvent    cbEvent;
        
        
        ////////////////////////////////////////////////////////////////
        // State 2 is running, state 1 is suspended
        if (2 == event.getState())
        {
            cbEvent = new TaskSchedulerRunningEvent();
        }
        else
        {
            // Any other state, for example 3, logs "Unknown Scheduler state. - 3" and returns
            // before m_cbObj is contacted.
            if (1 == event.getState())
            {
                cbEvent = new TaskSchedulerSuspendedEvent();
            }
            else
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                                  "handleSchedulerEvent: " +
                                  "Unknown Scheduler state. - " + event.getState());
                }
                
                return;
            }
        }
        
        
        ////////////////////////////////////////////////////////////////
        try
        {
             // cbEvent is always assigned by this point, because the unknown-state branch has
             // already returned.
             m_cbObj.handleServerEvent(cbEvent);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, 
                             "handleSchedulerEvent (Remote Exception): " +
                             "Failed to send server event to client. - ",
                              e);
            }
        }
    }
    
    
    ////////////////////////////////////////////////////////////////////
    // TSScheduledTaskListHandler methods
    ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////
    public void handleScheduledTaskList(TSScheduledTaskListEvent event)
    {
        TaskListEvent    cbEvent;

        
        // Repackages the scheduler's task list, as returned by getTaskList, into a TaskListEvent
        // for the client registered through startTaskInfo.
        cbEvent = new TaskListEvent(event.getTaskList());
        try
        {
             // A failed delivery is logged and dropped, and the registration stays in place, so
             // later lists are still attempted.
             m_cbObj.handleServerEvent(cbEvent);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, 
                             "handleScheduledTaskList (Remote Exception): " +
                             "Failed to send server event to client. - ",
                              e);
            }
        }
    }


    ////////////////////////////////////////////////////////////////////
    public void runCommand()
    {
        ////////////////////////////////////////////////////////////////
        switch (m_state)
        {
            // Dispatches on the code left by the last public method. Every branch ends in break,
            // so exactly one run method, or only the log, executes per call.
            case RUN:
                this.runRunTask();
                break;
            
            case SCHEDULE:
                this.runScheduleTask();
                break;

            case SCHEDULE_HOURLY:
                this.runScheduleHourlyTask();
                break;

            case SCHEDULE_DAILY:
                this.runScheduleDailyTask();
                break;

            case SCHEDULE_WEEKDAY:
                this.runScheduleWeekdayTask();
                break;

            case SCHEDULE_WEEKLY:
                this.runScheduleWeeklyTask();
                break;

            case UNSCHEDULE:
                this.runUnschedule();
                break;
                
            case COMPLETE:
                this.runComplete();
                break;
            
            case CANCEL:
                this.runCancel();
                break;
            
            case SUSPEND:
                this.runSuspend();
                break;
                
            case RESUME:
                this.runResume();
                break;
                
            case START_INFO:
                this.runStartInfo();
                break;
            
            case STOP_INFO:
                this.runStopInfo();
                break;
                
            // Reached when m_state was never assigned (its default 0) or holds a value outside 1
            // to 13. The command then does nothing but log.
            default:
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                                 "Invalid state in runCommand(): " + m_state);
                }
                
                break;
        }
    }
}
