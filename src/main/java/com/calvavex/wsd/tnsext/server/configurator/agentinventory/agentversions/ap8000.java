package com.calvavex.wsd.tnsext.server.configurator.agentinventory.agentversions;

import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentVersion;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class specifies the behavior of AP8000 versions. 
 */
public class ap8000 extends AgentVersion
{
	private static Logger                           s_logger = Logger.getLogger(ap8000.class.getName());  
	public  static final String                   DELIM_V    =    "V"      ;
	
	
	/**
	 * Loads the ap8000 object, and sets most important attributes.
	 * @param spec  the folder for this object, relative to the object folder
	 */
	public ap8000(File spec)
	{
		super(spec);
	}
	
	/** 
	 * @see AgentVersion#supportsVersion
	 */
	public boolean supportsVersion(String version)
	{
	    boolean result;		    
	    // The version is split on "V", upper-cased first so "v" matches too, and only the text
	    // before the first V (or after leading Vs) is kept: "V2.5" gives "2.5". The version must
	    // be non-null and hold a character other than V.
	    StringTokenizer st = new StringTokenizer(version.toUpperCase (), DELIM_V, false);
	    String opVer       =                                              st.nextToken(       );
	    st                 = new StringTokenizer(m_minimumVersion.toUpperCase(), DELIM_V, false);
	    String opMin       =                                              st.nextToken(       );
		try
		{
			// The kept text is compared as one decimal number, so "2.10" reads as 2.1 and is below
			// a minimum of "2.5".
			result = (Float.parseFloat(opVer) >= Float.parseFloat(opMin));
		}
		catch(NumberFormatException e)
		{
			// An unreadable version or minimum is treated as unsupported.
			result = false;
				
			if(s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG,
					"Couldn't decode agent version " + opVer + " from the AP8000 agent " + version, e);
		}
		
		return result;
	}
}
