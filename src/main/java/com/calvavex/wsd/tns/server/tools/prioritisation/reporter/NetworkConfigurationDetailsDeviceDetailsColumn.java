package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationDetails;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The details column will display the long description of the config. 
 * This function displays the full description.
 */
public class NetworkConfigurationDetailsDeviceDetailsColumn 
	extends PrioritisationReportColumn

{
	/**
	 * Constructor
	 * @param attributes The attributes supplied by the xml provider
	 */
	public NetworkConfigurationDetailsDeviceDetailsColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	/**
	 * Copy Constructor
	 * @param oldColumn The old column to copy
	 */
	public NetworkConfigurationDetailsDeviceDetailsColumn(NetworkConfigurationDetailsDeviceDetailsColumn oldColumn)
	{
		// create a new column base on the attributes from one passed in
		super(oldColumn.getAttributes());
	}

	/**
	 * Get the cell data
	 * @param cellData The data to place into the cell
	 * @param document The document
	 * @return The cell node
	 */
	public Element getCell(Object cellData, Document document)
	{
		// A CELL is always returned. It stays empty when the data is not a ConfigurationDetails.
		Element cell = document.createElement("CELL");

		// we can only add data if we have it
		if (cellData instanceof ConfigurationDetails)
		{
			String details = "";
			
			if (cellData instanceof ConfigurationDetails)
			{
				details = ((ConfigurationDetails)cellData).getDetails();
			}
			
			// each line needs separating to display on a nice fashion
			StringTokenizer st = new StringTokenizer(details, "\n");
			
			// Only separate lines with a blank value, not before the first one
			boolean firstTime = true;
			// StringTokenizer drops empty tokens, so blank lines in the details vanish. For
			// example, "a\n\nb" gives VALUE a, a blank VALUE, then VALUE b.
			while (st.hasMoreTokens()) {
				if (firstTime)
				{
					firstTime = false;
				}
				else
				{
					// Add a blank to this value
					Element value = document.createElement("VALUE");
					// A blank VALUE goes before every line except the first, giving 2n-1 VALUEs
					// for n lines.
					DRTools.setText(value, "");
					cell.appendChild(value);					
				}
				
				Element value = document.createElement("VALUE");
				DRTools.setText(value, st.nextToken());
								
				cell.appendChild(value);
			}


		}
				
		return cell;
	}
	
	/**
	 * Clone the column
	 * @return The cloned column
	 */	
	public Object clone()
	{
		return new NetworkConfigurationDetailsDeviceDetailsColumn(this);
	}
	
	/**
	 * Retrieve the column name to be used as the header
	 */
	public String getName()
	{
		return getString("IDS_Config_Details");
	}
}
