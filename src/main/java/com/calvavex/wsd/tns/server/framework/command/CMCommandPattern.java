package com.calvavex.wsd.tns.server.framework.command;

/**
 * The interface which must be implemented by CM commands.
 * 
 *
 */
public interface CMCommandPattern {

	/**
	 * The method which does the actual command execution work. 
	 */
	void runCommand();
	
	/**
	 * Causes the queuing of the command for subsequent execution. The class implementing
	 * this needs to have a handle on the Queue it is to be queued on.
	 */
	void execute();
	
	
}
