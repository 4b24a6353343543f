/*
 * Receives task-scheduler events from the server for one client and turns them into calls on that
 * client's interface. Each event is wrapped in an InternalCommand built on the command queue from
 * BaseApi_Helper, and runCommand dispatches by event type, first converting server task IDs and
 * task info into their BaseApi wrappers.
 */
package com.calvavex.wsd.tns.baseapiprivate.taskscheduler;

import com.calvavex.wsd.tns.baseapiprivate.util.BaseApi_Helper;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskInfoInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerClientInterface;
import com.calvavex.wsd.tns.server.commands.taskscheduler.ScheduledTaskEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskListEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerRunningEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSuspendedEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskInfo;

public class BaseApi_TaskSchedulerClientCallbackHandler implements ServerEventHandler
{
   private BaseApi_TaskSchedulerClientInterface m_client;
   private CMCommandQueue m_queue;
   
   public BaseApi_TaskSchedulerClientCallbackHandler(BaseApi_TaskSchedulerClientInterface client)
   {
	   m_client = client;
       // The queue is fetched once, at construction, and shared by every command this handler
       // creates.
       m_queue = BaseApi_Helper.getCommandQueue();
   }

   /**
    * Builds a new InternalCommand for each event and executes it; the dispatch itself is in
    * runCommand.
    */
   public void handleServerEvent(ServerEvent ev) throws ServerException
   {
	   (new InternalCommand(m_queue, ev)).execute();
   }

   public class InternalCommand extends CMCommand
   {
      ServerEvent m_event;
      
      public InternalCommand(CMCommandQueue q, ServerEvent ev)
      {
	     super(q);
	     m_event = ev;
      }

      /**
       * Events of any type not tested here fall through without any client call.
       */
      public void runCommand()
      {
         if (m_event instanceof ScheduledTaskEvent)
         {
        	 ScheduledTaskEvent event = (ScheduledTaskEvent)m_event;
             BaseApi_TaskID id = new BaseApi_TaskID(event.getTaskId());
             m_client.taskScheduled(id);
         }
         else if (m_event instanceof TaskListEvent)
         {
             TaskListEvent event = (TaskListEvent)m_event;
             TSTaskInfo[] baseTasks = event.getTaskInfo();
             // Sized to the server's list, keeping its order: three TSTaskInfo entries give three
             // BaseApi_TaskInfo wrappers, and an empty list still delivers an empty array.
             BaseApi_TaskInfoInterface[] safeTasks = new BaseApi_TaskInfoInterface[baseTasks.length];
             for (int i = 0; i < baseTasks.length; i++)
            	 safeTasks[i] = new BaseApi_TaskInfo(baseTasks[i]);
             m_client.handleScheduledTasks(safeTasks);
         }
         else if (m_event instanceof TaskSchedulerSuspendedEvent)
        	 m_client.schedulingSuspended(); 
         else if (m_event instanceof TaskSchedulerRunningEvent)
        	 m_client.schedulingResumed();
      }
   } 
}
