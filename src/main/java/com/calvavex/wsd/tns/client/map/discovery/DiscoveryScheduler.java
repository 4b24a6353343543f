package com.calvavex.wsd.tns.client.map.discovery;

import com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoveryTaskInProgressDialog;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.commands.taskscheduler.ScheduledTaskCancelEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.ScheduledTaskStartEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskListEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class to handle the interaction between discovery
 * and the task scheduler.  This class will
 * start with the scheduler and
 * end with the discovery having completed and the task
 * scheduler informed of the completion.  For interruptions
 * to discovery (cancelling) while it is running, this class 
 * handles the discovery/scheduler interaction.
 */
public class DiscoveryScheduler implements ServerEventHandler
{

	/**
	 * The string describing the task in the application scheduler.
	 */
	private static String s_taskName;
	/**
	 * The task currently being executed.
	 */
	private TSTaskID m_currentTaskId;
	/**
	 * The discovered subnets, also used as the lock while waiting for them.
	 */
	private Vector m_subnets;
	/**
	 * Filled in by handleServerEvent while getStartMonitoring waits on m_lockObj, which guards
	 * this handshake.
	 */
	private InheritedMonitoringValueForSubnets m_monitoringValues;
	private Object m_lockObj = new Object();
	/**
	 * Latest task list, replaced under this object's monitor and announced with notifyAll.
	 */
	private TSTaskInfo[] m_tasks;
	private ServerSession m_server;
	/**
	 * Possible states when starting a discovery.
	 */
	public static final int NEVER = 0;
	public static final int IMMEDIATE = 1;
	public static final int SCHEDULED = 2;
	static Class s_loggerClass;
	/**
	 * A logger to follow actions.
	 */
	private static Logger s_logger = 
		Logger.getLogger((s_loggerClass == null ? (s_loggerClass = classForName("com.calvavex.wsd.tns.client.map.discovery.DiscoveryScheduler")) : s_loggerClass).getName());

	/**
	 * Runs after s_logger is initialised, because static initialisers run in textual order. A
	 * missing resource falls back to a fixed task name.
	 */
	static 
	{
		//
		// get the name of the task as it is displayed to 
		// the operator.
		//
		try
		{
			ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/map/discovery/DiscoveryScheduler");
			s_taskName = rb.getString("IDS_SDTaskName");
		}
		catch(MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Missing resources for DiscoveryScheduler", e);
			s_taskName = "Network Discovery";
		}
	}

	/**
	 * Standard constructor.
	 * @param server it's handy to have this here.
	 */
	public DiscoveryScheduler(ServerSession server)
	{
		m_server = server;
	}
	
	/**
	 * Returns the the task name, as displayed to the operator
	 * in scheduler dialogs.
	 */
	public static String getTaskName()
	{
		return s_taskName;
	}
	
