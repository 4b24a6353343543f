package com.calvavex.wsd.tns.client.tools.mapexporttovisio;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* ExportOptions class to indicate the which 'export options' are to be
* used.
*<pre>
* Example:
* -------
* Basic usage of the ExportOptions class
* to set up the type of export that is required.
* In the following example, end stations and resilient links are to be
* shown on the map, the rest are to be ignored.
* <code>
*	ExportOptions exportOps = new ExportOptions (
		true,   // End Stations
		true,   // Resilient Links
		false,  // Duplex Mode
		false,  // Aggregated Links
		false,  // Device Icons
		false ) // Undiscovered Subnets
      </code>
*</pre>
**/

public class ExportOptions {

	/**
	* Constructor for the Export Options class
	**/
	public ExportOptions (boolean endS,
			      boolean resL,
			      boolean dupM,
			      boolean aggL,
			      boolean devI,
	                      boolean undisSubnets){

	  // Argument order is end stations, resilient links, duplex mode, aggregated links, device
	  // icons, undiscovered subnets. Swapping two arguments compiles silently, since all six are
	  // boolean.
	  m_endStations      = endS;
	  m_resilientLinks   = resL;
	  m_duplexMode       = dupM;
	  m_aggregatedLinks  = aggL;
	  m_deviceIcons      = devI;
	  m_undiscoveredSubnets = undisSubnets;
	}

	/**
	 * Each show method returns its constructor flag unchanged. Nothing sets the fields afterwards,
	 * so different choices need a new instance.
	 */
	public boolean showEndStations(){
		return m_endStations;
	}

	public boolean showResilientLinks(){
		return m_resilientLinks;
	}

	public boolean showDuplexMode(){
		return m_duplexMode;
	}

	public boolean showAggregatedLinks(){
		return m_aggregatedLinks;
	}

	public boolean showDeviceIcons(){
		return m_deviceIcons;
	}

	public boolean showUndiscoveredSubnets(){
                return m_undiscoveredSubnets;
	}

	public void print () {
	  // The guard skips building the message strings unless DEBUG is enabled for this class's
	  // logger.
	  if (s_logger.isEnabledFor(Level.DEBUG)) {
	    s_logger.log (Level.DEBUG, "Info: EndStations shown " + m_endStations);
	    s_logger.log (Level.DEBUG, "Info: Resilient Links shown " + m_resilientLinks);
	    s_logger.log (Level.DEBUG, "Info: Duplex Mode shown " + m_duplexMode);
	    s_logger.log (Level.DEBUG, "Info: Aggregated Links shown " + m_aggregatedLinks);
	    s_logger.log (Level.DEBUG, "Info: Device Icons shown " + m_deviceIcons);
	  }
	}


	private boolean m_endStations;
	private boolean m_resilientLinks;
	private boolean m_duplexMode;
	private boolean m_aggregatedLinks;
	private boolean m_deviceIcons;
	private boolean m_undiscoveredSubnets;

	private static Logger s_logger = Logger.getLogger (ExportOptions.class.getName());
}
