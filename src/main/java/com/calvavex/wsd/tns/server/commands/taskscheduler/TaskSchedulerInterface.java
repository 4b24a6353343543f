/*
 * Client contract for a task scheduler: run a task at once, schedule it once, hourly, daily, on
 * weekdays or weekly, manage it afterwards by TSTaskID, suspend or resume the whole scheduler, and
 * start or stop task info. Each scheduling call takes a callback handler, a separate target
 * handler and an opaque data object, and IMPL_NAME names the implementing class.
 */
package com.calvavex.wsd.tns.server.commands.taskscheduler;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;

import java.util.Date;

public interface TaskSchedulerInterface extends ServerCmdInterface {

	// Implementing class
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand";
	
	/**
	 * Four fixed priority constants, running from 1000 to 4000 in steps of 1000.
	 */
	public final static int PRIORITY_BACKUP = 1000;
	public final static int PRIORITY_AGENTUPDATE = 2000;
	public final static int PRIORITY_DISCOVERY = 3000;
	public final static int PRIORITY_BULKCONFIG = 4000;
	
	/**
	 * Unlike the schedule methods, this takes no Date and no repeat count.
	 */
	public ServerCmdResult runTask(
			ServerEventHandler cbObject, 
			String name,
			ServerEventHandler target, 
			Object data) throws ServerException;
	
	public ServerCmdResult scheduleTask(ServerEventHandler cbObject, String name,
			Date when, int repeat, ServerEventHandler target, Object data)
			throws ServerException;
	
	// Hourly task, every day, reocuur every `interval' hours
	public ServerCmdResult scheduleHourlyTask(ServerEventHandler cbObject,
			String name, Date when, int interval, ServerEventHandler target,
			Object data) throws ServerException;
	
	// Reocurring task, every `occurence` day, reocuur every `interval' hours
	public ServerCmdResult scheduleHourlyTask(ServerEventHandler cbObject,
			String name, Date when, int interval, int occurence,
			ServerEventHandler target, Object data) throws ServerException;

	public ServerCmdResult scheduleDailyTask(ServerEventHandler cbObject,
			String name, Date when, int repeat, ServerEventHandler target,
			Object data) throws ServerException;

	public ServerCmdResult scheduleWeekdayTask(ServerEventHandler cbObject,
			String name, Date when, int repeat, ServerEventHandler target,
			Object data) throws ServerException;

	public ServerCmdResult scheduleWeeklyTask(ServerEventHandler cbObject,
			String name, Date when, int repeat, ServerEventHandler target,
			Object data) throws ServerException;

	/**
	 * Identified by TSTaskID, unlike cancelExecutingTask, which takes no id.
	 */
	public ServerCmdResult taskCompleted(TSTaskID taskId) throws ServerException;

	public ServerCmdResult unscheduleTask(TSTaskID taskId)
			throws ServerException;

	public ServerCmdResult cancelExecutingTask() throws ServerException;

	/**
	 * Acts on the scheduler as a whole, not on any one task.
	 */
	public ServerCmdResult suspendScheduler(ServerEventHandler cbObject)
			throws ServerException;

	public ServerCmdResult resumeScheduler(ServerEventHandler cbObject)
			throws ServerException;
	
	public ServerCmdResult startTaskInfo(ServerEventHandler cbObject) throws ServerException;
	
	public ServerCmdResult stopTaskInfo(ServerEventHandler cbObject) throws ServerException;
}
