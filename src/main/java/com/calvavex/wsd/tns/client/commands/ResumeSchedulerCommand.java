/*
 * Asks the server's task scheduler to resume, then blocks a client command-queue thread until the
 * server reports that the scheduler is running. execute only queues the work. threadCallback takes
 * this object's monitor, sends resumeScheduler with this command as the event target, and waits.
 * processServerEvent takes the same monitor on a TaskSchedulerRunningEvent and calls notifyAll,
 * which releases the waiter.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.bvc.SrvEventTargetCommand;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerInterface;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerRunningEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ResumeSchedulerCommand extends SrvEventTargetCommand
    implements ClientCommandCallbackIf
{
	private static Logger s_logger = Logger.getLogger(ResumeSchedulerCommand.class.getName());
    public ResumeSchedulerCommand(BVCFactory cmdReceiver, BVCFrame sourceFrame)
    {
        super(cmdReceiver, sourceFrame, CONNECTED_SERVER_COMMAND);
    }
    
    public void execute(Point atLocation)
    {
        callbackInThread(ClientCommand.getClientCmdQ(), this);
    }
    
    public void threadCallback()
    {
        ServerSession server = m_parentFrame.getServer();
        try {
            // The request is sent while the monitor is held, so a running event that arrives early
            // blocks in processServerEvent until wait releases the monitor, and its notify is not
            // lost.
            synchronized (this) {
				TaskSchedulerInterface taskSchedulerSrvCmd =
					(TaskSchedulerInterface) server.getServerCmdObj(
						"com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
	
				// With no scheduler object, no request is sent and the thread returns without
				// waiting.
				if (taskSchedulerSrvCmd != null)
				{
					taskSchedulerSrvCmd.resumeScheduler(this);
					// There is no timeout: the thread stays here until a running event arrives or
					// it is interrupted.
					wait();
				}
            }
	    } catch (InterruptedException iex)
	    {
	        // don't do anything if the thread is killed when i'm in a wait state
	    } catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "ResumeSchedulerCommand (Remote Exception): Unable to suspend scheduler.", e);
			}
        }
    }
    
    public void processServerEvent(ServerEvent sev)
    {
        // Every other event type is ignored.
        if (sev instanceof TaskSchedulerRunningEvent) {
            synchronized (this)
            {
                notifyAll();
            }
        }
    }
}
