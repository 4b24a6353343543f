/*
 * Contract for producing reports by id from arrays of item vectors; generateReport returns one of
 * the status codes below, which start at REPORT_OK = 1, and each report id can be enabled or
 * disabled.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter;

import java.util.Vector;

public interface
BaseApi_ReportGeneratorInterface
{
	// Status codes
	static final public int REPORT_OK                 = 1;
	static final public int BAD_REPORT_ID             = 2;
	static final public int LAUNCH_BROWSER_FAILED     = 3;
	static final public int REPORT_DISABLED           = 4;

	// Generate the report.
	public int
	generateReport(
		String reportId,
		Vector[] instances
		);

	public int
	generateReport(
		String reportId,
		Vector[] instances,
		boolean exportToScreen
		);

	public boolean
	setReportEnabled( String reportId, boolean enabled );

}
