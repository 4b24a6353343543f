/*
 * Summarizes port administration as list lines for the admin state and the link state trap, each
 * written only when its attribute's isEnabled() is true. Both values are integers where 0 maps to
 * Enabled and every other value maps to Disabled, so for example 1 or 2 both show as Disabled.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAdministrationFTemplate;

import java.util.ArrayList;

public class SwitchPortAdministrationSummary extends FeatureSummary
{
	public SwitchPortAdministrationSummary()
	{
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchportadministration");
	}
	
    public String getFeatureSummary(int format,
    								FeatureSummaryListFormatter listFormatter, 
    								FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchPortAdministrationFTemplate feature = (SwitchPortAdministrationFTemplate)m_feature;
		ArrayList l = new ArrayList();

		String attrib;
		String value;
		
		if (feature.getAdminState().isEnabled())
		{
			attrib = m_rb.getString("IDS_AdminState");

			// Because the default branch catches every nonzero value, an out-of-range value is
			// still reported, as Disabled, rather than rejected.
			switch(feature.getAdminState().getValue())
			{
				case 0:	// enabled
					value = m_rb.getString("IDS_Enabled");
					break;

				default:
					value = m_rb.getString("IDS_Disabled");
					break;
			}
			
			l.add(attrib + " = " + value);
		}
		
		if (feature.getLinkStateTrap().isEnabled())
		{
			attrib = m_rb.getString("IDS_LinkStateTrap");

			switch(feature.getLinkStateTrap().getValue())
			{
				case 0:	// enabled
					value = m_rb.getString("IDS_Enabled");
					break;

				default:
					value = m_rb.getString("IDS_Disabled");
					break;
			}
			
			l.add(attrib + " = " + value);
		}
		
	    return (listFormatter.formatList((String[])l.toArray(new String[l.size()])));   
    }
}
