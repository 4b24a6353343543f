package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Facilitates command list execution wrapper.
 * <br>
 * A list of commands being added with the addCommand method will be executed in
 * sequential order when execute method is called.
 */
public class AUCommandList extends AUCommand {

	/**
	 * Commands run in the order they were added. A command added twice runs twice.
	 */
	private ArrayList m_list;
		
	/**
	 * Constructs a command list facilitation wrapper.
	 */
	public AUCommandList() {
		super();
		
		m_list = new ArrayList();
	}
	
	/**
	 * Executes all commands added in the order added immediately.
	 */
	public void execute() {

		Iterator it = m_list.iterator();

		while (it.hasNext()) {

			AUCommand cmd = (AUCommand) it.next();
            // An exception from any command ends the loop, and the commands after it never run.
            cmd.execute();
        }
    }

	/**
	 * Add a command to the list of commands to be executed
	 * 
	 * @param command an AUCommand
	 */
	public void addCommand (AUCommand command) {
		m_list.add(command);
	}
}
