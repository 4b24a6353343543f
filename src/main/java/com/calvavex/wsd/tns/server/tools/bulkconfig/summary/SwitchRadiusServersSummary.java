/*
 * Builds a list of "label = value" lines describing a switch's RADIUS settings and passes it to
 * the list formatter. Up to three groups are added in a fixed order: authentication, then
 * accounting, then timeout and retries. Each group appears only when its gating attribute is
 * enabled. Labels are looked up in m_rb by key, and values are read from the template held in
 * m_feature.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchRadiusServersFTemplate;

import java.util.ArrayList;

/**
 * The feature summary data for switch RADIUS servers feature.
 */
public class SwitchRadiusServersSummary extends FeatureSummary
{

    /** 
     * Create an instance of this class.
     *
     */
    public SwitchRadiusServersSummary()
    {
        // The path string is passed unchanged to the FeatureSummary constructor.
        super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchradius");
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
        // m_feature must hold a SwitchRadiusServersFTemplate, or this cast throws
        // ClassCastException.
        SwitchRadiusServersFTemplate feature = (SwitchRadiusServersFTemplate)m_feature;
        ArrayList l = new ArrayList();
        String attrib;
        String value;
        // Only the primary server's enabled flag gates this group. The backup server, both ports
        // and both secrets are therefore listed whenever the primary is enabled, whatever their
        // own flags are.
        if (feature.getPrimaryAuthServer().isEnabled())
        {
            attrib = m_rb.getString("IDS_PrimaryAuthServer");
            // Server values are objects converted to text with toString, while secret values are
            // already strings.
            value = feature.getPrimaryAuthServer().getValue().toString();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_PrimaryAuthPort");
            // Concatenating with an empty string turns the numeric port into text, so port 1645
            // becomes "1645".
            value = "" + feature.getPrimaryAuthPort().getValue();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_PrimaryAuthSecret");
            value = feature.getPrimaryAuthSecret().getValue();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_BackupAuthServer");
            value = feature.getBackupAuthServer().getValue().toString();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_BackupAuthPort");
            value = "" + feature.getBackupAuthPort().getValue();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_BackupAuthSecret");
            value = feature.getBackupAuthSecret().getValue();
            l.add(attrib + " = " + value);
        }
        // As with authentication, the primary accounting server's flag alone gates the six
        // accounting lines and the failure action.
        if (feature.getPrimaryAccServer().isEnabled())
        {
            attrib = m_rb.getString("IDS_PrimaryAccServer");
            value = feature.getPrimaryAccServer().getValue().toString();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_PrimaryAccPort");
            value = "" + feature.getPrimaryAccPort().getValue();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_PrimaryAccSecret");
            value = feature.getPrimaryAccSecret().getValue();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_BackupAccServer");
            value = feature.getBackupAccServer().getValue().toString();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_BackupAccPort");
            value = "" + feature.getBackupAccPort().getValue();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_BackupAccSecret");
            value = feature.getBackupAccSecret().getValue();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_AccFailureAction");
            // 1 = reject, 2 = ignore
            if (feature.getAccFailureAction().getValue() == 1)
            {
                value = m_rb.getString("IDS_AccFailureReject");
            }
            else if (feature.getAccFailureAction().getValue() == 2)
            {
                value = m_rb.getString("IDS_AccFailureIgnore");
            }
            else
            {
                // Any code other than the two known ones is shown as its raw number, so 4 gives
                // "label = 4".
                value = "" + feature.getAccFailureAction().getValue();
            }
            l.add(attrib + " = " + value);
        }
        // Retries have no check of their own and appear exactly when the timeout is enabled.
        if (feature.getSrvTimeout().isEnabled())
        {
            attrib = m_rb.getString("IDS_ServerTimeout");
            value = "" + feature.getSrvTimeout().getValue();
            l.add(attrib + " = " + value);

            attrib = m_rb.getString("IDS_ServerRetries");
            value = "" + feature.getSrvRetries().getValue();
            l.add(attrib + " = " + value);
        }
        // If no group is enabled, the formatter receives a zero-length array.
        String[] list = (String[])l.toArray(new String[l.size()]);
        return listFormatter.formatList(list);
    }

}
