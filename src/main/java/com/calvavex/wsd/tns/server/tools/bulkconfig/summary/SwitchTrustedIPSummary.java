package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.AttributeInterface;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrustedIPFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;

import java.util.ArrayList;

/**
 * The feature summary data for switch SwitchTrustedIP feature.
 *
 */
public class SwitchTrustedIPSummary extends FeatureSummary
{

    /**
     * Create an instance of this class.
     *
     */
    public SwitchTrustedIPSummary()
    {
        super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchtrustedip");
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
    public String getFeatureSummary(int format, FeatureSummaryListFormatter listFormatter, FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchTrustedIPFTemplate feature = (SwitchTrustedIPFTemplate) m_feature;
        StringBuffer buffer = new StringBuffer();

        BooleanAttribute trustedIpMode = feature.getTrustedIPMode();
        // With the mode disabled the result is an empty string: neither the mode line nor the
        // table is shown.
        if (trustedIpMode.isEnabled())
        {
            StringBuffer modeBuffer = new StringBuffer(m_rb.getString("IDS_HostMode"));
            modeBuffer.append(" = ");
            if (trustedIpMode.getValue())
            {
                modeBuffer.append(m_rb.getString("IDS_HostMode_Enabled"));
            }
            else
            {
                modeBuffer.append(m_rb.getString("IDS_HostMode_Disabled"));
            }
            String[] list = { modeBuffer.toString() };
            buffer.append(listFormatter.formatList(list));

            // The host table is shown only when the mode is true. When it is false only the mode
            // line is output, even if the table holds rows.
            if (trustedIpMode.getValue())
            {
                TableAttribute trustedHostTable = feature.getTrustedHosts();

                ColumnType[] columns = trustedHostTable.getColumns();
                String[] headings = new String[columns.length];
                // String res constants have a prefix of "IDS_"
                // Translate strings
                for (int i = 0; i < headings.length; i++)
                {
                    headings[i] = m_rb.getString("IDS_" + columns[i].getResourceTag());
                }

                int rows = trustedHostTable.getRowCount();
                // The extra slot is for the headings row, which stays at index 0.
                ArrayList tmpTable = new ArrayList(rows + 1);
                tmpTable.add(headings);
                for (int i = 0; i < rows; i++)
                {
                    String[] row = new String[columns.length];
                    for (int j = 0; j < columns.length; j++)
                    {
                        ColumnType column = columns[j];
                        AttributeInterface attribute = trustedHostTable.getValueAt(column, i);

                        // Cells are told apart by type rather than by column, so every boolean
                        // column is rendered as Permit or Deny.
                        if (attribute instanceof BooleanAttribute)
                        {
                            // Translate permit/deny strings
                            // Note, for this table it is assumed that
                            // all Boolean Attribute values are permit/deny
                            BooleanAttribute boolAttribute = (BooleanAttribute) attribute;
                            if (boolAttribute.getValue())
                            {
                                row[j] = m_rb.getString("IDS_TableValue_Permit");
                            }
                            else
                            {
                                row[j] = m_rb.getString("IDS_TableValue_Deny");
                            }
                        }
                        else
                        {
                            // Non-boolean cells use the attribute's toString, not getValue as the
                            // other summaries do.
                            row[j] = attribute.toString();
                        }
                    }
                    tmpTable.add(row);
                }
                // An empty table still passes its headings row to the formatter; no no-entries
                // note is added here.
                String[][] outTable = (String[][]) tmpTable.toArray(new String[tmpTable.size()][]);
                buffer.append(tableFormatter.formatTable(outTable));
            }
        }

        return buffer.toString();
    }

}
