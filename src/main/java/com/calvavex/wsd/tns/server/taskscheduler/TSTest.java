package com.calvavex.wsd.tns.server.taskscheduler;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
	This class performs the testing on the Task Scheduler.
*/

public class TSTest {
	
	/** The logger used for logging trace information */
	private static Logger s_logger = 
			Logger.getLogger(TSTest.class.getName());

	protected TSTaskSchedulerInterface m_ts;
	protected CMCommandQueue m_queue;

	public TSTest() {
		
		/** get hold of task scheduler */
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// The scheduler is looked up by its fully qualified class name, so moving or renaming
		// TSTaskScheduler breaks this string.
		m_ts = (TSTaskSchedulerInterface) cf.getComponent("com.calvavex.wsd.tns.server.taskscheduler.TSTaskScheduler", false);

		m_queue = new CMCommandQueue("TSTest queue");
		
	}
	
	public void startTests() {
		
		s_logger.log(Level.DEBUG,"About to schedule 3 tasks to run concurrently in 10 seconds time, tasks will\n" +
			"be scheduled in reverse priority order and should be reordered when run.  Tasks\n" +
			"will take 1 second to run and repeat every 10 seconds.  The output should show\n" +
			"the high priority task running, followed by the medium priority task and finally\n" +
			"the low priority task\n");
		
		/** setup a schedule for these tests which will repeat every 10 seconds starting 10 seconds from now */
		Calendar c = Calendar.getInstance();		
		// All three tasks share this one schedule object, so they fall due at the same instant.
		c.add(Calendar.SECOND, 10);
		Date tenSecondsTime = c.getTime();
		
		TSSchedule tenSecondRepeat = new TSSchedule(tenSecondsTime) {
			public Date getNextScheduledDate(Date fromDate) {
				Date nextStartDate = null;
				// While the start date is still in the future, it is the next run.
				if(m_startDate.after(fromDate)) { // starting date is after fromDate
					nextStartDate = m_startDate;
				}
				else { // step forward in 10 second intervals until after fromDate
				    Calendar cal = Calendar.getInstance();
					cal.setTime(m_startDate);
					// Steps forward in 10 second intervals from the start date. For example, start
					// 12:00:00 and fromDate 12:00:25 gives 12:00:30. Because after() is strict, a
					// fromDate exactly on a step gives the following step.
					do {
						cal.add(Calendar.SECOND, 10);
						nextStartDate = cal.getTime();
					} while (nextStartDate.after(fromDate) != true);
				}
				return nextStartDate;
			}
		};

		/** these three objects are the actual tasks which will be run */ 
		PriorityTask lowPriorityTask = new PriorityTask() {
			public String getName() {
				return "Low priority task";
			}
			public int getPriority() {
				return 10000;
			}				
		};
		
		PriorityTask mediumPriorityTask = new PriorityTask() {
			public String getName() {
				return "Medium priority task";
			}
			public int getPriority() {
				return 5000;
			}				
		};
		
		PriorityTask highPriorityTask = new PriorityTask() {
			public String getName() {
				return "High priority task";
			}
			public int getPriority() {
				// The high priority task has the smallest value; the test expects tasks to run in
				// ascending order of this number.
				return 1;
			}				
		};

		/** tell task scheduler to call task on the queue.  note that the lowest priority task is scheduled first */
		m_ts.scheduleTask(lowPriorityTask,m_queue,lowPriorityTask.getName(),tenSecondRepeat,lowPriorityTask.getPriority(),null);
		// The tasks are scheduled lowest priority first, so any reordering seen at run time comes
		// from the scheduler.
		m_ts.scheduleTask(mediumPriorityTask,m_queue,mediumPriorityTask.getName(),tenSecondRepeat,mediumPriorityTask.getPriority(),null);
		m_ts.scheduleTask(highPriorityTask,m_queue,highPriorityTask.getName(),tenSecondRepeat,highPriorityTask.getPriority(),null);
		
	}
	
	/** This is the entry point for running the test program's main thread. */
	public static void main(String[] args) {

		/** initialize all loggers */
		LoggingConfigurator.getInstance().initialiseLogging();
		s_logger.log(Level.DEBUG,"\nTSTaskScheduler tests started...\n");
	
		/** start the controller so that the task scheduler gets started */
		CRController cr = CRController.getController();
		// Either failure ends the test with exit status 1 before any task is scheduled.
		if (cr == null) {
			s_logger.log(Level.DEBUG,"Failed to get controller.");
			System.exit(1);
		}
		s_logger.log(Level.DEBUG,"Got controller");
		if (cr.startup() == false) {
			s_logger.log(Level.DEBUG,"Controller startup failed.");
			System.exit(1);
		}
		s_logger.log(Level.DEBUG,"Controller startup OK.\n");

		/** create the test */
		TSTest t = new TSTest();
		
		/** start all the tests */
		t.startTests();
	}
	
     /** This abstract class allows us to create anonymous tasks that have a dynamic getPriority method */
	public abstract class PriorityTask implements TSScheduledTask {
		
		/** This is the identifier for this instance of the task.
		* It is provided by the TSTaskScheduler when the task is started
		*/
		private TSTaskID m_id;

		/**
		 * Kept so cancelTask can stop the pending completion callback.
		 */
		private TimerTask m_timerCb;

		/** One timer per task instance, reused by every start of the task. */
		private final Timer m_timer = new Timer();

 		// abstract method that classes which inherit this must define
  		abstract public String getName();
		abstract public int getPriority();
  		   
		// implementation of TSScheduledTask's startTask method
		public void startTask (TSTaskID id, Object data) {
		
			// This id must be passed back in taskCompleted.
			m_id = id;
			
			m_timerCb = new TimerTask() {
				public void run() {
					timerCb();
				}
			};
			
			Date now = new Date();
			s_logger.log(Level.DEBUG,getName() + " (Priority: " + getPriority() + ") started at " + now);
			
			// Simulates one second of work, after which timerCb reports completion.
			m_timer.schedule(m_timerCb, 1000);		
				
		}
		
		public void timerCb() {
			Date now = new Date();
			s_logger.log(Level.DEBUG,getName() + " completed successfully at " + now);
			m_ts.taskCompleted(m_id);					
		}
		
		public void cancelTask () {
			Date now = new Date();
			s_logger.log(Level.DEBUG,getName() + " was cancelled at " + now);
			// Stops the pending callback before reporting completion itself.
			m_timerCb.cancel();
			m_ts.taskCompleted(m_id);					
		}		
	}

}
