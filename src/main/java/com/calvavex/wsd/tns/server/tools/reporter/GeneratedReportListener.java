package com.calvavex.wsd.tns.server.tools.reporter;

import java.io.File;

/**
 * Notified as reports appear or go away. Generated reports and discovery report files are reported
 * through separate methods.
 */
public interface GeneratedReportListener
{
	/**
	 * Informs the listener that a report has been generated.
	 * 
	 * @param report
	 *            the generated report.
	 */
	public void generatedReportAdded(GeneratedReport report);

	/**
	 * Counterpart of generatedReportAdded, for a report that has been removed.
	 */
	public void generatedReportRemoved(GeneratedReport report);

	/**
	 * Informs the listener that a discovery report has been added.
	 * 
	 * @param file
	 *            the report file.
	 */
	public void discoveryReportAdded(File file);

	/**
	 * Counterpart of discoveryReportAdded, for a file that has been removed.
	 */
	public void discoveryReportRemoved(File file);

}
