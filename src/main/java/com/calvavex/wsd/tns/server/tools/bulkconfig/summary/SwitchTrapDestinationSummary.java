package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.AttributeInterface;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IPAddressAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrapDestinationsFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;

/**
 * The feature summary data for switch TrapDestination feature.
 */
public class SwitchTrapDestinationSummary extends FeatureSummary
{

	public SwitchTrapDestinationSummary()
	{
		// The table headings and the no-entries text are looked up through m_rb from the resource
		// path passed to FeatureSummary here.
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchtrapdestination");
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
	SwitchTrapDestinationsFTemplate feature = (SwitchTrapDestinationsFTemplate)m_feature;
	StringBuffer buf = new StringBuffer();
	
	TableAttribute featureTable = feature.getTrapDestTable();
	
	// A disabled table appends nothing, so the result is an empty string rather than the
	// no-entries note.
	if (featureTable.isEnabled())
	{
		ColumnType[] columns = featureTable.getColumns();
		String[] headings = new String[columns.length];
		int rows = featureTable.getRowCount();
		
		for (int i = 0; i < headings.length; ++i)
		{
			headings[i] = m_rb.getString("IDS_" + columns[i].getResourceTag());
		}
		// Row 0 holds the headings, so data row i goes to index i + 1; three rows give an array of
		// length 4.
		String[][] outTable = new String[rows + 1][];
		outTable[0] = headings;
		for (int i = 0; i < rows; ++i)
		{
			String[] row = new String[columns.length];
			for (int j = 0; j < columns.length; ++j)
			{
				ColumnType column = columns[j];
				AttributeInterface attrIfc = featureTable.getValueAt(column, i);
				
				// Only the ADDRESS column is an IPAddressAttribute. Every other column is cast to
				// StringAttribute, so a column of another type throws ClassCastException.
				if (column.equals(SwitchTrapDestinationsFTemplate.ADDRESS))
				{
					IPAddressAttribute ipAddress = (IPAddressAttribute) attrIfc;
					row[j] = ipAddress.getValue().toString();
				}
				else
				{
					// All others are String attributes
					StringAttribute strAttr = (StringAttribute) attrIfc;
					row[j] = strAttr.getValue();
				}
			}
			outTable[i + 1] = row;
		}
		buf.append(tableFormatter.formatTable(outTable));
		
		// A length of 1 means headings only. The heading-only table is still emitted, then the
		// no-entries note follows after a <BR> for HTML or a newline otherwise.
		if (outTable.length <= 1)
		{
			// format 0 is HTML
			if (format == 0)
			{
				buf.append("<BR>");
			}
			else
			{
				buf.append("\n");
			}
			buf.append(m_rb.getString("IDS_NoEntries"));
		}
	}
	
	return buf.toString();
	}

}
