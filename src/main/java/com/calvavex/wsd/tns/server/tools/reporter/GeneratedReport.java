/*
 * Records one generated report: the descriptor it came from, its generation date, and a file name
 * set afterwards that also serves as its id.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.Date;

/**
 * This stands for a generated report.
 *
 */
public class GeneratedReport implements java.io.Serializable
{
	private Date m_date;
	private ReportDescriptor m_descriptor;
	private String m_filename;
	
	public GeneratedReport(ReportDescriptor rd, Date date)
	{
		m_date = date;
		m_descriptor = rd;
	}
	
	public String getId()
	{
		return m_filename;
	}
	
	public String getFileName()
	{
		return m_filename;
	}
	
	public void setFileName(String filename)
	{
		m_filename = filename;
	}
	
	public ReportDescriptor getReportDescriptor()
	{
		return m_descriptor;
	}
	
	public Date getDate()
	{
		return m_date;
	}
	
	public boolean equals(Object obj)
	{
		// Equality and hashing depend only on the file name, so setFileName must be called before
		// either is used.
		return obj != null && obj instanceof GeneratedReport && ((GeneratedReport)obj).m_filename.equals(m_filename);
	}
	
	public int hashCode()
	{
		return m_filename.hashCode();
	}
	
}
