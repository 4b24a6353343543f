package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

/**
 * Creates a separate timeout thread to facilitate
 * a timeout.
 */
public class AUCommandTimeout extends AUCommand implements Runnable {

	/**
	 * The length of time to timeout using this class.
	 * Time is measured in seconds.
	 */
	private int m_timeOutTime;
	
 	/**
	 * A timer thread to assist in the timeout facilitation.
	 */
	private Thread m_thread;

	/**
	 * The code associated with the timed out state.
	 */
	private int m_code;

	/**
	 * Constructs a timeout command.
	 * 
	 * @param device a valid AUNetworkDevice instance
	 * @param timeOutTime a length of time to timeout in seconds
	 * @param code the code associated with the timed out state
	 */
	public AUCommandTimeout (AUNetworkDevice device, int timeOutTime, int code) {

        	super();
		m_device = device;
		m_timeOutTime = timeOutTime;
		m_code = code;
		
		// create a new thread for this new task
		m_thread = new Thread(BaseThreadGroup.getInstance(), this, "AgentUpdate timeout thread");
	}
	
	/**
	 * Executes this command.
	 */
	public void execute() {

		// The thread is created once, in the constructor. A second execute on the same instance
		// throws IllegalThreadStateException.
		m_thread.start();
		m_logCMD.info(new StringBuffer().append( "AUCommandTimeout, event id  " ).append( m_code ).append(" timeout in seconds is " ).append(m_timeOutTime).toString());
		
	}

	/**
	 * This thread method simulates the timeout behavior.
	 */
	public void run() {
		
		try {

			// Seconds become milliseconds, so 30 becomes 30000. The product is int arithmetic. A
			// negative result makes sleep throw IllegalArgumentException, which this block does
			// not catch.
			Thread.sleep(m_timeOutTime * 1000 );
			
			// notify device of the timeout event
			m_device.notifyTimeout(m_code);
		
		} catch (InterruptedException ex) {
			// Interrupted before the deadline, so notifyTimeout is not called.
			m_logCMD.debug(new StringBuffer().append( "AUCommandTimeout, event id" ).append(" " ).append( m_code ).append(" " ).append(" thread has been interrupted" ).toString());
		}
		
	}

	/**
	 * Interrupts this command.
	 */
	public void stop () {

		// Only interrupts the sleep. If the sleep has already ended, the timeout notification goes
		// out regardless.
		m_thread.interrupt(); // forces an immediate abort
	}

}
