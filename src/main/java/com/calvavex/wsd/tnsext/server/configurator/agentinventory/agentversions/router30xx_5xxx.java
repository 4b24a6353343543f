package com.calvavex.wsd.tnsext.server.configurator.agentinventory.agentversions;

import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentVersion;

import java.io.File;

/**
 * This class specifies the behavior of Router 30xx and 5xxx versions. 
 */
public class router30xx_5xxx extends AgentVersion
{
	
	/**
	 * Loads the router30xx_5xxx object, and sets the numerical value 
	 * for its agent version (all other values are set automatically).
	 */
	public router30xx_5xxx(File spec)
	{
		super(spec);
	}

	/**
	 * @see AgentVersion#isTelnetLoginRequired
	 */
	public boolean isTelnetLoginRequired()
	{
		// Every router version needs a telnet login.
		return true;
	}
	
	/**
	 * Setup is not supported for router objects.
	 */
	public boolean isSetupSupported()
	{
		// Setup is refused for every router version. Version checks are inherited unchanged.
		return false;
	}
	

}
