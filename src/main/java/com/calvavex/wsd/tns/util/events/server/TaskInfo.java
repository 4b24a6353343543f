package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.data.FifoList;

/**
 * Used as a parameter in various methods in the EventPersister.  The intention is that one
 * thread can be running a long task (like querying), while another thread is monitoring the
 * status, checking for errors, and gathering the current results.  All of this is accomplished
 * in a thread safe manner.
 */
public class TaskInfo {

	private FifoList m_data;             // The results of the task.
	private boolean m_taskFinished;      // If the task is finished
	private boolean m_continueFlag;      // As the TaskInfo goes through from one run to another, we use a flag
	                                     // to know if the previous run told us to stop.
	private Exception m_exception;       // If an exception occurred

	/**
	 * Public Constructor
	 */
	public TaskInfo() {
		super();
		
		m_data = new FifoList();
		m_taskFinished = false;
		// Starts true; only stopTask clears it, and only reset sets it back.
		m_continueFlag = true;
		m_exception = null;
	}

	/**
	 * Resets the TaskInfo to default values.  This is useful because you can keep the same TaskInfo for
	 * multiple runs through an EventPersister method.
	 */
	public synchronized void reset() {
		// Empties the same list in place under this lock, so no reader sees a partly cleared list.
		removeAllData();
		
		m_taskFinished = false;
		m_continueFlag = true;
		m_exception = null;
	}

	/**
	 * Removes all the data from the TaskInfo.
	 */
	public synchronized void removeAllData() {
		while (!m_data.isEmpty()) {
			m_data.pop();
		}
	}
	
	/**
	 * Put some result data onto the TaskInfo data.  This wakes a thread waiting on this TaskInfo.
	 */
	public synchronized void pushResultData(Object data) {
		// notify wakes a single waiter; if several threads wait on one TaskInfo, the rest stay
		// asleep.
		m_data.push(data);

		// Wake a waiting thread.
		notify();
	}

	/**
	 * Get the next data item from the TaskInfo.
	 */
	public synchronized Object popResultData() {
		return m_data.pop();
	}

	/**
	 *	Marks the task as either finished or not finished.
	 */
	public synchronized void setFinished(boolean finished) {
		// Also wakes a waiter when set to false, so a woken thread has to recheck isFinished.
		m_taskFinished = finished;
		// Wake a waiting thread.
		notify();
	}

	/**
	 *	Returns true if the task has finished processing data.
	 */
	public synchronized boolean isFinished() {
		return m_taskFinished;
	}

	/**
	 * Returns the number of items in the result data
	 */
	public synchronized int getResultsSize() {
		return m_data.getElementCount();
	}
	
	/**
	 * Returns true if the list is not empty
	 */
	public synchronized boolean hasResultData() {
		return(!m_data.isEmpty());
	}

	/**
	 * Used by the system to figure out whether the task should continue
	 * or not.  Returns false once stopTask has been called.
	 */
	public synchronized boolean continueTask() {
		return(m_continueFlag);
	}
	
	/**
	 * Tells the system to go no further.
	 */
	public synchronized void stopTask() {
		m_continueFlag = false;
	}
	
	/**
	 * Returns the exception that ended the task, or null if none was set.
	 */
	public synchronized Exception getException() {
		return m_exception;
	}

	/**
	 * This is used when there is an exception.  When the EventPersister finds
	 * an exception, a TaskInfo can be marked as finished and have its exception
	 * set.  This also wakes a thread waiting on this TaskInfo.
	 */
	public synchronized void setException(Exception exception) {
		// The task is stopped here, so it is marked finished.
		m_taskFinished = true;
		// A null exception still marks the task finished; getException then returns null, just as
		// after a normal finish.
		m_exception = exception;
		notify();
	}

}
