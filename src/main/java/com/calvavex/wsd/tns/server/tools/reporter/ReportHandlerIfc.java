package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;

import java.util.Vector;

/**
 * The methods that are present in a report handler class. It is expected that these
 * methods be thread safe, as they may be called from non GUI threads.
 *
 */
public interface ReportHandlerIfc
{
	/**
	 * Returns the list of all reports that can be generated. This is
	 * used in an asyncronous manner to return that list.
	 *
	 * @param replies All of the reports that can be generated.
	 */
	public void reportsRetrieved(Vector replies);

	/**
	 * Returns the report descriptor that was retrieved.
	 *
	 * @param rd The report descriptor.
	 * @param id The id of the report descriptor that was retrieved.
	 */
	public void reportRetrieved(ReportDescriptor rd, String id);

	/**
	 * Generates a report from the specified report descriptor. If a
	 * failure occurred, the results being null is possible. There may be multiple
	 * output formats supported.
	 *
	 * @param gr The generated report, or null.
	 * @param html HTML URL for viewing report.
	 * @param text the String text of the report.
	 * @param csv the comma delimited version of the report.
	 */
	public void reportGenerated(GeneratedReport gr, ReportURL html, String text, String csv);

	/**
	 * Returns the columns for each table section that are supported.
	 *
	 * @param colData Contains the columns for each table section.
	 */
	public void columnsRetrieved(ColumnInfo colData);
}
