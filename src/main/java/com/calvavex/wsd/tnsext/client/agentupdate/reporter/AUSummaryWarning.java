/*
 * Warning entry of the summary, with no extra fields; getItemType returns WARNING.
 */
package com.calvavex.wsd.tnsext.client.agentupdate.reporter;

public class AUSummaryWarning extends AUSummaryData
{
	public int getItemType()
	{
		return WARNING;
	}
}
