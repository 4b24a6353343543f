package com.calvavex.wsd.tns.util.gui.dialogs;

import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

/**
 * Holds data about the SummaryDialog.
 */
public class SummaryDialogData
{
	/**
	 * A new instance means success with no report. Callers must call setReport before OK can
	 * launch a report.
	 */
	private boolean m_success = true;
	private GeneratedReport m_report = null;

	/**
	 * Constructor.
	 */
	public SummaryDialogData()
	{
	}

	/**
	 * Returns the success.
	 *
	 * @return boolean
	 */
	public boolean isSuccess()
	{
		return m_success;
	}

	/**
	 * Sets the success.
	 *
	 * @param success The success to set
	 */
	public void setSuccess(boolean success)
	{
		m_success = success;
	}

	/**
	 * Returns the report.
	 *
	 * @return GeneratedReport
	 */
	public GeneratedReport getReport()
	{
		return m_report;
	}

	/**
	 * Sets the report.
	 *
	 * @param report The report to set
	 */
	public void setReport(GeneratedReport report)
	{
		m_report = report;
	}

}
