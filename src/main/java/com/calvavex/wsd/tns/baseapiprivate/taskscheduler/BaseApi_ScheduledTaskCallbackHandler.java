package com.calvavex.wsd.tns.baseapiprivate.taskscheduler;

import com.calvavex.wsd.tns.baseapiprivate.util.BaseApi_Helper;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_ScheduledTaskInterface;
import com.calvavex.wsd.tns.server.commands.taskscheduler.ScheduledTaskCancelEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.ScheduledTaskStartEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

//============================================================================
/**
*   This class serves as the callback handler for event info objects received
*   from the core task scheduler itself (the one which tells us to start tasks).
*/
//============================================================================
public class BaseApi_ScheduledTaskCallbackHandler 
                implements ServerEventHandler {

    //========================================================================
    //    < Instance Variables >
    //========================================================================
    private BaseApi_ScheduledTaskInterface m_task;
    private CMCommandQueue              m_queue;
    
    //========================================================================
    //    < Construction >
    //========================================================================
    public BaseApi_ScheduledTaskCallbackHandler(BaseApi_ScheduledTaskInterface task) 
    {
        m_task = task;
        // The queue is obtained once, and every command for this task is built against it.
        m_queue = BaseApi_Helper.getCommandQueue();
    }

    //========================================================================
    //    < ServerEventHandler Interface Implementation >
    //========================================================================

    //------------------------------------------------------------------------
    /**
    *   The server calls this method when it sends an event.
    *
    * @param ev the received event.
    * @exception ServerException if there was an error handling the event.
    */
    public void handleServerEvent(ServerEvent ev)
                throws ServerException {
        (new InternalCommand(m_queue, ev)).execute();
    }

    //========================================================================
    //    < Inner Class:  InternalCommand >
    //========================================================================
    //---------------------------------------------------------------------
    /**
    *   Command to actually do the work to start/cancel the task.
    */
    public class InternalCommand 
                extends CMCommand {

        /**
         * The event is kept for runCommand, which tests its runtime type.
         */
        ServerEvent m_event;
        
        public InternalCommand(CMCommandQueue q, ServerEvent ev) {
            super(q);
            m_event = ev;
        }

        public void runCommand() {
            // Only start and cancel events act on the task. Any other ServerEvent is ignored.
            if (m_event instanceof ScheduledTaskStartEvent) {
                ScheduledTaskStartEvent event = (ScheduledTaskStartEvent) m_event;
                // A new API-level ID wraps the core ID on every start event.
                BaseApi_TaskID id = new BaseApi_TaskID(event.getTaskId());
                Object data = event.getData();
                m_task.startTask(id, data);
            } else if (m_event instanceof ScheduledTaskCancelEvent) {
                // Cancel carries no ID, so the task receives no argument.
                m_task.cancelTask();
            }
        }

    }  // inner class InternalCommand


}
