/*
 * Holds the report summary: the total number of history records and how many failed, both zero
 * until set.
 */
package com.calvavex.wsd.tns.client.fetch.command;

public class OSReportSummaryData 
{
	private int m_Total = 0;
	private int m_Failures = 0;

	public int getTotal()
	{
		return m_Total;
	}

	public void setTotal(int total)
	{
		m_Total = total;
	}

	public int getFailures()
	{
		return m_Failures;
	}

	public void setFailures(int failures)
	{
		m_Failures = failures;
	}

}
