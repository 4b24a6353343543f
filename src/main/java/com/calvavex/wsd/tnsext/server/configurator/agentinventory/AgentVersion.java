package com.calvavex.wsd.tnsext.server.configurator.agentinventory;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureType;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Agent version described by a features file.
 *
 */
public class AgentVersion {

	/**
	 * Logger
	 */
	private static Logger s_logger =
		Logger.getLogger(AgentVersion.class.getName());


	/**
	 * Tag in features.xml
	 */
	protected static final String TAG_TEMPLATE = "TEMPLATE" ;

	/**
	 * Tag in features.xml
	 */
	protected static final String TAG_FEATURELIST = "FEATURE_LIST" ;

	/**
	 * Attribute in features.xml holding the minimum agent version.
	 */
	protected static final String ATTRIBUTE_MINAGENT = "MIN_AGENT" ;


	/**
	 * Minimum agent version.
	 */
	protected String m_minimumVersion = "" ;


	/**
	 * Path of the features file.
	 */
	protected String m_filename = "" ;


	/**
	 * Default c'tor, for empty nodes.
	 */
	public AgentVersion() {
		// Null fields make isValid() false and show as "null" in toString().
		m_minimumVersion = null ;
		m_filename = null ;
	}


	/**
	 * This c'tor is for a corresponding section in features.xml.
	 * The definition file presumably has more tags but we only want attributes here.
	 */
	public AgentVersion( File specification ) {
		if ( specification == null )
			throw new IllegalArgumentException("no specification") ;

		initialize(specification) ;
	}


	/**
	 * Get the agent version elements.
	 */
	protected void initialize( File specification ) {

		try {
			// The path is kept even when parsing fails; m_minimumVersion then stays "", so
			// isValid() is false.
			m_filename = specification.getAbsolutePath() ;

			Document document = XMLUtils.getDocument( m_filename ) ;

			// get this part of the features.xml file
			if (document != null) {
				Node rootNode = document.getDocumentElement();

				// Only a TEMPLATE root element, in any case, is read. Any other root leaves the
				// version empty.
				if (rootNode.getNodeName().equalsIgnoreCase(TAG_TEMPLATE)) {
					NodeList children = rootNode.getChildNodes();

					for (int i = 0; i < children.getLength(); i++) {
						Node thisNode = children.item(i);

						// get the tags of interest ...
						if (thisNode.getNodeName().equalsIgnoreCase(TAG_FEATURELIST)) {
							// If there are several FEATURE_LIST elements, the last wins. A missing
							// MIN_AGENT attribute gives "", which is invalid.
							m_minimumVersion =
								XMLUtils.getAttribute(
									ATTRIBUTE_MINAGENT,
									thisNode,
									"");
						}
					}
				}
			}
		}
		catch ( FileNotFoundException exc ) {
			if ( s_logger.isEnabledFor( Level.DEBUG ) )
				s_logger.log( Level.DEBUG,
					"WARNING> Missing Agent Version File \"" +
					specification.getAbsolutePath() + "\"" + exc) ;

		}
		catch ( Exception exc ) {
			if ( s_logger.isEnabledFor(Level.DEBUG) )
				s_logger.log(Level.DEBUG,
					"WARNING> Invalid Agent Version File \""+
					specification.getAbsolutePath() + "\": ", exc) ;
		}
	}


	/**
	 * We need an agent number.
	 */
	public boolean isValid() {
		return m_minimumVersion != null &&
				m_minimumVersion.length() > 0 ;
	}


	/**
	 * Get the filename of the feature list file.
	 */
	public String getFilename() {
		return m_filename ;
	}


	/**
	 * Compare the minimum agent version against the given version.
	 */
	public boolean supportsVersion(String version) throws IllegalArgumentException {

		if ( version == null )
			throw new IllegalArgumentException("no version") ;

		// Any result of 0 or above counts as supported.
		return VersionUtils.compareVersions(m_minimumVersion, version) > -1 ;
	}


	/**
	 * Get the minimum agent version as a string.
	 */
	public String getMinimumVer() {
		return m_minimumVersion ;
	}


	/**
	 * Get required features for this agent version.
	 */
	public BaseApi_DRLicensedFeatureType[] getRequiredLicensedFeatures() {
		return null;
	}


	/**
	 *  Does this agent version need TELNET login?
	 */
	public boolean isTelnetLoginRequired() {
		return false;
	}


	/**
	 * Is setup supported for this agent version?
	 * Subclasses may override this.
	 */
	public boolean isSetupSupported() {
		return true;
	}

	/**
	 * Convert to a float for easy comparison.
	 */
	public float toFloat() {
		// Anything Float.parseFloat rejects gives -1. For example "2.5" gives 2.5, "2.5.1" gives
		// -1, and "2.10" gives 2.1, which sorts below "2.9".
		float result = -1;
		try {
			result = Float.parseFloat(m_minimumVersion) ;
		}
		catch ( NumberFormatException e ) {
		}

		return result ;
	}

	/**
	 * Visual anchor for debugging and temporary logging.
	 */
	public String toString() {
		StringBuffer Result = new StringBuffer("AgentVersion[") ;
		Result.append(m_minimumVersion) ;
		Result.append(", ") ;
		Result.append(m_filename) ;
		Result.append("]") ;
		return Result.toString() ;
	}


   	/* ************************************************************ */
}
