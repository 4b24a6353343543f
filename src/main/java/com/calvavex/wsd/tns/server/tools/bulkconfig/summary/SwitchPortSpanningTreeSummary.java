package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSpanningTreeFTemplate;

import java.util.ArrayList;

/**
 * Reports port path cost and fast spanning tree mode, each only when enabled.
 */
public class SwitchPortSpanningTreeSummary extends FeatureSummary
{
	public SwitchPortSpanningTreeSummary()
	{
		// This bundle base name keeps mixed case, unlike the other summaries, and must match the
		// resource name exactly.
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/SwitchPortSpanningTree");
	}
	
    /**
     * Get the feature summary.
     * @param format A integer indicating the report format type.
     * @param listFormatter The <code>FeatureSummaryListformatter</code> object
     * that can produce the intended output.
     * @param tableFormatter The <code>FeatureSummaryTableFormatter</code> object
     * that can produce the intended output.
     */
    protected String getFeatureSummary(int format,
    								FeatureSummaryListFormatter listFormatter, 
    								FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchPortSpanningTreeFTemplate feature = (SwitchPortSpanningTreeFTemplate)m_feature;
		ArrayList list = new ArrayList();
		String attrib;
		String value;

		// Port Path Cost
		if( feature.getDynamicPathCost().isEnabled() )
		{
			attrib = m_rb.getString("IDS_PortPathCost");
			
			// A dynamic cost shows a label. Otherwise the custom cost value is printed without
			// checking whether that attribute is enabled.
			if( feature.getDynamicPathCost().getValue() )
			{
				value = m_rb.getString("IDS_Dynamic");
				list.add(attrib + " = " + value);
			}
			else
			{
				value = Integer.toString(feature.getCustomPathCostValue().getValue());
				list.add(attrib + " = " + value);
			}
		}

		// Fast Spanning Tree
		if( feature.getFastStart().isEnabled() )
		{
			// Assigned before the switch because the switch has no default branch, and Java
			// requires value to be definitely assigned before the concatenation below.
			value = null;
			attrib = m_rb.getString("IDS_FastSpanningTree");

			switch( feature.getFastStart().getValue() )
			{
				case 0:	// disabled
					value = m_rb.getString("IDS_Disabled");
					break;
				case 1:	// enabled
					value = m_rb.getString("IDS_Enabled");
					break;
				case 2:	// auto
					value = m_rb.getString("IDS_Auto");
					break;
			}

			list.add(attrib + " = " + value);			
		}
		
	    return (listFormatter.formatList((String[])list.toArray(new String[list.size()])));   
    }
}
