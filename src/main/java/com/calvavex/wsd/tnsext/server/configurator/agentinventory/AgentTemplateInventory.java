package com.calvavex.wsd.tnsext.server.configurator.agentinventory;

import com.calvavex.wsd.tnsext.server.configurator.util.Pathnames;

import java.io.File;
import java.io.FileFilter;
import java.util.Hashtable;
import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Inventory of agent templates, built from the subdirectories of the
 * template directory and looked up by part number (3C#).
 */
public class AgentTemplateInventory {

	/**
     * Logger
     */
    private static Logger s_logger =
        Logger.getLogger(AgentTemplateInventory.class.getName());


	/**
	 * Entries are: <Part Number, DeviceType>.
	 * PartTable entries are parts from DeviceType objects (which each have multiple part numbers).
	 */
	protected Hashtable m_partTable ;


	/**
	 * Entries are <Part Number, Directory String>.
	 */
	protected Hashtable m_directories ;


   	/**
   	 * C'tor
   	 */
	public AgentTemplateInventory() {
		// The template directory is scanned here, once, at construction.
		initialize() ;
	}


   	/**
   	 * Collect the subdirectories.
   	 */
	protected void initialize() {
		m_partTable = new Hashtable() ;
		m_directories = new Hashtable() ;
		String pathName = Pathnames.getTemplateDirPath() ;
		File agentsDirectory = null ;
		if ( pathName != null ) {
				agentsDirectory = new File(pathName) ;
				if ( false == agentsDirectory.isDirectory() )
					agentsDirectory = null ;
		}
		// A missing or non-directory path leaves both tables empty, so every lookup returns null.
		if ( agentsDirectory == null )
			return ;

		try {
			// If listFiles() fails it returns null. The loop then throws, the outer catch logs it,
			// and the tables stay partly or wholly empty.
			File[] dirs = agentsDirectory.listFiles( new FileFilter() {
										public boolean accept( File pathname ) {
											return pathname.isDirectory() ;
									}} ) ;

			for ( int i = 0; i < dirs.length; i++ ) {
				// A bad subdirectory is logged and skipped, so the other device types still load.
				try {
					// build device type from subordinate directory
					DeviceType devType = new DeviceType(dirs[i]) ;
					LinkedList partNumbers = devType.getPartNumbers() ;
					for ( int j = 0; j < partNumbers.size(); j++ ) {
						String partNum = (String) partNumbers.get(j) ;
						// Keys are upper-cased so lookups ignore case. If two directories claim
						// the same part number, the one listed last wins.
						m_partTable.put( partNum.toUpperCase(), devType );
						m_directories.put( partNum.toUpperCase(), dirs[i].getAbsolutePath() );
					}
				}
				catch ( Exception exc ) {
					if ( s_logger.isEnabledFor(Level.DEBUG) )
						s_logger.log(Level.DEBUG, "Cannot build agent translation \"" +
							dirs[i].getAbsolutePath() + "\":" , exc );
				}
			}
		}
		catch ( Exception exc ) {
			if ( s_logger.isEnabledFor(Level.DEBUG) )
				s_logger.log(Level.DEBUG,  "Cannot build agent inventory: ", exc );
		}
	}


	/**
	 * Find by 3C#, return the corresponding device type.
	 */
	public DeviceType getDeviceType( String partNumber ) throws
		IllegalArgumentException {

		if ( partNumber == null )
			throw new IllegalArgumentException("no partNumber") ;

		// Null when the part number is unknown.
		return (DeviceType) m_partTable.get( partNumber.toUpperCase() );
	}


	/**
	 * Get  AgentVersion available using 3-C### and version number.
	 */
	public AgentVersion getAgentVersionUsing3CNumber ( String c3Number, String versionName ) throws
		IllegalArgumentException {

		if ( c3Number == null )
			throw new IllegalArgumentException("no c3Number") ;
		if ( versionName == null )
			throw new IllegalArgumentException("no versionName") ;

		AgentVersion Result = null;
		DeviceType devType = (DeviceType) m_partTable.get( c3Number.toUpperCase() );
		if ( devType != null ) {
			// The version name is upper-cased before matching.
			Result = devType.getAgentVersion( versionName.toUpperCase() );
		}

		if ( s_logger.isEnabledFor(Level.DEBUG) )
			s_logger.log( Level.DEBUG,
                    "AgentTemplateInventory.getAgentVersionFrom3CNumber( " +
					c3Number + ", " + versionName + " ) returns " + Result );

		return Result;
	}


	/**
	 * Get features table available for the particular 3C number. The
	 * feature table returned is sorted by descending version.
	 */
	public LinkedList getAgentsTableUsing3CNumber(String c3Num) throws IllegalArgumentException {
		LinkedList agents = null;
		if (c3Num == null)
			throw new IllegalArgumentException("no 3cnumber") ;

		DeviceType devType =
			(DeviceType) m_partTable.get( c3Num.toUpperCase() );
		if (devType != null ) {
			// This is the device type's own list, not a copy, so changes made by the caller alter
			// the inventory.
			agents = devType.getAgentTable();
		}

		if ( s_logger.isEnabledFor(Level.DEBUG) )
			s_logger.log( Level.DEBUG,
						 "AgentTemplateInventory.getAgentsTableUsing3CNumber( " +
						 c3Num + ") returns " + agents );

		return agents ;
	}


	/**
	 * Get the feature list file name for the agent version.
	 */
	public String getFeatureFilename(String partNumber, String agentVersion)
		{
			String result = null ;
			// Null when the part number or version has no match; null arguments throw
			// IllegalArgumentException.
			AgentVersion av = getAgentVersionUsing3CNumber(partNumber, agentVersion) ;

			if ( av != null )
				result = av.getFilename() ;

			return result ;
		}

   	/* ************************************************************ */
}
