package com.calvavex.wsd.tns.server.framework.command;

/**
 * This class allows the use of the command pattern to be used with client
 * specified listeners.
 * 
 *
 */
public class CMEvent extends CMCommand {

	CMEventInterface m_event;
	
	/**
	 * Override of the superclass' runCommand. This method will call the handleCommand method
	 * of the listener which was registered when the command was instantiated.
	 */
	public void runCommand() {
		// The listener receives this event, so it can read whatever was passed to setData before
		// execute.
		m_event.handleCommand(this);		
	}
	
	/**
	 * Constructor with command queue specification.
	 * @param e The listener which will be called-back when the command is executed.
	 * @param q The queue on which the command will be executed.
	 */
	public CMEvent(CMEventInterface e, CMCommandQueue q) {
		super(q);
		m_event = e;
	}

	/**
	 * Constructor without command queue specification.
	 * @param e The listener which will be called-back when the command is executed.
	 */
	public CMEvent(CMEventInterface e) {
		// This takes the controller's system queue. If there is none, execute on this event does
		// nothing.
		super();
		m_event = e;
	}	
}
