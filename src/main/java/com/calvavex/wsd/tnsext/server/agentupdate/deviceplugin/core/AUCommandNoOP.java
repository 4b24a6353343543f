package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * This command does nothing by design and is helpful during 
 * testing phases of developing a new plugin.
 */
public class AUCommandNoOP extends AUCommand {

	
	/**
	 * Constructs a nop command.
	 */
	public AUCommandNoOP() {
		// m_device stays null here, so getDevice returns null.
		super();
	}

	/**
	 * Constructs a nop command with a companion AUNetworkDevice instance.
	 * 
	 * This is provided to accomodate testing statind alone scenarios.  Normally
	 * which not used.
	 * 
	 * @param device the AUNetworkDevice upon who's behalf this commnad is being executed.
	 */	
	public AUCommandNoOP(AUNetworkDevice device) {
		super();
		m_device = device;
	}


	/**
	 * The execute command implementation for the NOP behavior. 
	 */
	public void execute() {

	}

}
