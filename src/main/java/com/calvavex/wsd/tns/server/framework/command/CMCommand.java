package com.calvavex.wsd.tns.server.framework.command;

import com.calvavex.wsd.tns.server.framework.controller.CRController;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is the base class for all commands that are executed
 *   by the system.
 * Note that this class implements a simple execution mechanism,
 *   where the runCommand() method of this class is called when
 *   required, by the system queue. It is also possible to use
 *   classes like the CMEvent to enable any of a set of listeners
 *   to be notified when the event happens.
 * 
 * A command can be added to any command queue.
 * 
 */
public class CMCommand implements CMCommandPattern {

	/**
	 * Log4j declarations and initialisation
	 */
	private static Logger s_logger =
		Logger.getLogger( CMCommand.class.getName() );
	
	/**
	 * The command queue to which this command must be added.
	 */
	protected CMCommandQueue m_queue = null;
	
	/**
	 * Arbitrary user data.
	 */
	protected Object m_data = null;
	
	/**
	 * @see CMCommandPattern#runCommand()
	 */
	public void runCommand() {}
	
	/**
	 * @see CMCommandPattern#execute()
	 */
	public void execute() {
		
		// A command with no queue is logged and dropped, never run. This is the state left by the
		// no-argument constructor when the controller had no system queue.
		if( m_queue == null ) {
			if ( s_logger.isEnabledFor(Level.ERROR) ) {
				s_logger.log(Level.ERROR, "Tried to execute command without a queue");
			}
			return;
		}
		
		// This only queues the command. runCommand runs later on the queue's own thread, so
		// execute returns before the work is done.
		m_queue.addCommandToQueue(this);
	}
	
	/**
	 * Constructor specifying queue. The command will be added to this queue.
	 * @param q The queue on which to <code>execute</code> this command.
	 */
	public CMCommand(CMCommandQueue q) {
		m_queue = q;
	}
	/**
	 * Constructor not specifying queue. The command will be added to the
	 * system queue.
	 */
	public CMCommand() {
		// The system queue is looked up once, here. A command built while the controller has no
		// system queue keeps a null queue for its whole life.
		CRController cr = CRController.getController();
		CMCommandQueue q = cr.getSystemQueue();
		if ( q == null ) {
			if ( s_logger.isEnabledFor(Level.ERROR) ) {
				s_logger.log(Level.ERROR, "No system queue for command to use.");
			}
			// m_queue stays null, so execute will only log an error.
			return;
		}
		
		m_queue = q;
	}
	
	
	/**
	 * Set a piece of arbitrary data into this command. The class which defines this piece of
	 * data should implement a <code>toString</code> method which will yield the data's identity.
	 * <br>
	 * Any subclass of this class which would like to use this data should define it's own methods to
	 * do the retrieval and casting, it probably makes more sense to name the methods accordingly.
	 * <br>
	 * The recipient of the data doesn't have to check the type of data, it just uses it.
	 * @param o The data to use for this command.
	 */
	public void setData( Object o ) {
		m_data = o;
	}
	
	/**
	 * Get the arbitrary data for this command.
	 * @return The arbitrary data set in <code>setData</code>, which may be null.
	 */
	public Object getData() {
		return m_data;
	}
}
