package com.calvavex.wsd.tns.baseapipublic.reporter;

/**
 * Decides for each object whether it appears as a row in the report.
 */
public interface
BaseApi_ReportFilterInterface
{
	/*
	 * Return whether item should be included in the report.
	 * Needs to interpret params as appropriate.
	 */
	public boolean
	includeObject(
		Object obj,
		String columnType,
		String[] params
		);
}
