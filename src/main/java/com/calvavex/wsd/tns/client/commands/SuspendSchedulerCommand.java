/*
 * Asks the server's task scheduler to suspend and blocks the calling thread until the scheduler
 * reports that it is suspended. execute looks the scheduler command up by class name, sends the
 * request with this command as the event target, and waits on this object's monitor.
 * processServerEvent calls notifyAll on that monitor when a TaskSchedulerSuspendedEvent arrives
 * and ignores other events.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.SrvEventTargetCommand;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerInterface;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSuspendedEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SuspendSchedulerCommand extends SrvEventTargetCommand
{
    private static Logger s_logger = Logger.getLogger(SuspendSchedulerCommand.class.getName());
    public SuspendSchedulerCommand(BVCFactory cmdFactory, BVCFrame sourceFrame)
    {
        super(cmdFactory, sourceFrame, CONNECTED_SERVER_COMMAND);
    }
    public void execute(Point atLocation)
    {
        ServerSession server = m_parentFrame.getServer();
        try
        {
            // Holding the monitor across the request and the wait means that the event, if handled
            // on another thread, cannot notify until wait has released the lock. The wait has no
            // timeout.
            synchronized(this)
            {
                TaskSchedulerInterface taskSchedulerSrvCmd = (TaskSchedulerInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
                // When no scheduler command is found, the method returns without waiting.
                if(taskSchedulerSrvCmd != null)
                {
                    taskSchedulerSrvCmd.suspendScheduler(this);
                    // released by processServerEvent once the scheduler reports it is suspended
                    wait();
                }
            }
        }
        catch(Exception e)
        {
			// Lookup, remote and interruption failures all end here and are only logged.
			if(s_logger.isEnabledFor(Level.ERROR))
			{
	            s_logger.log(Level.ERROR, "SuspendSchedulerCommand (Remote Exception): Unable to suspend scheduler.", e);
	        }
        }
    }
    public void processServerEvent(ServerEvent sev)
    {
        if(sev instanceof TaskSchedulerSuspendedEvent)
        {
            synchronized(this)
            {
                notifyAll();
            }
        }
    }
}
