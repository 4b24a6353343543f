package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Every public entry point wraps its arguments in an InternalCommand and executes it. The handle
 * methods that change scheduler state are reached only from InternalCommand.runCommand(), and
 * TimerHandler.run() goes the same way.
 */
public class TSTaskScheduler implements TSTaskSchedulerInterface {
	private static Logger s_logger = Logger.getLogger(TSTaskScheduler.class.getName());
	
	public CFRef m_ref = new CFRef();
	/**
	 * Holds scheduled and ready tasks only. The executing task is taken out of this map when it
	 * starts and is kept in m_executingTask, so a repeat can be put back under the same id while
	 * it runs.
	 */
	private HashMap m_hTaskMap = new HashMap();  // used as a map of TSTaskID (key) to TaskData (value)
	private TaskData m_executingTask; 
	
	private TimerPool m_timerPool = new TimerPool(1, 1);
	private HashSet m_taskListHandlers = new HashSet();
	/**
	 * It never drops below 0, because handleResumeScheduler ignores a resume when the count is
	 * already 0.
	 */
	private int m_suspendCount = 0;  // this is a counter is how many times suspendScheduling has been invoked.  In order for scheduling to
										// start, this must be back to 0.
	
	private TaskPrecedenceComparator m_taskComparator = new TaskPrecedenceComparator();
	
	/**
	 * The values must stay distinct. runCommand() switches on them and casts the command data to
	 * the type each one expects.
	 */
	static final int SCHEDULE_TASK = 1;  // command type
	static final int UNSCHEDULE_TASK = 2;  // command type
	static final int TIMER_FIRED = 3;  // command type
	static final int CANCEL_TASK = 4;  // command type
	static final int TASK_COMPLETED = 5;  // command type
	static final int ADD_HANDLER = 6;  // command type
	static final int REMOVE_HANDLER = 7;  // command type
	
	static final int SUSPEND_SCHEDULER = 8;  // command type
	static final int RESUME_SCHEDULER = 9;  // command type

	/**
	 * Methods inherited from CFComponent.
	 */
	
	public CFComponent getComponent() {
		// A new wrapper is made on every call, but all of them share m_ref and this scheduler.
		return new TSTaskSchedulerWrapper(m_ref, this);
	}
	
	public void zeroRef() {
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		cf.dereferenceComponent(NAME, this);
	}
	
	public void shutdown() {
	}
	
	/**
	 * Methods inherited from TSTaskSchedulerInterface.
	 */
	
	public void addScheduledTaskListHandler(TSScheduledTaskListHandler eventTarget, CMCommandQueue queue) {
		TaskListHandlerData handlerData = new TaskListHandlerData(eventTarget, queue);
		TSTaskScheduler.InternalCommand cmd = new TSTaskScheduler.InternalCommand(ADD_HANDLER, handlerData);
		cmd.execute();
	}

	public void removeScheduledTaskListHandler(TSScheduledTaskListHandler eventTarget) {
		TSTaskScheduler.InternalCommand cmd = new TSTaskScheduler.InternalCommand(REMOVE_HANDLER, eventTarget);
		cmd.execute();
	}

	public void suspendScheduling(TSSchedulerEventHandler eventTarget, CMCommandQueue queue) {
		TSSchedulerEvent e = new TSSchedulerEvent(eventTarget, queue, TSSchedulerEvent.SCHEDULER_SUSPENDED);
		TSTaskScheduler.InternalCommand cmd = new TSTaskScheduler.InternalCommand(SUSPEND_SCHEDULER, e);
		cmd.execute();
	}

	public void resumeScheduling(TSSchedulerEventHandler eventTarget, CMCommandQueue queue) {
		TSSchedulerEvent e = new TSSchedulerEvent(eventTarget, queue, TSSchedulerEvent.SCHEDULER_RUNNING);
		TSTaskScheduler.InternalCommand cmd = new TSTaskScheduler.InternalCommand(RESUME_SCHEDULER, e);
		cmd.execute();
	}

