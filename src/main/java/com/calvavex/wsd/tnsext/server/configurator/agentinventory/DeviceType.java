package com.calvavex.wsd.tnsext.server.configurator.agentinventory;

import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This will be used for grouping one or more 3C#
 * with one or more agents.
 * This is the wrapper class for one or more AgentVersion objects of a device. 
 */

public class DeviceType {

	/** 
	 * Logger
	 */
	private static Logger s_logger = 
		Logger.getLogger(DeviceType.class.getName()) ;


	/**
	 * Device translation file
	 */
	protected static final String DEVICES_FILENAME = "devices.xml" ;


	/**
	 * Feature files are named "features*.xml".
	 */
	protected static final String FEATURES_PREFIX = "features" ;
	/**
	 * Matching ignores case, e.g. "Features_v2.XML" is accepted.
	 */
	protected static final String FEATURES_POSTFIX = ".xml" ;


	/**
	 * Tag
	 */
	public static final String TAG_DEVICE = "DEVICE" ;
	
	
	/**
	 * Tag
	 */
	protected static final String TAG_TNSNAME = "TNSNAME" ;


	/**
	 * Tag
	 */
	protected static final String TAG_TNSSHORTNAME = "TNSSHORTNAME" ;


	/**
	 * Tag
	 */
	protected static final String TAG_PARTNUMBER = "PARTNUMBER" ;


	/**
	 * Tag.  If present in DEVICE element, device is considered unmanaged.
	 */
	protected static final String TAG_UNMANAGED = "UNMANAGED" ;


	/**
	 * Base package name.
	 */
	protected static final String BASE_PACKAGE = "com.calvavex.wsd.tnsext.server.configurator.agentinventory.agentversions." ;


	/**
	 * Part numbers for this device type.
	 */
	protected LinkedList m_partNumbers = new LinkedList() ;


	/**
	 * Maps each part number to its TNS name.
	 */
	protected Hashtable m_tnsNameTable = new Hashtable(20) ;


	/**
	 * Maps each part number to its TNS short name.
	 */
	protected Hashtable m_tnsShortNameTable = new Hashtable(20) ;


	/**
	 * Maps each part number to boolean "unmanaged".
	 */
	protected Hashtable m_unmanagedTable = new Hashtable(20) ;


	/**
	 * AgentVersions contained by this device type.
	 */
	protected LinkedList m_agents = new LinkedList() ;


	/**
	 * C'tor
	 */
	public DeviceType(File specification) {
		if ( specification == null )
			throw new IllegalArgumentException("no specification") ;
			
		initialize(specification) ;
	}


