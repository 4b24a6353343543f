package com.calvavex.wsd.tns.server.tools.reporter;

import java.awt.Component;

/**
 *	Interface to generate a report location
 *
 */
public interface ReportURL {

	/**
	 * @return The location of the report
	 */
	public String getLocation(Component app);

}
