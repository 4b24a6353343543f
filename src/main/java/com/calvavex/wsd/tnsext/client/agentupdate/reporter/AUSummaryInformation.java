/*
 * Information entry of the summary: getItemType returns INFORMATION, and the entry adds a previous
 * version, which starts as an empty string.
 */
package com.calvavex.wsd.tnsext.client.agentupdate.reporter;

public class AUSummaryInformation extends AUSummaryData
{
	private String m_previousVersion;

	public AUSummaryInformation()
	{
		m_previousVersion = "";
	}

	public int getItemType()
	{
		return INFORMATION;
	}

	public String getPreviousVersion()
	{
		return m_previousVersion;
	}

	public void setPreviousVersion(String previousVersion)
	{
		m_previousVersion = previousVersion;
	}
}
