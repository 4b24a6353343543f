package com.calvavex.wsd.tnsext.server.configurator.agentinventory.agentversions;

import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentVersion;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class specifies the behavior of 4007 versions. Currently, most important behavior is this class
 * supports agents whose version is same or greater than the minimum version set for it (from the agents  
 * objects file). 
 * To compare two versions, we compare each "-" separated segment of the two versions as a number. 
 */  
public class sw4007 extends AgentVersion
{
	private static Logger s_logger = Logger.getLogger(sw4007.class.getName());  
	
	/**
	 * Loads the sw4007 object, and sets the numerical value 
	 * for its agent version (all other values are set automatically).
	 */
	public sw4007(File spec)
	{
		super(spec);
	}
	
	/** 
	 * @see AgentVersion#supportsVersion
	 */
	public boolean supportsVersion(String version)
	{
		boolean bRet;
		bRet = checkVersion (version, m_minimumVersion);
		if (bRet == false && s_logger.isEnabledFor (Level.INFO))
			s_logger.log(Level.INFO, "4007 Version not supported. Min = " + m_minimumVersion +", current = " + version);
		return bRet;
	}

	/**
	 * Compares "-" separated segments left to right, and the first differing segment decides. Each
	 * segment is a number, so "1-10" is above "1-9". A missing segment counts as 0, so "1-2"
	 * equals "1-2-0".
	 */
	public static boolean checkVersion (String current, String minimum)
	{	
		float devSegmentFlt;
		float minSegmentFlt;
		
		StringTokenizer minVersion = new StringTokenizer (minimum, "-");
		StringTokenizer devVersion = new StringTokenizer (current, "-");

		while (minVersion.hasMoreTokens() || devVersion.hasMoreTokens())
		{
			// The shorter version is padded with "0" until both run out.
			String minSegmentStr = (minVersion.hasMoreTokens()) ? minVersion.nextToken() : "0";				
			String devSegmentStr = (devVersion.hasMoreTokens()) ? devVersion.nextToken() : "0";				

			try
			{
				minSegmentFlt = Float.parseFloat(minSegmentStr);
				devSegmentFlt = Float.parseFloat(devSegmentStr);
			}
			catch(NumberFormatException e)
			{
				if(s_logger.isEnabledFor(Level.INFO))
				{
					s_logger.log(Level.INFO,
						"An agent version could not be read correctly: " + minimum +
						", " + current, e);
					s_logger.log(Level.INFO, 
						"Assuming they are not compatible");
				}

				// One unreadable segment in either string makes the whole check fail, even if an
				// earlier segment would have decided it.
				return false;
			}
			
			if(devSegmentFlt > minSegmentFlt)
			{
				return true;
			}
			else if (devSegmentFlt < minSegmentFlt)
				return false;
				
 		}

		// All segments are equal, and a version equal to the minimum is supported.
		return true;
	}
}
