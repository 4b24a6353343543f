package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.Vector;

/**
 * Receives the results of report retrieval. The html, text and csv callbacks may run on another
 * thread, so implementations must not rely on the caller's thread.
 */
public interface GeneratedReportHandlerIfc
{
	public void generatedReportsRetrieved(Vector reportList);
	/**
	 * Do the setup required to handle a report being retrieved from the server. Note that this might get called from
	 * a different thread.
	 * @param report
	 * @param url
	 */
	public void htmlGenerated(GeneratedReport report, ReportURL url);
	/**
	 * Do the setup required to handle a report being retrieved as text from the server. Note that this might get called from
	 * a different thread.
	 * @param report
	 * @param text
	 */
	public void textGenerated(GeneratedReport report, String text);
	/**
	 * Do the setup required to handle a report being retrieved as a CSV from the server. Note that this might get called from
	 * a different thread.
	 * @param report
	 * @param file
	 */
	public void csvGenerated(GeneratedReport report, String file);
	
}
