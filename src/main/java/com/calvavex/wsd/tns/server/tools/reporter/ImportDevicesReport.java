/*
 * Supplies device-import error data to the report engine. setReportData must be called first.
 * getErrorId maps each table or section id to an error category of the ImportStatusInfo. That
 * category's error list fills table rows. Its presence decides whether a section repeats once or
 * not at all. Text arguments are the application name, given twice.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.commands.deviceimporter.ImportStatusInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This handles report data to represent device import errors.
 * 
 */
public class ImportDevicesReport implements ReporterClientIfc
{
	private static Logger s_logger = Logger.getLogger(ImportDevicesReport.class.getName());
	private ImportStatusInfo m_statusInfo;

	public ImportDevicesReport()
	{
	}

	public void setReportData(ImportStatusInfo statusInfo)
	{
		m_statusInfo = statusInfo;
	}
	
	/////////////////////////
	// Table data
	/////////////////////////

	public Vector[] getTableData(String id, TableInfo[] tables,
			List deviceSelection)
	{
		// There is one result Vector per table, in table order. A table with no errors gets an
		// empty Vector, not null.
		Vector[] ret = new Vector[tables.length];

		for (int i = 0; i < tables.length; i++)
		{
			String tableName = tables[i].getId();
			ret[i] = new Vector();

			// Ids with no mapping yield -1, which is still passed to getErrors.
			int errorId = getErrorId(tableName);
			ArrayList errors = m_statusInfo.getErrors(errorId);
			if (errors != null)
			{
				for (int j = 0; j < errors.size(); j++)
				{
					ret[i].add(errors.get(j));
				}
			}
		}
		return ret;
	}

	/////////////////////////////////
	// text replacement
	/////////////////////////////////

	public Object[] getArguments(String id, RepeatContext context, int tableIndex)
	{
		String appName = SISystemInfo.getSystemInfo().getAppName(2);
		// Both placeholders {0} and {1} receive the same name; id, context and tableIndex are
		// ignored.
		Object[] ret = {appName, appName};
		return ret;
	}

	////////////////////////
	// repeat commands
	////////////////////////
	public int getRepeatCount(String id, RepeatContext context)
	{
		int repeatCount = 0;
		
		// For example, "no_ov_devs" maps to 2; any non-null list from getErrors(2), even an empty
		// one, gives a count of 1, otherwise 0.
		int errorId = getErrorId(id);
		if(m_statusInfo.getErrors(errorId) != null)
			repeatCount = 1;
		
		return repeatCount;
	}

	//////////////////
	// Helper
	//////////////////
	
	/** Maps a table/section id to the error id used by ImportStatusInfo, or -1 if unknown. */
	private int getErrorId(String id)
	{
		// Defaults to -1 when no id matches; for example, "csv_bad_name" gives 6.
		int errorId = -1;
		if(id.equals("multi_ov"))
			errorId = 1;
		else if(id.equals("no_ov_devs"))
			errorId = 2;
		else if(id.equals("ov_not_running"))
			errorId = 3;
		else if(id.equals("ov_hidden_devs"))
			errorId = 4;
		else if(id.equals("csv_missing_ip"))
			errorId = 5;
		else if(id.equals("csv_bad_name"))
			errorId = 6;
		else if(id.equals("csv_bad_community"))
			errorId = 7;
		else if(id.equals("imported_devs"))
			errorId = 8;
		
		return errorId;
	}
}
