/*
 * Holds one row of the online service report as eight text fields. FetchReporterClient fills them
 * from the history's parallel arrays, and the report reads them back through the getters.
 */
package com.calvavex.wsd.tns.client.fetch.command;

public class OSReportEntryData 
{
	/**
	 * Every field starts as the empty string, so a getter whose setter was never called returns
	 * empty text. A setter given null stores null.
	 */
	private String m_Description = "";
	private String m_DownloadStarted = "";
	private String m_DownloadFinished = "";
	private String m_FileName = "";
	private String m_FileSize = "";
	private String m_Status = "";	
	private String m_Type = "";
	private String m_Version = "";

	public String getDescription()
	{
		return m_Description;
	}

	public void setDescription(String description)
	{
		m_Description = description;
	}

	public String getDownloadStarted()
	{
		return m_DownloadStarted;
	}

	public void setDownloadStarted(String downloadStarted)
	{
		m_DownloadStarted = downloadStarted;
	}

	public String getDownloadFinished()
	{
		return m_DownloadFinished;
	}

	public void setDownloadFinished(String downloadFinished)
	{
		m_DownloadFinished = downloadFinished;
	}


	public String getFileName()
	{
		return m_FileName;
	}

	public void setFileName(String fileName)
	{
		m_FileName = fileName;
	}	

	public String getFileSize()
	{
		return m_FileSize;
	}

	public void setFileSize(String fileSize)
	{
		m_FileSize = fileSize;
	}	

	public String getStatus()
	{
		return m_Status;
	}

	public void setStatus(String status)
	{
		m_Status = status;
	}

	public String getType()
	{
		return m_Type;
	}

	public void setType(String type)
	{
		m_Type = type;
	}

	public String getVersion()
	{
		return m_Version;
	}

	public void setVersion(String version)
	{
		m_Version = version;
	}

}
