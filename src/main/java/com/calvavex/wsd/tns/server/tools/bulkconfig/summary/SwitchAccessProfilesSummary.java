package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.AttributeInterface;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchAccessProfilesFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;

/**
 * Renders the access table as a grid: a heading row, then one row per table entry, with each cell
 * turned into a resource string.
 */
public class SwitchAccessProfilesSummary extends FeatureSummary
{
	public SwitchAccessProfilesSummary()
	{
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchaccessprofiles");
	}
	
    public String getFeatureSummary(int format,
    								FeatureSummaryListFormatter listFormatter, 
    								FeatureSummaryTableFormatter tableFormatter)
    {
        SwitchAccessProfilesFTemplate feature = (SwitchAccessProfilesFTemplate)m_feature;
        StringBuffer buf = new StringBuffer();
        
		// When the table is not enabled, nothing is appended and the summary is the empty string.
		TableAttribute featureTable = feature.getAccessTable();

		// Check if the featureTable is modified or not
		if (featureTable.isEnabled())
		{
			// display the featureTable
			
			// get the columns
			ColumnType[] columns = featureTable.getColumns();

			// create the headings
			String[] headings = new String[columns.length];
	
			// get the number of rows
			int rows = featureTable.getRowCount();

			// get the heading descriptions
			for (int i = 0; i < headings.length; i++)
			{
				// format Resource Bundle tag:
				headings[i] = m_rb.getString("IDS_" + columns[i].getResourceTag());
			}
		
			// create the row data for the table, add one for heading at row 0
			String[][] outTable = new String[rows + 1][];
		
			// add headings to table
			outTable[0] = headings;
			
			// cycle through all rows
			for ( int i = 0; i < rows; i++ )
			{
				// Row i of the table lands at outTable[i+1] because index 0 holds the headings.
				// With 3 rows, the array has 4 entries.
				String[] row = new String[columns.length];

				for (int j = 0; j < columns.length; j++)
				{
					// get a value from the table at the desired row, column
					ColumnType column = columns[j];
					AttributeInterface attrIfc = featureTable.getValueAt(column, i);

					// Only the access level column holds an IntegerAttribute. Every other column
					// is cast to BooleanAttribute, so a column of any other type throws
					// ClassCastException.
					if (column.equals(SwitchAccessProfilesFTemplate.ACCESS_LEVEL))
					{
						IntegerAttribute accessLevel = (IntegerAttribute)attrIfc;					
						switch(accessLevel.getValue())
						{
							case 0x02: 	// ACCESS_LEVEL_MANAGER
								row[j] = m_rb.getString("IDS_Manager");
								break;
							case 0x03: 	// ACCESS_LEVEL_MONITOR
								row[j] = m_rb.getString("IDS_Monitor");
								break;
							case 0x05: 	// ACCESS_LEVEL_SECURITY
								row[j] = m_rb.getString("IDS_Security");
								break;
							default:
								// Any level other than 2, 3 or 5 aborts the whole summary with an
								// Error.
								throw new Error("Unknown access level used" + accessLevel.getValue());
						}
					}
					else
					{
						BooleanAttribute boolAttr = (BooleanAttribute)attrIfc;

						if (boolAttr.isEnabled())
						{
							// shows state as enabled/disabled only when there is change in the modes.
							if (boolAttr.getValue())
								row[j] = m_rb.getString("IDS_Enabled");	
							else
								row[j] = m_rb.getString("IDS_Disabled");	
						}
						else
							row[j] = m_rb.getString("IDS_NoChange");
					}
				}
				
				// store the row
				outTable[i+1] = row;
			}			
			buf.append(tableFormatter.formatTable(outTable));
		}
		
	    return (buf.toString());   
    }
}