	public TSTaskID scheduleTask(TSScheduledTask eventTarget, CMCommandQueue queue, String name, TSSchedule schedule, int priority, Object data) {
		TSTaskID id = new TSTaskID();
		Date scheduledDate = schedule.getStartDate();
		// The new task starts in state 1, which the comparator ranks below ready (2) and executing
		// (3).
		TSTaskInfo taskInfo = new TSTaskInfo(id, name, priority, TSTaskInfo.TASK_SCHEDULED, schedule);
		TaskData taskData = new TaskData(scheduledDate, eventTarget, queue, data, taskInfo);
		TSTaskScheduler.InternalCommand cmd = new TSTaskScheduler.InternalCommand(SCHEDULE_TASK, taskData);
		cmd.execute();
		// The id is created here rather than by the command, so the caller has it whenever the
		// command runs.
		return id;
	}

	public void unscheduleTask(TSTaskID id) {
		TSTaskScheduler.InternalCommand cmd = new TSTaskScheduler.InternalCommand(UNSCHEDULE_TASK, id);
		cmd.execute();
	}

	public void taskCompleted(TSTaskID id) {
		TSTaskScheduler.InternalCommand cmd = new TSTaskScheduler.InternalCommand(TASK_COMPLETED, id);
		cmd.execute();
	}

	public void cancelExecutingTask() {
		TSTaskScheduler.InternalCommand cmd = new TSTaskScheduler.InternalCommand(CANCEL_TASK, null);
		cmd.execute();
	}

	/**
	 * This method will be called from InternalCommand.runCommand().
	 */
	protected void handleScheduleTask(TaskData taskData) {
		// Get the id of the task being scheduled.
		TSTaskID id = taskData.getTaskInfo().getId();

		// Then add the task to the task map.
		m_hTaskMap.put(id, taskData);

		// Handlers are notified before the timer lookup, and the list they get already contains
		// the new task.
		updateTaskListHandlers();

		// Then add the task to the TimerHandler for its scheduled date.
		Date scheduledDate = taskData.getScheduledDate();
		// Tasks with equal scheduled dates share one TimerHandler. Only the first task for a date
		// causes the timer to be scheduled.
		TSTaskScheduler.TimerHandler timer = m_timerPool.getTimer(scheduledDate);
		timer.addTask(id);
	}

	/**
	 * This method will be called from InternalCommand.runCommand().
	 */
	protected void handleTimer(TimerHandler timer) {
		// The timer may hold no ids if every task on it was unscheduled. It is still released
		// below.
		TSTaskID[] taskIds = timer.getTasks();

		if (taskIds.length > 0) {
			for (int i = 0; i < taskIds.length; i++) {
				TSTaskID currTaskId = taskIds[i];
				// Every id on a fired timer is expected to still be in m_hTaskMap.
				// handleUnscheduleTask removes an id from its timer and from the map together.
				TaskData currTask = (TaskData) m_hTaskMap.get(currTaskId);
				TSTaskInfo currTaskInfo = currTask.getTaskInfo();
				// mark the task as due to run (TASK_BLOCKED)
				currTaskInfo.setState(TSTaskInfo.TASK_BLOCKED);
			}

			updateTaskListHandlers();

			// Nothing starts here if scheduling is suspended or another task is executing. The
			// ready tasks keep state 2 until handleTaskCompleted or handleResumeScheduler calls
			// executeTask again.
			executeTask();
		}

		// Finally, release the timer back to the pool.
		m_timerPool.releaseTimer(timer);

	}

