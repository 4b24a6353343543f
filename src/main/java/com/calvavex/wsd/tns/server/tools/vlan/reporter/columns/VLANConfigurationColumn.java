package com.calvavex.wsd.tns.server.tools.vlan.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn;
import com.calvavex.wsd.tns.server.tools.vlan.reporter.VLANConfigurationReportClient;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Column for showing device configuration for VLAN
 * Handles multiple VLAN Configurations, represented by 
 * a <code>List</code>.
 */
public class VLANConfigurationColumn extends StdColumn {
    
	/**
	 * Public option constructor for use by the column factory.
	 * @param attributes attributes from the report definition
	 */
	public VLANConfigurationColumn(Hashtable attributes)
	{
	    super(attributes);
	}
	
	/**
	 * Returns the cell containing data (optionally) represented as the 
	 * passed object. The actual implementation of this will depend on 
	 * the concrete implementation of the row data object. This method
	 * returns a new cell element every time it is called in order
	 * to provide flexibility in the management of the cells. 
	 * @param obj the object representing data to be formatted in the cell
	 * @param document the document that will act as the owner of the cell
	 * @return the cell containing the data
	 */
	public Element getCell(Object obj, Document document)
	{
		// A CELL element is always returned. A row object of any other type gives an empty cell
		// with no VALUE children.
		Element cell = document.createElement("CELL");
		
		if(obj instanceof VLANConfigurationReportClient.VLANConfigurationData)
		{
			// The list must be non-null, and each element must be a String for the cast below.
			List list = ((VLANConfigurationReportClient.VLANConfigurationData) obj).m_configurationElement;
		
			for (Iterator confIter = list.iterator(); confIter.hasNext(); )
			{
				// Each configuration line becomes its own VALUE child, in list order.
				Element value = document.createElement("VALUE");
				DRTools.setText(value, (String)confIter.next());
				cell.appendChild(value);
			}
		
			return cell;
		}
		else
		{
			//return an empty cell
			return cell;
		}
	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.tools.reporter.columns.Column#clone()
	 */
	public Object clone() 
	{
		// The column keeps no state beyond its attributes, so building a new column from them is a
		// full copy.
		return new VLANConfigurationColumn(getAttributes());
	}
	
	/**
	 * Returns the resource string used as the header name for the column.
	 * @return the resource string used for the column name
	 */
	protected String getName()
	{
	    return getString("IDS_Configuration");
	}

	/**
	 * reset the internal data in the column. This is used to reset the column 
	 * after a report is written so that the column can be reused to write 
	 * future reports. 
	 */
	public void reset()
	{
	    //nothing currently
	}
}
