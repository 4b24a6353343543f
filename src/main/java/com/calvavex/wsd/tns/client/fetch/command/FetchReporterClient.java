/*
 * Builds the data for an online service download report from the transaction log's history.
 * getTableData reads the history's parallel arrays and returns two vectors: a one-element summary
 * holding an OSReportSummaryData with the record total and failure count, and a row vector with
 * one OSReportEntryData per record. The repeat methods give no repeats and no arguments.
 */
package com.calvavex.wsd.tns.client.fetch.command;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_OnlineServiceHistoryInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.server.tools.reporter.RepeatContext;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.reporter.TableInfo;

import java.util.List;
import java.util.Vector;

public class FetchReporterClient implements ReporterClientIfc 
{
	public Vector[] getTableData(final String reportName, final TableInfo[] tableInfo, final List deviceSelection)
	{
		Vector summaryVector = new Vector(1);
		Vector tableRowsVector = new Vector(10, 10);
		int numItems = 0;
		int numFailed = 0;

		// Slot 0 gets the summary vector and slot 1 the row vector, so callers read the result by
		// position.
		Vector[] tableVectors = new Vector[2];

		// Read the online service download history from the transaction log
		BaseApi_TransactionLogInterface log = BaseApi_TransactionLogFactory.createTransactionLogIfc();
		BaseApi_OnlineServiceHistoryInterface history = log.getOnlineServiceHistoryIfc();

		// numItems sets both the summary total and the row loop bound, so each array read from the
		// history below must hold at least numItems entries, or indexing throws
		// ArrayIndexOutOfBoundsException.
		numItems = history.getNumRecords();

		int[] statusCodes = history.getStatus();

		// The failure count scans the whole status array by its own length, not numItems; for
		// example, statuses {0, 2, 2} give numFailed 2.
		for (int i = 0; i < statusCodes.length; i++)
		{
			// status code 2 marks a failed download
			if (statusCodes[i] == 2)
			{
				numFailed ++;
			}
		}

		OSReportSummaryData sdesc = new OSReportSummaryData();

		sdesc.setTotal(numItems);
		sdesc.setFailures(numFailed);

		summaryVector.addElement(sdesc);

		String[] types = history.getDeviceType();
		String[] descriptions = history.getFeatureDescription();
		String[] sizes = history.getSizeOfFileDownloaded();
		String[] versions = history.getRequestedFileVersion();
		String[] statuses = history.getShortMessage();
		String[] fileNames = history.getFileNameDownloaded();
		String[] startTimes = history.getActionStartTime();
		String[] endTimes = history.getActionEndTime();

		// Index i of every array describes the same record, so one entry object is built per
		// index.
		for (int i = 0; i < numItems; i++)
		{
			OSReportEntryData rd = new OSReportEntryData();

			rd.setType(types[i]);
			rd.setDescription(descriptions[i]); 
			rd.setFileSize(sizes[i]);
			rd.setVersion(versions[i]);
			rd.setStatus(statuses[i]);
			rd.setFileName(fileNames[i]);
			rd.setDownloadStarted(startTimes[i]);
			rd.setDownloadFinished(endTimes[i]);

			tableRowsVector.addElement(rd);
		}

		tableVectors[0] = summaryVector;
		tableVectors[1] = tableRowsVector;

		return tableVectors; 
	}
	public int getRepeatCount(String tableName,
					RepeatContext context)
	{
		// Returns zero for every table, whatever the context.
		return 0;
	}

	public Object[] getArguments(final java.lang.String tableName,
		RepeatContext context,
		int currentRepeatCount)
	{
		// Returns null for any table and repeat count.
		return null;
	}
}
