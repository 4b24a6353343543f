package com.calvavex.wsd.tnsext.server.configurator.agentinventory.agentversions;

import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentVersion;

import java.io.File;

/**
 * This class specifies the behavior of Nibblers/NJ2000 versions. 
 */
public class nj2XX extends AgentVersion
{	
	/**
	 * Loads the nj2XX object, and sets the numerical value 
	 * for its agent version (all other values are set automatically).
	 */
	public nj2XX(File spec)
	{
		super(spec);
	}
	
	/** 
	 * @see AgentVersion#supportsVersion
	 */
	public boolean supportsVersion(String version)
	{
		// A null version is unsupported without calling VersionUtils. The empty array passes no
		// extra entries.
		return (version == null) ? false :
			VersionUtils.isSupported(version, m_minimumVersion, new String[0]);
	}
}
