/*
 * Summarizes the IGMP feature as up to three "label = value" lines, for snooping, querying and
 * router auto-discovery, in that order. Each line is added only when its boolean attribute reports
 * isEnabled(), and true then maps to the Enabled string and false to Disabled. The finished list
 * goes to the list formatter as an array, which is empty when none qualify.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchIGMPFTemplate;

import java.util.ArrayList;

public class SwitchIGMPSummary extends FeatureSummary
{
	public SwitchIGMPSummary()
	{
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchigmp");
	}
	
    public String getFeatureSummary(int format,
    								FeatureSummaryListFormatter listFormatter, 
    								FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchIGMPFTemplate feature = (SwitchIGMPFTemplate)m_feature;
        
		ArrayList l = new ArrayList();

		// attrib and value are shared by all three blocks, and each block assigns both before
		// adding, so an entry never shows text left from the previous one.
		String attrib;
		String value;
		
		if (feature.getSnooping().isEnabled())
		{
			attrib = m_rb.getString("IDS_Snooping");

			if (feature.getSnooping().getValue())
			{
				value = m_rb.getString("IDS_Enabled");
			}
			else
			{
				value = m_rb.getString("IDS_Disabled");
			}
			
			l.add(attrib + " = " + value);
		}

		if (feature.getQuerying().isEnabled())
		{
			attrib = m_rb.getString("IDS_Querying");

			if (feature.getQuerying().getValue())
			{
				value = m_rb.getString("IDS_Enabled");
			}
			else
			{
				value = m_rb.getString("IDS_Disabled");
			}
			
			l.add(attrib + " = " + value);
		}

		if (feature.getRouterAutoDisc().isEnabled())
		{
			attrib = m_rb.getString("IDS_RouterDiscovery");

			if (feature.getRouterAutoDisc().getValue())
			{
				value = m_rb.getString("IDS_Enabled");
			}
			else
			{
				value = m_rb.getString("IDS_Disabled");
			}
			
			l.add(attrib + " = " + value);
		}

	    return (listFormatter.formatList((String[])l.toArray(new String[l.size()])));   
    }
}