	/**
	 * Get the device type's elements.
	 */
	protected void initialize( File specification ) {

		try {
			Document document =
					XMLUtils.getDocument( specification.getAbsolutePath() + File.separator + DEVICES_FILENAME ) ;
			
			NodeList deviceNodes = document.getElementsByTagName(TAG_DEVICE);
			for (int i = 0; i < deviceNodes.getLength(); i++) {
				// A DEVICE missing one of these children keeps the default. A repeated child keeps
				// the last value.
				String tnsName = "",
				tnsShortName = "",
				partNumber = "";
				
				boolean unmanaged = false;

				Node deviceNode = deviceNodes.item(i);
				NodeList children = deviceNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node  child = children.item(j);
					// A child element with no content has no first child. getNodeValue() then
					// throws, the catch below logs it, and no agents are built for this device
					// type.
					Node grandchild = child.getFirstChild() ;
					if (child.getNodeName().equalsIgnoreCase(TAG_TNSNAME)) {
						tnsName = grandchild.getNodeValue() ;
					}
					else if (child.getNodeName().equalsIgnoreCase(TAG_TNSSHORTNAME)) {
						tnsShortName = grandchild.getNodeValue() ;
					}
					else if (child.getNodeName().equalsIgnoreCase(TAG_PARTNUMBER)) {
						partNumber = grandchild.getNodeValue() ;
					}
					else if (child.getNodeName().equalsIgnoreCase(TAG_UNMANAGED)) {
						// Only the presence of the tag matters, not its content.
						unmanaged = true;
					}
				}
				// Each DEVICE adds one part number. A part number repeated across DEVICE elements
				// appears twice in the list, while the tables keep the last values.
				m_partNumbers.add(partNumber) ;
				m_tnsNameTable.put(partNumber,tnsName);
				m_tnsShortNameTable.put(partNumber,tnsShortName);
				m_unmanagedTable.put( partNumber, new Boolean( unmanaged ) ) ;
			}

			// build the agents
			getAgentVersions( specification ) ;			
		}
		catch ( FileNotFoundException exc ) {
			if ( s_logger.isEnabledFor(Level.DEBUG) )
				s_logger.log(Level.DEBUG, 
					"WARNING> Missing Agent Template File \"" + 
					specification.getAbsolutePath() + "\"", exc) ;
		}
		catch ( Exception exc ) {
			if ( s_logger.isEnabledFor(Level.DEBUG) )
				s_logger.log(Level.DEBUG, 
					"WARNING> Invalid Agent Template File \""+ 
					specification.getAbsolutePath() + "\"", exc) ;
		}		
	}


	/**
	 * Build the AgentVersion objects from the feature files in the
	 * device type's folder.
	 */
	protected void getAgentVersions( File specification ) {

		try {
			Constructor avConstructor = null ;

			// use a device-specific AgentVersion subclass if one exists
			try {
				// A class named after the directory, e.g. directory "Foo" gives BASE_PACKAGE +
				// "Foo", replaces AgentVersion for this device. It must extend AgentVersion and
				// have a public (File) constructor. If the class is missing, plain AgentVersion is
				// used. If the constructor is missing, the outer catch ends agent building.
				Class avClass =
					Class.forName( BASE_PACKAGE + specification.getName() ) ;
				Class[] avParams = new Class[1] ;
				avParams[0] = Class.forName("java.io.File") ;

				avClass.getConstructors() ;
				avConstructor = avClass.getConstructor( avParams ) ;
			}
			catch( ClassNotFoundException e ) {
			}

			// collect the feature files
			File [] featureFiles = specification.listFiles(
								new FilenameFilter() {
									public boolean accept(File dir, String name) {
										return name.toLowerCase().
											startsWith(FEATURES_PREFIX) &&
											name.toLowerCase().endsWith(FEATURES_POSTFIX) ;
									}
								} ) ;

			// sort version by version
			for ( int i = 0; i < featureFiles.length; i++ ) {
				AgentVersion newAgent = null ;
				if ( avConstructor == null ) {
					 newAgent = new AgentVersion( featureFiles[i] ) ;
				}
				else {
					Object avObject = avConstructor.newInstance( new File[] {featureFiles[i]} ) ;
					newAgent = (AgentVersion)avObject ;
				}

				// keep descending order
				if ( newAgent.isValid() ) {
					if ( m_agents.size() > 0 ) {
						boolean inserted = false ;
						for ( int j = 0; j < m_agents.size(); j++ ) {
							AgentVersion thisVer = (AgentVersion) m_agents.get(j) ;
							if ( thisVer.toFloat() < newAgent.toFloat() ) {
								m_agents.add(j, newAgent) ;
								inserted = true ;
								break ;
							}
						}
						if ( !inserted )
							m_agents.add(newAgent) ;
					}
					else
						m_agents.add(newAgent) ;
					
					if ( s_logger.isEnabledFor(Level.DEBUG) )
						s_logger.log( Level.DEBUG,
							"DeviceType.m_agents: " + newAgent.toString() ) ;						
				}
				else {
					if ( s_logger.isEnabledFor(Level.DEBUG) )
						s_logger.log( Level.DEBUG,
								"WARNING: Translation invalid for " + featureFiles[i].getAbsolutePath() + " - skipping" ) ;							
				}
			}
		}
		catch ( Exception exc ) {
				if ( s_logger.isEnabledFor(Level.DEBUG) )
					s_logger.log( Level.DEBUG, "Exception in getVersions(): ", exc );
		}
	}


	/**
	 * We need a part number & "TNS Name".
	 */
	public boolean isValid() {
		// Both collections are filled together per DEVICE, so this is true once at least one
		// DEVICE was read.
		return m_partNumbers.size() > 0 && m_tnsNameTable.size() > 0 ; 
	}


	/**
	 * Get the 3C# linked list maintained by this device type.
	 */
	public LinkedList getPartNumbers() {
		return m_partNumbers ;
	}


	/**
	 * Get the Agents linked list maintained by this device type.
	 */
	public LinkedList getAgentTable() {
		return m_agents ;
	}


	/**
	 * Get the device type's "TNS Name" ("book" name)
	 */
	public String getTnsName( String partNumber ) {
		// Keys keep the case from devices.xml. Pass the part number as written there, not
		// upper-cased as the inventory stores it.
		return (String) m_tnsNameTable.get(partNumber) ;
	}


	/**
	 * Get the device type's "TNS Short Name" ("book" name)
	 */
	public String getTnsShortName( String partNumber ) {
		return (String) m_tnsShortNameTable.get(partNumber) ;
	}
	
	
	/**
	 * Check whether the part number's DEVICE element had the UNMANAGED tag.
	 * @return true for "unmanaged"
	 */
	public boolean isUnmanaged( String partNumber ) {
		// Throws NullPointerException for a part number that is not listed.
		return ( (Boolean) m_unmanagedTable.get( partNumber ) ).booleanValue() ;
	}

	
	/**
	 * Get the highest-version AgentVersion that will fit the string.
	 */
	public AgentVersion getAgentVersion(String versionName) throws IllegalArgumentException {
		if ( versionName == null )
			throw new IllegalArgumentException("no version") ;
		AgentVersion av = null ;

		// The list is sorted descending, so the first match is the highest version that supports
		// versionName. For example, with [3.0, 2.0] and "2.5", 3.0 is tried first.
		for ( int i = 0; i < m_agents.size(); i++ ) {
			av = (AgentVersion)m_agents.get(i) ;
			if ( av.supportsVersion(versionName) ) { 
				return av ;
			}
		}
		return null ;
	}


	/**
	 * Visual anchor for debugging and temporary logging.
	 */
	public String toString() {

		// first device type variables, then agents.
		StringBuffer result = new StringBuffer("DeviceType[") ;

		for ( int i = 0; i < m_partNumbers.size(); i++ ) {
			String partNumber = (String) m_partNumbers.get(i) ;
			result.append("(") ;
			result.append(partNumber) ;
			result.append(", ") ;
			result.append( m_tnsNameTable.get(partNumber) ) ;
			result.append(", ") ;
			result.append( m_tnsShortNameTable.get(partNumber) ) ;
			result.append(")") ;
			if ( i < m_partNumbers.size() - 1 )
				result.append(", ") ;
		}
		for ( int i = 0; i < m_agents.size(); i++ ) {
			result.append( m_agents.get(i).toString() ) ;
			if ( i < m_agents.size() - 1 )
				result.append(", ") ;
		}
		result.append("]") ;
		return result.toString() ;
	}
}
