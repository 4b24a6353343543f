package com.calvavex.wsd.tnsext.server.configurator.agentinventory.agentversions;

import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentVersion;

import java.io.File;

/**
 * This class specifies the behavior of 7700 versions. 
 */
public class sw7700 extends AgentVersion
{
	
	/**
	 * Loads the sw7700 object, and sets the numerical value 
	 * for its agent version (all other values are set automatically).
	 */
	public sw7700(File spec)
	{
		super(spec);
	}
	
	/** 
	 * @see AgentVersion#supportsVersion
	 */
	public boolean supportsVersion(String version)
		throws IllegalArgumentException
	{
		// Every version is accepted, null included, whatever the minimum is. Nothing here throws.
		return true;
	}
	
	/**
	 * @see AgentVersion#isTelnetLoginRequired
	 */
	public boolean isTelnetLoginRequired()
	{
		// Every 7700 version needs a telnet login.
		return true;
	}
	
	/**
	 * Setup is not supported for 7700 objects.
	 */
	public boolean isSetupSupported()
	{
		// Setup is refused for every 7700 version.
		return false;
	}
	

}
