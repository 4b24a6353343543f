package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import org.apache.log4j.Category;

/**
 * Encapsulates a command to be executed
 * <br><br>
 * Subclasses must implement execute method.
 * <br><br>
 * Command are presumed to be coarse grain by design.  They can vary in granularity by, for example,
 * include log trace messages etc.
 */
public abstract class AUCommand {

	/**
	 * Accesses the commands logger.
	 */	
	static Category m_logCMD = Category.getInstance(AUCommand.class.getName());
		
	/**
	 * Encapsulates the AUNetworkDevice object associated with
	 * this command.  A reference to it is provided in the constructor
	 * of subclasses.
	 */
	protected AUNetworkDevice m_device;


	/**
	 * Used as the command mantra.  Presumably called only once.
	 */
	public abstract void execute();
	
	/**
	 * Used to stop processing and attempts to stop the command, if possible.
	 */
	public void stop() {}


	/*
	 *  getDevice method
	 *  Returns the AUNetworkDevice associated with this command.
	 */
	public AUNetworkDevice getDevice() { return m_device; }	

}
