package com.calvavex.wsd.tns.server.framework.compfactory;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * 
 * Used to callback on whether all requests to a particular sink multiplexer have completed.
 * This may be used to block on such a multiplexer, if it does not use the multiplexed sink itself.
 * 
 */
public class CFFinishedCommand extends CMCommand {

	String m_name;
	
	CFFinishedInterface m_client;
	
	public CFFinishedCommand(CMCommandQueue queue, String name, CFFinishedInterface client) {
		super(queue);
		m_name = name;
		m_client = client;
	}
	
	/**
	 * This runs on the queue given at construction, not the caller's thread. The client receives
	 * only the multiplexer name.
	 */
	public void runCommand() {
		m_client.handleFinished(m_name);
	}
}
