/*
 * Builds a summary of the basic-information feature as a list of "label = value" lines for the
 * system name, location and contact, in that fixed order. Each line is added only when its
 * attribute reports isEnabled(). The collected lines are handed to the list formatter as a String
 * array, which is empty when none of the three is enabled.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchBasicInformationFTemplate;

import java.util.ArrayList;

public class SwitchBasicInformationSummary extends FeatureSummary
{
	public SwitchBasicInformationSummary()
	{
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchbasicinformation");
	}
	
    public String getFeatureSummary(int format,
    								FeatureSummaryListFormatter listFormatter, 
    								FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchBasicInformationFTemplate feature = (SwitchBasicInformationFTemplate)m_feature;
		ArrayList l = new ArrayList();

		// NAME
		
		IntegerAttribute source = feature.getNameSource();
		
		if (source.isEnabled() )
		{
			String attrib = m_rb.getString("IDS_SystemName");
			String value;

			// Name sources 1 and 3 show a bundle label instead of a literal name; any other source
			// value, for example 2, falls through to the stored name text from getName().
			if( source.getValue() == 1 )	// name taken from DNS
			{
				value = m_rb.getString("IDS_DnsName");
			}
			else if (source.getValue() == 3)	// name taken from the current map
			{
				value = m_rb.getString("IDS_CurrentMapName");
			}
			else
			{
				value = feature.getName().getValue();
			}
			
			l.add(attrib + " = " + value);
		}
		
		// LOCATION: only show if enabled
		if (feature.getLocation().isEnabled() )
		{
			String attrib = m_rb.getString("IDS_Location");
			String value = feature.getLocation().getValue();
			l.add(attrib + " = " + value);
		}
		
		// CONTACT: only show if enabled
		if (feature.getContact().isEnabled() )
		{
			String attrib = m_rb.getString("IDS_Contact");
			String value = feature.getContact().getValue();
			l.add(attrib + " = " + value);
		}

	    return (listFormatter.formatList((String[])l.toArray(new String[l.size()])));   
    }
}
