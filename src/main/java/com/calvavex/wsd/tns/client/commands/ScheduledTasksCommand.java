package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.file.BaseApi_FileEventsAdapter;
import com.calvavex.wsd.tns.baseapipublic.file.BaseApi_FileEventsInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.client.dialogs.scheduledtasks.ScheduledTasksDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskListEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Opens the scheduled tasks dialog when feature 0 is enabled. Its single shared listener runs a
 * check before a file is closed: scheduled tasks in state 1 or 2 must be cleared first.
 */
public class ScheduledTasksCommand extends ClientCommand implements ClientCommandCallbackIf
{
	// Cached class used to name the logger
	static Class			scheduledTasksCommandClass;

	// Standard logging utility
	private static Logger	s_logger = Logger.getLogger(
		(scheduledTasksCommandClass == null ?
		(scheduledTasksCommandClass = loadClass("com.calvavex.wsd.tns.client.commands.ScheduledTasksCommand")) :
		scheduledTasksCommandClass).getName());

	// Our map listener
	private static FileEventListener s_mapListener;

	/**
	 * Construct the command in a given frame
	 */
	public ScheduledTasksCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);

		// Create and register the shared file event listener once
		if (s_mapListener == null)
		{
			// Only the first command creates this listener. It is an inner instance, so it keeps
			// that first command's m_parentFrame, and later commands reuse it.
			s_mapListener = new FileEventListener();

			BaseApi_InterfaceRegistryInterface ifReg
				= BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();

			// Registered under the file events interface name, so allowCloseFile on this listener
			// decides whether a close proceeds.
			ifReg.registerInterface(
				BaseApi_FileEventsInterface.class.getName(),
				s_mapListener);
		}
	}

	/**
	 * Runs the command on the client command queue
	 */
	public void execute(java.awt.Point atLocation)
	{
		// threadCallback runs on the client command queue, not on the caller's thread.
		callbackInThread (ClientCommand.getClientCmdQ(), this);
	}

	/**
	 * Called to perform the update
	 */
	public void threadCallback()
	{
		// Show the dialog if the feature is enabled, otherwise tell the
		// user that this feature is disabled.
		if (isFeatureEnabled())
		{
			// Activate dialog
			ScheduledTasksDlg dlg
				= new ScheduledTasksDlg(m_parentFrame, m_parentFrame);
			dlg.show();
		}
		else
		{
			ResourceHandler rb = ResourceHandler.getResourceHandler(
				"com/calvavex/wsd/tns/client/commands/ScheduledTasksCmd");
			String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(
				rb.getString("IDS_LABEL_feature"));
			OptionPane.showMessageDialog(m_parentFrame, msg);
		}
	}

	/**
	 * Query to see if this feature is enabled
	 */
	protected boolean isFeatureEnabled()
	{
		BaseApi_FeatureInterface feature
			= BaseApi_FeatureInventoryFactory.getInventory().getFeature(0);
		return feature.isEnabled();
	}

	/**
	 * Resolve a class by name
	 */
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error so loadClass can be used in a static field
			// initializer.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/* Listens for file events */
	/*package*/ class FileEventListener extends BaseApi_FileEventsAdapter
												implements	ServerEventHandler,
															BaseApi_FileEventsInterface
	{
		/**
		 * Latest task list from the server, written only by handleServerEvent under this lock. It
		 * stays null until the first TaskListEvent arrives.
		 */
		private TSTaskInfo[]	m_tasks;

		/**
		 * Order: suspend the scheduler, subscribe to task info, wait for a list, then ask the user
		 * to unschedule unsafe tasks. Then wait until none remain, unsubscribe and resume. Returns
		 * false when the user declines or a task cannot be unscheduled.
		 */
		public boolean allowCloseFile(StringBuffer failReason)
		{
			boolean bRetVal = true;

			// First, we need too find out what we are working with
			ServerSession server = m_parentFrame.getServer();

			// We want to suspend the scheduler while we are messing with the
			// task list
			{
				// A failed suspend is only logged, and the rest of the steps still run.
				try
				{
					// Get the interface
					TaskSchedulerInterface tsi = (TaskSchedulerInterface)
						server.getServerCmdObj(
							"com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");

					tsi.suspendScheduler(this);
				}
				catch (Exception e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR,
							"ScheduledTasksCommand allowCloseFile "
								+ "(Remote Exception): "
								+ "Unable to stop scheduler", e);
					}

					// Just attempt the rest of the commands
				}
			}

			// Synchronize on this
			synchronized (this)
			{
				boolean bSubscribed = false;

				// Now, we need a list of tasks
				{
					// The lock is taken before subscribing, and handleServerEvent locks the same
					// monitor. So the first list cannot be delivered until wait() below has
					// released the lock.
					try
					{
						// Get the interface
						TaskSchedulerInterface tsi = (TaskSchedulerInterface)
							server.getServerCmdObj(
								"com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");

						tsi.startTaskInfo(this);
						bSubscribed = true;
					}
					catch (Exception e)
					{
						if (s_logger.isEnabledFor(Level.ERROR))
						{
							s_logger.log(Level.ERROR,
								"ScheduledTasksCommand allowCloseFile "
									+ "(Remote Exception): "
									+ "Unable to get task info.", e);
						}

						// Just attempt the rest of the commands
					}
				}

				// Wait for the task list, if the subscription was made
				if (bSubscribed)
				{
					try { this.wait(); } catch (InterruptedException e) {}
				}

				// Get the information
				if (bSubscribed && !isSchedulerSafe())
				{
					// Reached when some task is in state 1 or 2 with priority other than 3000.
					ResourceHandler rb = ResourceHandler.getResourceHandler(
						"com/calvavex/wsd/tns/client/commands/ScheduledTasksCmd");

					String msg = rb.getString("IDS_LABEL_RemoveTasks");

					// Load options
					int choice = OptionPane.showConfirmDialog(
									m_parentFrame,
									msg,
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE);

					// On YES, unsafe tasks are unscheduled, then each further TaskListEvent wakes
					// the loop below until isSchedulerSafe holds. Any other answer refuses the
					// close.
					if (choice == JOptionPane.YES_OPTION)
					{
						boolean unscheduleFailed = false;

						// Clear the ones that we can
						for (int i = 0; i < m_tasks.length; i++)
						{
							// Same rule as isSchedulerSafe, so priority 3000 tasks are never
							// unscheduled here.
							TSTaskInfo taskInfo = m_tasks[i];

							// Tasks in state 1 or 2 are cleared unless their priority is 3000
							int taskState = taskInfo.getState();
							int taskPriority = taskInfo.getPriority();
							if ((taskState == TSTaskInfo.TASK_SCHEDULED
									|| taskState == TSTaskInfo.TASK_BLOCKED)
								&& taskPriority != TaskSchedulerInterface.PRIORITY_DISCOVERY)
							{
								// Get server interface
								try
								{
									TaskSchedulerInterface tsi = (TaskSchedulerInterface)
										server.getServerCmdObj(
										"com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
									// A failure for one task is logged and the loop moves on to
									// the next.
									tsi.unscheduleTask(taskInfo.getId());
								}
								catch (Exception e)
								{
									if (s_logger.isEnabledFor(Level.ERROR))
									{
										s_logger.log(Level.ERROR,
											"ScheduledTasksCommand allowCloseFile "
												+ "(Remote Exception): "
												+ "Unable to unschedule tasks", e);
									}
									unscheduleFailed = true;
								}
							}
						}

						// Now we wait for the tasks to clear
						if (unscheduleFailed)
						{
							// Some task could not be unscheduled, so the close is refused
							bRetVal = false;
						}
						else
						{
							do
							{
								// Wait for the next task list
								try { this.wait(); } catch (InterruptedException e) {}
							}
							while (!isSchedulerSafe());
						}
					}
					else
					{
						// The close is refused, but task info is still stopped and the scheduler
						// resumed below.
						bRetVal = false;
					}
				}

				// Runs on both the YES and NO paths, still inside the lock.
				try
				{
					// Get the interface
					TaskSchedulerInterface tsi = (TaskSchedulerInterface)
						server.getServerCmdObj(
							"com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");

					tsi.stopTaskInfo(this);
				}
				catch (Exception e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR,
							"ScheduledTasksCommand allowCloseFile "
								+ "(Remote Exception): "
								+ "Unable to get task info.", e);
					}

					// Just attempt the rest of the commands
				}
			}

			// Resume scheduler since we are done
			{
				// Runs outside the lock, and is attempted even if the suspend failed.
				try
				{
					// Get the interface
					TaskSchedulerInterface tsi = (TaskSchedulerInterface)
						server.getServerCmdObj(
							"com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");

					tsi.resumeScheduler(this);
				}
				catch (Exception e)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR,
							"ScheduledTasksCommand allowCloseFile "
								+ "(Remote Exception): "
								+ "Unable to resume scheduler", e);
					}

					// Just attempt the rest of the commands
				}
			}

			return bRetVal;
		}

		/**
		 * Caller must hold the lock, and m_tasks must be non-null. Example: (state 1, priority
		 * 3000) and (state 3, priority 10) give true, while (state 2, priority 5) gives false. An
		 * empty array gives true.
		 */
		private boolean isSchedulerSafe()
		{
			boolean retVal = true;

			for (int i = 0; i < m_tasks.length; i++)
			{
				TSTaskInfo taskInfo		= m_tasks[i];
				int taskState			= taskInfo.getState();
				int taskPriority		= taskInfo.getPriority();

				// Tasks in state 1 or 2 are unsafe unless their priority is 3000
				if ((taskState == TSTaskInfo.TASK_SCHEDULED
						|| taskState == TSTaskInfo.TASK_BLOCKED)
					&& taskPriority != TaskSchedulerInterface.PRIORITY_DISCOVERY)
				{
					retVal = false;
				}
			}

			// Anything marked good at this point is safe
			return retVal;
		}

		/**
		 * Handle returned values from server
		 */
		public void handleServerEvent(ServerEvent ev) throws ServerException
		{
			// Wrapper for the tasks from the server
			if (ev instanceof TaskListEvent)
			{
				// Other event types are ignored. notify() wakes one waiter; only allowCloseFile
				// waits on this listener.
				TaskListEvent tle = (TaskListEvent)ev;
				synchronized (this)
				{
					// Set tasks
					m_tasks = tle.getTaskInfo();

					// Notify any waitees
					this.notify();
				}
			}
		}
	}
}
