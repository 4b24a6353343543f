/*
 * Exposes the task scheduler through TSTaskSchedulerInterface by forwarding each call to the
 * wrapped component. Every method casts m_component to TSTaskScheduler and passes its arguments
 * through unchanged, returning the scheduler's result where there is one. If the wrapped component
 * is not a TSTaskScheduler, each call fails with a ClassCastException.
 */
package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

public class TSTaskSchedulerWrapper extends CFComponentWrapper implements TSTaskSchedulerInterface {

	// class constructor
	public TSTaskSchedulerWrapper(CFRef _ref, CFComponent _component) {
		// Hands the reference and component to CFComponentWrapper; m_component, read by every
		// method below, is not declared here.
		super(_ref, _component);
	}

	// overridden from CFComponentWrapper
	public CFComponent getComponent() {
		// Returns whatever the scheduler's own getComponent gives back, not m_component itself.
		return ((TSTaskScheduler) m_component).getComponent();
	}

	// overridden from CFComponentWrapper
	public void zeroRef() {
		((TSTaskScheduler) m_component).zeroRef();
	}

	// public methods implementing TSTaskSchedulerInterface
	public void shutdown() {
		((TSTaskScheduler) m_component).shutdown();
	}
	public void addScheduledTaskListHandler(TSScheduledTaskListHandler handler,CMCommandQueue sendToQueue) {
		((TSTaskScheduler) m_component).addScheduledTaskListHandler(handler,sendToQueue);
	}
	public void removeScheduledTaskListHandler(TSScheduledTaskListHandler handler) {
		((TSTaskScheduler) m_component).removeScheduledTaskListHandler(handler);
	}
	public void suspendScheduling(TSSchedulerEventHandler handler,CMCommandQueue sendToQueue) {
		((TSTaskScheduler) m_component).suspendScheduling(handler,sendToQueue);
	}
	public void resumeScheduling(TSSchedulerEventHandler handler,CMCommandQueue sendToQueue) {
		((TSTaskScheduler) m_component).resumeScheduling(handler,sendToQueue);
	}
	/**
	 * The TSTaskID returned here is the handle that unscheduleTask and taskCompleted take later.
	 */
	public TSTaskID scheduleTask(TSScheduledTask task,CMCommandQueue sendToQueue, String taskName, TSSchedule schedule, int priority, Object taskData) {
		return ((TSTaskScheduler) m_component).scheduleTask(task,sendToQueue,taskName,schedule,priority,taskData);
	}
	public void unscheduleTask(TSTaskID taskID) {
		((TSTaskScheduler) m_component).unscheduleTask(taskID);
	}
	/**
	 * TSTest's tasks call this with the ID received in startTask, both when they finish and when
	 * they are cancelled.
	 */
	public void taskCompleted(TSTaskID taskID) {
		((TSTaskScheduler) m_component).taskCompleted(taskID);
	}
	public void cancelExecutingTask() {
		((TSTaskScheduler) m_component).cancelExecutingTask();
	}
	
}
