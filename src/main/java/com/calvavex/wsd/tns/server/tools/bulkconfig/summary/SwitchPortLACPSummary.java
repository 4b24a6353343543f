/*
 * Produces at most one list line, the LACP state, and only when that attribute's isEnabled() is
 * true; otherwise the list formatter receives an empty array.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortLACPFTemplate;

import java.util.ArrayList;

public class SwitchPortLACPSummary extends FeatureSummary
{
	public SwitchPortLACPSummary()
	{
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchportlacp");
	}
	
    public String getFeatureSummary(int format,
    								FeatureSummaryListFormatter listFormatter, 
    								FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchPortLACPFTemplate feature = (SwitchPortLACPFTemplate)m_feature;
		ArrayList l = new ArrayList();

		String attrib;
		String value;
		
		if (feature.getLACPState().isEnabled())
		{
			attrib = m_rb.getString("IDS_LacpState");

			// Code 1 shows as Disabled and every other value, such as 0 or 2, as Enabled, so an
			// unexpected value still yields a line rather than an error.
			switch(feature.getLACPState().getValue())
			{
				case 1:	// disabled
					value = m_rb.getString("IDS_Disabled");
					break;
					
				default:
					value = m_rb.getString("IDS_Enabled");
					break;
			}
			
			l.add(attrib + " = " + value);
		}
		
	    return (listFormatter.formatList((String[])l.toArray(new String[l.size()])));
    }
}
