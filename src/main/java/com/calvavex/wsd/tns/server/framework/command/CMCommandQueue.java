package com.calvavex.wsd.tns.server.framework.command;

import com.calvavex.wsd.tns.util.data.FifoList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class to implement a threaded FIFO command queue.
 * 
 * Objects - commands - are added to this queue using the addCommandToQueue method in this class.
 * The object must implement the CMCommandPattern interface which has one method which does the
 * actual execution of the command: runCommand.
 * 
 * This method will be executed in the context of the command queue's thread.
 * 
 */
public class CMCommandQueue extends CMThread {

	private static Logger s_logger = Logger.getLogger(CMCommandQueue.class.getName());

	FifoList m_queue = null;

	private boolean m_running = true;

	/**
	 * Constructor for command queue.
	 * @param name The name of the queue, used to identify the queue in the system, when debugging etc.
	 */
	public CMCommandQueue(String name) {
		super(name);
		m_queue = new FifoList();
		// The worker thread starts here, so commands added right after construction are picked up
		// without a separate start call.
		this.start();
	}
	
	/**
	 * Add a command to the queue of commands.
	 * @param cp The command to queue.
	 */
	public void addCommandToQueue(CMCommandPattern cp) {
		// Push and notify happen under the monitor the worker waits on, so a wakeup cannot fall
		// between its empty check and its wait.
		synchronized( m_queue ) {
			m_queue.push(cp);
			m_queue.notifyAll();
		}
	}

	public boolean isEmpty() {
		boolean isEmpty;
		synchronized(m_queue) {
			isEmpty = m_queue.isEmpty();
		}
		return isEmpty;
	}

	/**
	 * Implementation of the CMRunnable interface for CMCommandQueue. This method should not
	 * be overidden by subclasses.
	 * This method handles the calling of the runCommand method on the commands
	 * added to the queue.
	 * @see #addCommandToQueue(CMCommandPattern)
	 */
	public void CMRun() {
		CMCommandPattern cp = null;
		while (true) {
			synchronized(m_queue) {
				if ( ! m_running )	return;
				
				// This loops rather than waiting once, because a wakeup may come from
				// stopCommandQueue, spuriously, or by interrupt, and interrupts are swallowed.
				while ( m_queue.isEmpty() && m_running ) {
					try {
						m_queue.wait();
					} catch (InterruptedException e) {
						// Deliberately ignored
					}
				}
				// Stopping wins over pending work: commands still queued when m_running goes false
				// are never run.
				if ( ! m_running ) {
					return;
				}

				// get command if available and execute
				cp = (CMCommandPattern)m_queue.pop();
			}
			// The command runs outside the lock, so producers can keep adding while it runs.
			// Commands run one at a time in push order.
			try {
				cp.runCommand();
			} catch (RuntimeException e) {
				// A failing command does not stop the queue; later commands still run.
				if ( s_logger.isEnabledFor(Level.ERROR) ) {
					s_logger.log(Level.ERROR, "Command failed on queue \"" + m_name + "\"", e);
				}
			}
		}
	}

	public void stopCommandQueue() {
		synchronized(m_queue) {
			m_running = false;
			m_queue.notifyAll();
		}
	}

	public boolean isRunning() {
		boolean m_running;
		synchronized(m_queue) {
			m_running = this.m_running;
		}
		return m_running;
	}

}