	/**
	 * This method will be called from InternalCommand.runCommand().
	 */
	protected void handleTaskCompleted(TSTaskID id) {
		if (m_executingTask != null) {
			TSTaskID executingTaskId = m_executingTask.getTaskInfo().getId();
			// A completion for any id other than the executing one is only logged. The executing
			// task stays set and no new task starts.
			if (executingTaskId.equals(id)) {
				// This must be cleared before executeTask(), which starts nothing while a task is
				// executing.
				m_executingTask = null;

				updateTaskListHandlers();

				executeTask();
			} else {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Task completed but was not executing: (id)" + id.toString() + "\n" + "Executing task was: " + m_executingTask.getTaskInfo());
				}
			}
		} else {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Task completed but was not executing: (id)" + id.toString());
			}
		}
	}

	/**
	 * This method will be called from InternalCommand.runCommand().
	 */
	protected void handleUnscheduleTask(TSTaskID id) {
		// The executing task is not in the map, so unscheduling it leaves it running. If it
		// repeats, its next run sits in the map under the same id, and that is the entry removed
		// here.
		TaskData taskData = (TaskData) m_hTaskMap.get(id);
		if (taskData != null) {
			Date scheduledDate = taskData.getScheduledDate();
			// getTimer() finds the in-use timer for this date. If that timer has already fired and
			// been released, it claims a fresh one and schedules it for this date.
			TSTaskScheduler.TimerHandler timer = m_timerPool.getTimer(scheduledDate);
			timer.removeTask(id);
			m_hTaskMap.remove(id);

			updateTaskListHandlers();
		}
	}

	/**
	 * This method will be called from InternalCommand.runCommand().
	 */
	protected void handleCancelExecutingTask() {
		if (m_executingTask != null) {
			// Only a cancel event is sent. m_executingTask stays set until the task reports
			// taskCompleted().
			TSScheduledTask task = m_executingTask.getTask();
			CMCommandQueue queue = m_executingTask.getQueue();
			TSScheduledTaskCancelEvent ev = new TSScheduledTaskCancelEvent(task, queue);
			ev.execute();
		}
	}

	/**
	 * This method will be called from InternalCommand.runCommand().
	 */
	protected void handleAddTaskListListener(TaskListHandlerData handlerData) {
		m_taskListHandlers.add(handlerData);

		// Only the new handler gets the current list; existing handlers are not notified again.
		updateTaskListHandler(handlerData);
	}

	/**
	 * This method will be called from InternalCommand.runCommand().
	 */
	protected void handleRemoveTaskListListener(TSScheduledTaskListHandler handler) {
		Iterator it = m_taskListHandlers.iterator();
		while (it.hasNext()) {
			TaskListHandlerData currHandlerData = (TaskListHandlerData) it.next();
			// Matching is by identity, and only the first matching entry is removed.
			if (currHandlerData.getHandler() == handler) {
				it.remove();
				break;
			}
		}
	}

	/**
	 * This method will be called from InternalCommand.runCommand().
	 */
	protected void handleSuspendScheduler(TSSchedulerEvent e) {
		// Suspends nest: after two suspends and one resume the count is 1 and no task starts.
		m_suspendCount++;

		// The reply is sent at once, and a task already executing is not stopped.
		e.execute();

		if (s_logger.isEnabledFor(Level.INFO)) {
			s_logger.log(Level.INFO, "handleSuspendScheduler called - suspend count = " + m_suspendCount);
		}
	}

	/**
	 * This method will be called from InternalCommand.runCommand().
	 */
	protected void handleResumeScheduler(TSSchedulerEvent e) {
		// A resume at count 0 is logged and ignored, so the count never goes negative.
		if (m_suspendCount > 0) {
			m_suspendCount--;
			// This is called on every decrement, but executeTask() does nothing until the count
			// reaches 0.
			executeTask();
		} else {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Attempt to resume scheduling when scheduler is already running - request ignored");
			}
		}
		
		if (s_logger.isEnabledFor(Level.INFO)) {
			s_logger.log(Level.INFO, "handleResumeScheduler called - suspend count = " + m_suspendCount);
		}

		// The reply event is sent whether or not the resume was accepted.
		e.execute();
	}

	/**
	 * Starts the ready task with the highest precedence, unless scheduling is
	 * suspended or a task is already executing.
	 */
	private void executeTask() {
		if (!isSuspended()) {
			if (m_executingTask == null) {
				// Collects the tasks that are due and wait to run (TASK_BLOCKED).
				ArrayList blockedTasks = new ArrayList();
				Collection c = m_hTaskMap.values();
				Iterator it = c.iterator();
				while (it.hasNext()) {
					TaskData currTask = (TaskData) it.next();
					TSTaskInfo currTaskInfo = currTask.getTaskInfo();
					if (currTaskInfo.getState() == TSTaskInfo.TASK_BLOCKED) {
						blockedTasks.add(currTask);
					}
				}

				if (!blockedTasks.isEmpty()) {
					// After sorting, index 0 is the ready task with the highest precedence under
					// TaskPrecedenceComparator.
					Collections.sort(blockedTasks, m_taskComparator);
					TaskData task = (TaskData) blockedTasks.remove(0);

					TSTaskInfo taskInfo = task.getTaskInfo();
					TSTaskID taskId = taskInfo.getId();
					// This must happen before the repeat is scheduled below. handleScheduleTask
					// puts the repeat under the same id, so removing afterwards would drop the
					// repeat.
					m_hTaskMap.remove(taskId);
					// mark the task as executing
					taskInfo.setState(TSTaskInfo.TASK_EXECUTING);
					// State and m_executingTask are set before the start event, so the lists sent
					// to handlers afterwards show this task as executing.
					m_executingTask = task;
					TSScheduledTask target = task.getTask();
					CMCommandQueue queue = task.getQueue();
					Object data = task.getClientData();
					TSScheduledTaskStartEvent startEvent = new TSScheduledTaskStartEvent(target, queue, taskId, data);
					startEvent.execute();

					// A null next date means the task does not repeat.
					Date repeatDate = taskInfo.getSchedule().getNextScheduledDate();
					if (repeatDate != null) {
						// reschedule task
						String name = taskInfo.getName();
						int priority = taskInfo.getPriority();
						TSSchedule schedule = taskInfo.getSchedule();
						// The repeat gets a new TSTaskInfo in state 1 but keeps the id, the name,
						// the priority and the same schedule object.
						TSTaskInfo repeatTaskInfo = new TSTaskInfo(taskId, name, priority, TSTaskInfo.TASK_SCHEDULED, schedule);
						TaskData repeatTask = new TaskData(repeatDate, target, queue, data, repeatTaskInfo);
						// handleScheduleTask() notifies the list handlers itself, so a repeating
						// task causes two notifications: that one and the one below.
						handleScheduleTask(repeatTask);
					}

					updateTaskListHandlers();
				}
			}
		}
	}

	private boolean isSuspended() {
		return m_suspendCount > 0;
	}

	private void updateTaskListHandlers() {
		Collection values = m_hTaskMap.values();
		// The extra slot is for the executing task, which is not in m_hTaskMap.
		ArrayList allTasks = new ArrayList(values.size() + 1);
		Iterator valIt = values.iterator();
		while (valIt.hasNext()) {
			allTasks.add((TaskData) valIt.next());
		}

		if (m_executingTask != null) {
			allTasks.add(m_executingTask);
		}

		// Sorted so the executing task comes first, then ready tasks, then the rest.
		Collections.sort(allTasks, m_taskComparator);

		TSTaskInfo[] taskInfo = new TSTaskInfo[allTasks.size()];
		for (int i = 0; i < taskInfo.length; i++) {
			taskInfo[i] = ((TaskData) allTasks.get(i)).getTaskInfo();
		}

		Iterator hdrIt = m_taskListHandlers.iterator();
		while (hdrIt.hasNext()) {
			TaskListHandlerData currHandlerData = (TaskListHandlerData) hdrIt.next();
			TSScheduledTaskListHandler handler = currHandlerData.getHandler();
			CMCommandQueue queue = currHandlerData.getQueue();
			// The same array is passed to every handler's event.
			TSScheduledTaskListEvent e = new TSScheduledTaskListEvent(handler, queue, taskInfo);
			e.execute();
		}
	}

	/**
	 * This builds the same list as updateTaskListHandlers(), but sends it to one handler only.
	 */
	private void updateTaskListHandler(TaskListHandlerData handlerData) {
		Collection values = m_hTaskMap.values();
		ArrayList allTasks = new ArrayList(values.size() + 1);
		Iterator valIt = values.iterator();
		while (valIt.hasNext()) {
			allTasks.add((TaskData) valIt.next());
		}

		if (m_executingTask != null) {
			allTasks.add(m_executingTask);
		}

		Collections.sort(allTasks, m_taskComparator);

		TSTaskInfo[] taskInfo = new TSTaskInfo[allTasks.size()];
		for (int i = 0; i < taskInfo.length; i++) {
			taskInfo[i] = ((TaskData) allTasks.get(i)).getTaskInfo();
		}

		TSScheduledTaskListHandler handler = handlerData.getHandler();
		CMCommandQueue queue = handlerData.getQueue();
		TSScheduledTaskListEvent e = new TSScheduledTaskListEvent(handler, queue, taskInfo);
		e.execute();
	}

	/**
	 * This is an inner class in order to dispatch each command type to the
	 * matching handler method of the scheduler.
	 */
	private class InternalCommand extends CMCommand {
		private int m_commandType;

		public InternalCommand(int commandType, Object data) {
			m_commandType = commandType;
			// m_data is inherited from CMCommand. Its runtime type must match what runCommand()
			// casts it to for m_commandType.
			m_data = data;
		}

		public int getCommandType() {
			return m_commandType;
		}

		public Object getData() {
			return m_data;
		}

		public void runCommand() {
			switch (m_commandType) {
			case SCHEDULE_TASK:
				handleScheduleTask((TaskData) m_data);
				break;

			case UNSCHEDULE_TASK:
				handleUnscheduleTask((TSTaskID) m_data);
				break;

			case TIMER_FIRED:
				handleTimer((TimerHandler) m_data);
				break;

			case CANCEL_TASK:
				handleCancelExecutingTask();
				break;

			case TASK_COMPLETED:
				handleTaskCompleted((TSTaskID) m_data);
				break;

			case ADD_HANDLER:
				handleAddTaskListListener((TaskListHandlerData) m_data);
				break;

			case REMOVE_HANDLER:
				handleRemoveTaskListListener((TSScheduledTaskListHandler) m_data);
				break;

			case SUSPEND_SCHEDULER:
				handleSuspendScheduler((TSSchedulerEvent) m_data);
				break;

			case RESUME_SCHEDULER:
				handleResumeScheduler((TSSchedulerEvent) m_data);
				break;

			// Unknown command types are logged and dropped.
			default:
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, "Invalid internal command type: " + m_commandType);
				}
				break;

			}
		}
	}


	/**
	 * Orders by state (executing, ready, then the rest), then PRIORITY_USER ahead of any other
	 * priority, then earlier scheduled date, then lower priority number, then task id. Because the
	 * date is compared before the number, a discovery task (3000) due at 09:00 sorts ahead of a
	 * backup (1000) due at 10:00.
	 */
	public class TaskPrecedenceComparator implements Comparator {
		/**
		 * A lower number means a higher precedence.  Thus, if 'o1' has a higher
		 * precedence than 'o2', this method will return a number less than 0.
		 * 
		 * @param o1  A TaskData object
		 * @param o2  A TaskData object
		 */
		public int compare(Object o1, Object o2) {
			TaskData task1 = (TaskData) o1;
			TaskData task2 = (TaskData) o2;
			
			int state1 = task1.getTaskInfo().getState();
			int state2 = task2.getTaskInfo().getState();
			
			// executing (3) first, then ready (2), then the rest
			if (state1 != state2) {
				if (state1 == TSTaskInfo.TASK_EXECUTING) { return -1; }
				else if (state2 == TSTaskInfo.TASK_EXECUTING) { return 1; }
				else if (state1 == TSTaskInfo.TASK_BLOCKED) { return -1; }
				else { return 1; }
			}
			
			int priority1 = task1.getTaskInfo().getPriority();
			int priority2 = task2.getTaskInfo().getPriority();
			
			// If both tasks are PRIORITY_USER, neither return fires and they are ordered by date
			// as usual.
			if (priority1 == TSTaskSchedulerInterface.PRIORITY_USER || priority2 == TSTaskSchedulerInterface.PRIORITY_USER) {
				if (priority1 != TSTaskSchedulerInterface.PRIORITY_USER) { return 1; }
				else if (priority2 != TSTaskSchedulerInterface.PRIORITY_USER) { return -1; }
			}
			
			Date date1 = task1.getScheduledDate();
			Date date2 = task2.getScheduledDate();
			
			// With equal dates, backup against discovery gives 1000 - 3000 = -2000, so backup
			// comes first.
			if (date1.before(date2)) { return -1; }
			else if (date2.before(date1)) { return 1; }
			else if ((priority1 - priority2) != 0) { return (priority1 - priority2); }
								
			TSTaskID id1 = task1.getTaskInfo().getId();
			TSTaskID id2 = task2.getTaskInfo().getId();

			// Remaining ties are broken by task id.
			return id1.compareTo(id2);
		}
	}

	/**
	 * Since there is a performance hit from creating and destroying timers,
	 * particularly with constrained/embedded systems, we keep a pool of timers
	 * for reuse.
	 * 
	 * Requirements:
	 * 
	 * 1. get a timer for a given time. 2. add tasks to a given timer. 3.
	 * release a timer once it has expired.
	 */
	public class TimerPool {
		/**
		 * One TSTimer is shared by every handler in the pool.
		 */
		private TSTimer m_timer;
		private TSTaskScheduler.TimerHandler[] m_pool;
		private boolean[] m_inUse;
		private int m_increment;

		/**
		 * With TimerPool(1, 1) as used here, the pool starts with one handler and grows by one
		 * whenever all are in use.
		 */
		public TimerPool(int initialPoolSize, int increment) {
			m_pool = new TimerHandler[initialPoolSize];
			m_inUse = new boolean[initialPoolSize];
			m_increment = increment;

			// Initialize the timer
			m_timer = new TSTimer();

			for (int i = m_pool.length - 1; i >= 0; i--) {
				m_pool[i] = new TimerHandler();
				m_inUse[i] = false;
			}
		}

		/**
		 * Returns the in-use handler whose date equals scheduledDate to the millisecond. Otherwise
		 * it claims a free handler, or grows the pool, and schedules that handler on m_timer.
		 */
		public TimerHandler getTimer(Date scheduledDate) {
			TimerHandler retVal = null;

			// Look for a TimerHandler for this date first...
			for (int i = m_inUse.length - 1; i >= 0; i--) {
				if (m_inUse[i]) {
					TimerHandler timer = m_pool[i];
					Date timerDate = timer.getScheduledDate();
					if (timerDate.equals(scheduledDate)) {
						retVal = timer;
						break;
					}
				}
			}
			if (retVal == null) {
				// Get next available timer and set the scheduled date and return;
				// It already has a task list in the handler.
				find_timer: {
					for (int i = m_inUse.length - 1; i >= 0; i--) {
						if (!m_inUse[i]) {
							m_inUse[i] = true;
							TimerHandler timer = m_pool[i];
							timer.setScheduledDate(scheduledDate);
							retVal = timer;
							break find_timer;
						}
					}

					// If the pool is full, expand the pool...
					boolean[] old_inUse = m_inUse;
					// For example, a full pool of 2 with increment 1 grows to 3, and the new slot
					// at index 2 is claimed.
					m_inUse = new boolean[old_inUse.length + m_increment];
					System.arraycopy(old_inUse, 0, m_inUse, 0, old_inUse.length);

					TimerHandler[] old_pool = m_pool;
					m_pool = new TimerHandler[old_pool.length + m_increment];
					System.arraycopy(old_pool, 0, m_pool, 0, old_pool.length);

					for (int i = old_pool.length; i < m_pool.length; i++) {
						m_pool[i] = new TimerHandler();
						m_inUse[i] = false;
					}

					m_inUse[m_pool.length - 1] = true;
					TimerHandler timer = m_pool[m_pool.length - 1];
					timer.setScheduledDate(scheduledDate);
					retVal = timer;
				}

				// Schedule the timer with the next scheduled date.
				m_timer.schedule(retVal, scheduledDate);
				return retVal;
			}

			return retVal;
		}

		public void releaseTimer(TimerHandler timer) {
			for (int i = m_inUse.length - 1; i >= 0; i--) {
				if (m_pool[i] == timer) {
					m_inUse[i] = false;
					// The slot gets a fresh TimerHandler instead of the fired one, so the fired
					// handler and its task ids are not reused.
					m_pool[i] = new TimerHandler();
					return;
				}
			}

			// Releasing a handler that is not in the pool throws. This includes one already
			// replaced by an earlier release.
			throw new RuntimeException("Timer was not obtained from the pool: " + timer);
		}
	}

	/**
	 * Carries the task ids due at one date. One handler serves every task scheduled for that exact
	 * date.
	 */
	public class TimerHandler extends TSTimerTask {
		private HashSet m_taskIds;  // a set of TSTaskID objects
		private Date m_scheduledDate;

		public TimerHandler() {
			m_taskIds = new HashSet();
		}

		public TimerHandler(Date scheduledDate) {
			m_scheduledDate = scheduledDate;
			m_taskIds = new HashSet();
		}

		public Date getScheduledDate() {
			return m_scheduledDate;
		}

		public void setScheduledDate(Date scheduledDate) {
			m_scheduledDate = scheduledDate;
		}

		public boolean addTask(TSTaskID taskId) {
			return m_taskIds.add(taskId);
		}

		public boolean removeTask(TSTaskID taskId) {
			return m_taskIds.remove(taskId);
		}

		/**
		 * Used to get the ids of the tasks that are scheduled for this timer.  The
		 * order of the returned array is unspecified.
		 */
		public TSTaskID[] getTasks() {
			TSTaskID[] taskIds = new TSTaskID[m_taskIds.size()];
			m_taskIds.toArray(taskIds);
			return taskIds;
		}

		public void clearTasks() {
			m_taskIds.clear();
		}

		/**
		 * This is the method which gets called by the TSTimer when it expires.
		 */
		public void run() {
			// Firing only posts a TIMER_FIRED command; scheduler state changes later, in
			// handleTimer().
			TSTaskScheduler.InternalCommand cmd = new TSTaskScheduler.InternalCommand(TIMER_FIRED, this);

			cmd.execute();
		}
	}

	public class TaskListHandlerData {
		TSScheduledTaskListHandler m_handler;
		CMCommandQueue m_queue;

		public TaskListHandlerData(TSScheduledTaskListHandler handler, CMCommandQueue queue) {
			m_handler = handler;
			m_queue = queue;
		}

		public CMCommandQueue getQueue() {
			return m_queue;
		}

		public TSScheduledTaskListHandler getHandler() {
			return m_handler;
		}

		/**
		 * Equality compares handlers by identity and ignores the queue.
		 */
		public boolean equals(Object o) {
			if (o instanceof TaskListHandlerData) {
				return m_handler == ((TaskListHandlerData) o).m_handler;
			}

			return false;
		}

		public int hashCode() {
			return System.identityHashCode(m_handler);
		}
	}

	/**
	 * m_scheduledDate is the date this run is due. It is used to find the run's timer and to order
	 * tasks, and for repeats it differs from the schedule's start date.
	 */
	public class TaskData {
		Date m_scheduledDate;
		TSScheduledTask m_task;
		CMCommandQueue m_queue;
		Object m_clientData;
		TSTaskInfo m_taskInfo;

		public TaskData(Date scheduledDate, TSScheduledTask task, CMCommandQueue queue, Object clientData, TSTaskInfo taskInfo) {
			m_scheduledDate = scheduledDate;
			m_task = task;
			m_queue = queue;
			m_clientData = clientData;
			m_taskInfo = taskInfo;
		}

		public Date getScheduledDate() {
			return m_scheduledDate;
		}

		public void setScheduledDate(Date scheduledDate) {
			m_scheduledDate = scheduledDate;
		}

		public TSScheduledTask getTask() {
			return m_task;
		}

		public TSTaskInfo getTaskInfo() {
			return m_taskInfo;
		}

		public CMCommandQueue getQueue() {
			return m_queue;
		}

		public Object getClientData() {
			return m_clientData;
		}
	}
}
