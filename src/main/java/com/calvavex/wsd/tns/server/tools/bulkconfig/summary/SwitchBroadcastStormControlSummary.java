/*
 * Lists the broadcast storm control state and rate limit as "label = value" lines, in that order,
 * for the list formatter. Each line is included only when its attribute's isEnabled() is true.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchBroadcastStormControlFTemplate;

import java.util.ArrayList;

public class SwitchBroadcastStormControlSummary extends FeatureSummary
{
	public SwitchBroadcastStormControlSummary()
	{
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchbroadcaststormcontrol");
	}
	
    public String getFeatureSummary(int format,
    								FeatureSummaryListFormatter listFormatter, 
    								FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchBroadcastStormControlFTemplate feature = (SwitchBroadcastStormControlFTemplate)m_feature;
		ArrayList l = new ArrayList();

		// attrib and value are shared by both blocks, and each block assigns both before adding,
		// so no text from the state entry carries over into the rate limit entry.
		String attrib;
		String value;
		
		if (feature.getState().isEnabled())
		{
			attrib = m_rb.getString("IDS_State");

			if (feature.getState().getValue())
			{
				value = m_rb.getString("IDS_Enabled");
			}
			else
			{
				value = m_rb.getString("IDS_Disabled");
			}
			
			l.add(attrib + " = " + value);
		}
		
		if (feature.getRateLimit().isEnabled())
		{
			attrib = m_rb.getString("IDS_RateLimit");
			// Concatenating with an empty string turns the rate limit value into its text form for
			// the line.
			value = "" + feature.getRateLimit().getValue();
		
			l.add(attrib + " = " + value);
		}
		
	    return (listFormatter.formatList((String[])l.toArray(new String[l.size()])));   
    }
}
