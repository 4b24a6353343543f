package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ConfiguredDeviceInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The device name
 */
public class NetworkConfigurationPrioritisedDeviceNameColumn 
	extends PrioritisationReportColumn

{
	/**
	 * Constructor
	 * @param attributes The attributes supplied by the xml provider
	 */
	public NetworkConfigurationPrioritisedDeviceNameColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	/**
	 * Copy Constructor
	 * @param oldColumn The old column to copy
	 */
	public NetworkConfigurationPrioritisedDeviceNameColumn(NetworkConfigurationPrioritisedDeviceNameColumn oldColumn)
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
		// Data that is not a ConfiguredDeviceInfo yields a cell built from an empty string. The
		// result of getDisplayName, null included, is passed on unchanged.
		String data = "";
		
		// we can only add data if we have it
		if (cellData instanceof ConfiguredDeviceInfo)
		{
			// get the display name
			data = ((ConfiguredDeviceInfo)cellData).getDisplayName();
		}

		// Use a function to create the cell to give special treatment
		// for the string values appearing here
		return getCellFromString(data, document);
	}
	

	/**
	 * Clone the column
	 * @return The cloned column
	 */	
	public Object clone()
	{
		// The clone is built through the copy constructor from this column's attributes.
		return new NetworkConfigurationPrioritisedDeviceNameColumn(this);
	}

	/**
	 * Retrieve the column name to be used as the header
	 */
	public String getName()
	{
		// This uses the same header key as the device names column.
		return getString("IDS_Device_Name");
	}
}
