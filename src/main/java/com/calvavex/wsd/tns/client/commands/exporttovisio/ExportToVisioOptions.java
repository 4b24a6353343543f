package com.calvavex.wsd.tns.client.commands.exporttovisio;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class encapsulates the user options that applies to export to visio functionality.
 */
public class ExportToVisioOptions {
	private static Logger s_logger = Logger.getLogger(ExportToVisioOptions.class.getName());

	/**
	 * Values are fixed at construction; there are no setters.
	 */
	private boolean m_showDeviceIcons;
	private boolean m_showDeviceTypes;
	private boolean m_showDeviceNames;
	private boolean m_showLinkSymbols;
	private boolean m_showPortNumbers;

	/**
	 * showPortNumbers comes before showLinkSymbols in the parameter list, not in field order.
	 * Positional boolean arguments must follow this list, or the two flags swap silently.
	 */
	public ExportToVisioOptions(
			boolean showDeviceIcons,
			boolean showDeviceTypes,
			boolean showDeviceNames,
			boolean showPortNumbers,
			boolean showLinkSymbols) {
		m_showDeviceIcons = showDeviceIcons;
		m_showDeviceTypes = showDeviceTypes;
		m_showDeviceNames = showDeviceNames;
		m_showLinkSymbols = showLinkSymbols;
		m_showPortNumbers = showPortNumbers;
	}

	/**
	 * Determines whether the Device Icons displayed in the Node Symbol
	 */
	public boolean showDeviceIcons() {
		return m_showDeviceIcons;
	}

	/**
	 * Determines whether the Device Family name displayed in the Node Symbol
	 */
	public boolean showDeviceTypes() {
		return m_showDeviceTypes;
	}
	
	/**
	 * Determines whether the Device Name text displayed in the Node Symbol
	 */
	public boolean showDeviceNames() {
		return m_showDeviceNames;
	}

	/**
	 * Determines whether port numbers displayed in the Node Symbol
	 */
	public boolean showPortNumbers() {
		return m_showPortNumbers;
	}
	
	/**
	 * Determines whether the link symbols has to be displayed in link
	 */
	public boolean showLinkSymbols() {
		return m_showLinkSymbols;
	}

	/**
	 * Writes the flags at DEBUG level only; when debug is disabled, no strings are built.
	 */
	public void print() {
		if (s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG, new StringBuffer("Info: showDeviceIcons :").append(m_showDeviceIcons)
					.toString());
			s_logger.log(Level.DEBUG, new StringBuffer("Info: showDeviceNames :").append(m_showDeviceNames)
					.toString());
			s_logger.log(Level.DEBUG, new StringBuffer("Info: showLinkSymbols :").append(m_showLinkSymbols)
					.toString());
			s_logger.log(Level.DEBUG, new StringBuffer("Info: showPortNumbers :").append(m_showPortNumbers)
					.toString());
		}
	}
}
