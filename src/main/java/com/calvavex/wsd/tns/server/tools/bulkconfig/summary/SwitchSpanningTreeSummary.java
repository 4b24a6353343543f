package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchSpanningTreeFTemplate;

import java.util.ArrayList;

/**
 * The feature summary data for switch SpanningTree feature.
 */
public class SwitchSpanningTreeSummary extends FeatureSummary
{

    /** 
     * Create an instance of this class.
     *
     */
    public SwitchSpanningTreeSummary()
    {
        // The IDS_ labels used below are looked up through m_rb from the resource path passed to
        // FeatureSummary here.
        super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchspanningtree");
    }

    /** 
     * Gets a summary for this feature.
     * @param format One of ConfigurationSummary.HTML_FORMAT, etc.  
     * @see ConfigurationSummary
     * @param listFormatter The formatter for any lists contained in this summary.
     * @param tableFormatter The formatter for any tables contained in this summary.
     * @return The summary for this feature, in the requested format.  
     *
     */
    public String getFeatureSummary(
                int format
              , FeatureSummaryListFormatter listFormatter
              , FeatureSummaryTableFormatter tableFormatter
             )
    {
        SwitchSpanningTreeFTemplate feature = (SwitchSpanningTreeFTemplate)m_feature;
        ArrayList l = new ArrayList();
        String attrib;
        String value;
        // Each setting is listed only when its own enabled flag is set, so a feature with nothing
        // enabled hands an empty list to the formatter.
        if (feature.getStpMode().isEnabled()) {
            attrib = m_rb.getString("IDS_STPMode");
            // A mode outside 1 to 3 keeps this empty value, so the line reads "label = " with
            // nothing after it.
            value = "";
            // 1 = disabled, 2 = STP, 3 = RSTP
            if (feature.getStpMode().getValue() == 1) {
                value = m_rb.getString("IDS_VAL_Disabled");
            } else if (feature.getStpMode().getValue() == 3) {
                value = m_rb.getString("IDS_VAL_RSTPMode");
            } else if (feature.getStpMode().getValue() == 2) {
                value = m_rb.getString("IDS_VAL_STPMode");
            }
            l.add(attrib + " = " + value);
        }
        if (feature.getBridgePriority().isEnabled()) {
            attrib = m_rb.getString("IDS_BridgePriority");
            // Numeric settings are printed as plain numbers, with no unit added.
            value = "" + feature.getBridgePriority().getValue();
            l.add(attrib + " = " + value);
        }
        if (feature.getHelloTime().isEnabled()) {
            attrib = m_rb.getString("IDS_HelloTime");
            value = "" + feature.getHelloTime().getValue();
            l.add(attrib + " = " + value);
        }
        if (feature.getMaxAge().isEnabled()) {
            attrib = m_rb.getString("IDS_MaxAge");
            value = "" + feature.getMaxAge().getValue();
            l.add(attrib + " = " + value);
        }
        if (feature.getForwardDelay().isEnabled()) {
            attrib = m_rb.getString("IDS_ForwardDelay");
            value = "" + feature.getForwardDelay().getValue();
            l.add(attrib + " = " + value);
        }
        if (feature.getPathCostAlgorithm().isEnabled()) {
            attrib = m_rb.getString("IDS_DefaultPathCost");
            // As with the mode, an algorithm other than 1 or 2 leaves the value empty.
            value = "";
            // 1 = STP path cost, 2 = RSTP path cost
            if (feature.getPathCostAlgorithm().getValue() == 2) {
                value = m_rb.getString("IDS_RSTPPathCost");
            } else if (feature.getPathCostAlgorithm().getValue() == 1) {
                value = m_rb.getString("IDS_STPPathCost");
            }
            l.add(attrib + " = " + value);
        }
        String[] list = (String[])l.toArray(new String[l.size()]);
        return listFormatter.formatList(list);
    }

}
