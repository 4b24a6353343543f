/*
 * Supplies, per report id, the data vectors, repeat count and per-repetition argument arrays.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter;

import java.util.Vector;

public interface
BaseApi_ReporterClientInterface
{
	public Vector []
	getReportData( String reportId );

	public Object []
	getArguments( String reportId, int repeatCount, int argumentCount );

	public int
	getRepeatCount( String reportId );
}