	/**
	 * Returns true if the given task is a scheduled discovery.
	 */
	public boolean isScheduledDiscovery(TSTaskInfo task)
	{
		// Matching is by name only, so any task carrying this name counts as a scheduled
		// discovery.
		return task.getName().equals(s_taskName);
	}
	/**
	 * Starts a discovery, with a dialog option for a running
	 * scheduled discovery.  All scheduled and manual
	 * discoveries communicate through this class.
	 * @param parent The parent dialog, mainly for the scheduler dialog.
	 * @param pars The discovery parameters.  Currently only used for manual (immediate) discovery.
	 * If this parameter is null, a discovery is done for all discovered subnets in the data repository.
	 * @return NEVER if the discovery was cancelled by the operator.  SCHEDULED if the
	 * discovery will be run by the scheduler sometime in the future.  IMMEDIATE if the
	 * discovery is about to be started.
	 */
	public int startDiscovery(JFrame parent, DiscoveryParameters pars)
	{
		try
		{
			// Both an interrupt and a server failure give NEVER; the server failure is logged only
			// at DEBUG.
			return handleStartDiscovery(parent, pars);
		} catch (InterruptedException e)
		{
			return DiscoveryScheduler.NEVER;
		} catch (ServerException e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "DiscoScheduler: Server exception starting discovery ", e);
			return DiscoveryScheduler.NEVER;
		}
	}
	
	/**
	 * Complete the handling of server events.
	 */
	public void handleServerEvent(ServerEvent event)
	{
		if (event instanceof ScheduledTaskStartEvent)
		{
			final ScheduledTaskStartEvent stse = (ScheduledTaskStartEvent)event;
			// Kept so that notifyTaskComplete can report completion for this task. The discovery
			// blocks waiting for further server events, so it runs on its own thread.
			m_currentTaskId = stse.getTaskId();
			Thread thread = new Thread(new Runnable()
			{
				// The data is null for a scheduled run, and the subnets are then fetched from the
				// repository.
				public void run(){doBackgroundDiscovery((DiscoveryParameters)stse.getData());}
			});
			thread.start();
		}
		else if (event instanceof ScheduledTaskCancelEvent)
		{
			// stop the current discovery/layout operation.
			DiscoClient.getInstance(m_server).stop();
		}
		else if (event instanceof TaskListEvent)
		{
			synchronized (this)
			{
				// Wakes handleStartDiscovery and cancelTask, which wait on this object for a task
				// list.
				m_tasks = ((TaskListEvent)event).getTaskInfo();
				notifyAll();
			}
		}
		else if (event instanceof DatabaseGetSubnetsEvent)
		{
			// The current m_subnets was created by getDiscoveredSubnets before the request. Only
			// discovered subnets are kept, and notifyAll releases its wait.
			synchronized (m_subnets)
			{
				Vector v = ((DatabaseGetSubnetsEvent)event).getSubnets();
				for (int i = 0; i < v.size(); i++)
				{
					DRSubnetInfo s = (DRSubnetInfo)v.get(i);
					if (s.isDiscovered())
						m_subnets.add(s);
				}
				m_subnets.notifyAll();
			}
		}
		else if(event instanceof InheritableValuesEvent)
		{
			synchronized(m_lockObj)
			{
				if(((InheritableValuesEvent)event).getInheritableValue()
								instanceof InheritedMonitoringValueForSubnets)
				{
					m_monitoringValues =  (InheritedMonitoringValueForSubnets)
						((InheritableValuesEvent)event).getInheritableValue();
				}
				// The notify is sent even for other value types, so getStartMonitoring is always
				// released; m_monitoringValues then stays null for this subnet.
				m_lockObj.notify();
			}
		}
	}
	
	/**
	 * Report on the completion of the discovery.  At this point,
	 * the task scheduler is notified of the completion (if 
	 * required).
	 */
	protected void discoveryCompleted()
	{
		notifyTaskComplete();
	}

	/**
	 * Handles the starting of a discovery.
	 * @param pars The discovery parameters.  Currently only used for manual (immediate) discovery.
	 * If this parameter is null, a discovery is done for all discovered subnets in the data repository.
	 * @return NEVER if the discovery was cancelled by the operator.  SCHEDULED if the
	 * discovery will be run by the scheduler sometime in the future.  IMMEDIATE if the
	 * discovery is about to be started.
	 */
	private int handleStartDiscovery(JFrame parent, DiscoveryParameters pars) throws InterruptedException, ServerException
	{

		// The request is sent while this monitor is held, so the TaskListEvent handler cannot
		// notify before wait() begins; wait() releases the monitor.
		try
		{
		synchronized(this)
		{
			//
			// get the schedued tasks.
			//
			getTS().startTaskInfo(this);

			//
			// wait for the scheduler.
			//
			wait();
		}

		//
		// now, check if we are running a scheduled discovery at the moment
		// (state 3 is an executing task).
		//
		TSTaskInfo currentTask = null;
		int ret = NEVER;
		for (int i = 0; i < m_tasks.length; i++)
		{
			if (m_tasks[i].getState() == TSTaskInfo.TASK_EXECUTING)
			{
				currentTask = m_tasks[i];
				break;
			}
		}
		if (currentTask == null)
		{
			//
			// no scheduled task, so just start this discovery.
			//
			ret = IMMEDIATE;
		}
		else
		{
			//
			// just ask the operator is they want this discovery or keep
			// an already scheduled discovery.
			//
			final DiscoveryTaskInProgressDialog dialog = new DiscoveryTaskInProgressDialog(parent, currentTask.getName(), s_taskName, true);
			// This thread holds the dialog lock until wait(), so the notify posted to the Swing
			// thread cannot arrive first.
			synchronized(dialog)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						dialog.show();
						synchronized (dialog)
						{
							dialog.notify();
						}
					}
				});
				dialog.wait();
			}
			// 1 cancels the running task and starts this one, 0 keeps the running task, and 2 or
			// any other value drops this request.
			switch (dialog.getSelection())
			{
				case 1:
					//
					// cancel the scheduled task.
					//
					cancelTask(parent, currentTask);
					ret = IMMEDIATE;
					break;
				case 0:
					//
					// don't start this discovery.
					//
					ret = SCHEDULED;
					break;
				case 2:
					ret = NEVER;
					break;
				default:
					if (s_logger.isEnabledFor(Level.DEBUG))
						s_logger.log(Level.DEBUG, "DiscoScheduler: Unexpected task choice " + dialog.getSelection());
					ret = NEVER;
					break;
			}
		}
		// runTask is called for both IMMEDIATE and SCHEDULED; the task scheduler decides which
		// discovery actually runs.
		if (ret != NEVER)
		{
			//
			// the switch between scheduled and manual discoveries is handled by
			// the task scheduler.
			// 
			getTS().runTask(this, s_taskName, this, pars);
		}
		return ret;
		}
		finally
		{
			// Stops the task list updates started at the top of this method.
			getTS().stopTaskInfo(this);
		}
	}
	
	/**
	 * Start discovering, in the background.
	 * @param pars The discovery parameters to use.  If the mode is DiscoveryParameters.SUBNETS, 
	 * and there are no subnets, no discovery actions are done.
	 */
	private void doBackgroundDiscovery(DiscoveryParameters pars)
	{
		//
		// if this is a scheduled task, we havn't got the 
		// pars value yet.
		//
		if (pars == null)
		{
			// Scheduled run: rediscover every discovered subnet in the repository, and monitor if
			// any of them asks for it. getStartMonitoring reads the m_subnets just filled.
			pars = new DiscoveryParameters(getDiscoveredSubnets());
			//
			// ok, work out if we are starting a monitor
			// session or not.
			//
			pars.m_monitor = getStartMonitoring();
		}
		//
		// check if we have any subnets to discover.
		//
		if (pars.getMode() == DiscoveryParameters.SUBNETS && pars.m_subnets.size() <= 0)
		{
			//
			// no subnets, so nothing to do.
			//
			notifyTaskComplete();
			// Completion is reported before returning, so the scheduler does not keep the task as
			// executing.
			return;
		}
		//
		// check the discovery state (1 is a discovery already running).
		//
		if (DiscoClient.getInstance(m_server).getDiscoveryState() == DiscoClient.PENDING)
		{
			//
			// a discovery is already running, so this task is not started.
			//
			notifyTaskComplete();
			return;

		}
		// Reached only when there is work to do and no discovery is running. A scheduled task's
		// completion is reported later through discoveryCompleted.
		DiscoClient.getInstance(m_server).startDiscovery(pars);
	}
	
	/**
	 * Work out if monitoring should be started or not: true if any
	 * of the discovered subnets is set to monitor new devices
	 * after discovery.
	 */
	private boolean getStartMonitoring()
	{
		boolean monitor = false;
		// Makes one server round trip per subnet and stops at the first subnet set to monitor new
		// devices.
		for(int i = 0; m_subnets != null && i < m_subnets.size(); ++i)
		{
			try
			{
				synchronized(m_lockObj)
				{
					m_monitoringValues = null;
					InheritableValuesInterface valuesInterface = 
						(InheritableValuesInterface)m_server.
						getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
					valuesInterface.getSubnetMonitoringType((DRSubnetID)
									(((DRSubnetInfo)m_subnets.elementAt(i)).getId()), this);
					// The request is sent while m_lockObj is held, so the reply's notify cannot be
					// missed.
					m_lockObj.wait();
				}
				
			}catch(Exception serverException)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "DiscoveryScheduler:getStartMonitoring",
						serverException);
			}
			if(m_monitoringValues != null && m_monitoringValues.monitorNewDevicesAfterDiscovery())
			{
				monitor = true;
				break;
			}
		}
		return monitor;
	}
	/**
	 * Does a task completed on the scheduled task just run.
	 */
	private void notifyTaskComplete()
	{
		//
		// tell the scheduler we are done, if this was
		// a scheduled task.
		//
		if (m_currentTaskId != null)
		{
			try
			{
				getTS().taskCompleted(m_currentTaskId);
			} catch (ServerException e)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Could not notify task completion", e);
			}
		}
		// Cleared on every path, so a later manual discovery is not reported against this task.
		m_currentTaskId = null;

	}

	/**
	 * Accessor for the subnets already discovered in the data repository.
	 */
	private Vector getDiscoveredSubnets()
	{
		// A new Vector is created on each call. The event handler locks the current m_subnets, so
		// it must be assigned before the request is sent.
		m_subnets = new Vector();
		synchronized (m_subnets)
		{
			try
			{
				getDBI().getSubnets(this);
				// An interrupt is ignored, and whatever has been collected, possibly nothing, is
				// returned.
				m_subnets.wait();
			}
			catch (ServerException e)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Could not get subnets", e);
			}
			catch(InterruptedException e){}
		}
		return m_subnets;
	}
	
	/**
	 * Cancel the currently executing task and wait until
	 * it has finished.
	 */
	private void cancelTask(JFrame parent, TSTaskInfo task) throws InterruptedException, ServerException
	{
		//
		// throw up a wait dialog for a while.
		//
		ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/baseapiprivate/util/coordination/PackageCoordination");
		String waitString = rb.getString("IDS_WAIT_MESSAGE");
		// The task name is the only format argument.
		waitString = MessageFormat.format(waitString, new String[] { task.getName() });
		WaitDlg waitDlg = new WaitDlg(parent, parent, waitString);
		waitDlg.startDialog();

		synchronized (this)
		{
			// Sent while this monitor is held, so no task list update is missed. Each update wakes
			// the loop, which keeps waiting while any task is still executing. This relies on the
			// task info updates started in handleStartDiscovery.
			getTS().cancelExecutingTask();
			boolean more = true;	
			//
			// wait until no task is executing (state 3) any more
			//
			while(more)
			{
				wait();
				more = false;
				for (int i = 0; i < m_tasks.length; i++)
				{
					if (m_tasks[i].getState() == TSTaskInfo.TASK_EXECUTING)
					{
						more = true;
						break;
					}
				}
			}
		}

		//
		// handle the finish of the dialog, as and when
		// it comes.  This is goind to be async.
		//
		WaitDlgHandler h = new WaitDlgHandler()
		{
			// Notifies the threads waiting on this handler's own monitor.
			public synchronized void handleWaitFinished()
			{
				notifyAll();
			}
		};
		synchronized (h)
		{
			// stopDialog is called while h is held, so the finish notification cannot arrive
			// before wait().
			waitDlg.stopDialog(h);
			h.wait();
		}
	}

	/**
	 * Accessor for the database interface.
	 */
	private DatabaseInterface getDBI()
	{
		return (DatabaseInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
	}
	
	/**
	 * Accessor for the tasks interface.
	 */
	private TaskSchedulerInterface getTS()
	{
		return (TaskSchedulerInterface)
			m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
	}


	/**
	 * Used by the logger initialiser; a missing class becomes an unchecked NoClassDefFoundError.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
