package com.calvavex.wsd.tns.server.tools.reporter;

import java.awt.Component;

/**
 *	Class to generate a report location on a server
 *
 */
public class ServerReportURL implements ReportURL {
	private String	m_loc;

	public ServerReportURL(String loc) {
		m_loc = loc;
	}

	/**
	 * The location is fixed at construction; the component is ignored.
	 */
	public String getLocation(Component app) {
		return(m_loc);
	}

}
