package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The column to display the application name 
 */
public class NetworkConfigurationPrioritisedApplicationNameColumn 
	extends PrioritisationReportColumn

{
	/**
	 * Constructor
	 * @param attributes The attributes supplied by the xml provider
	 */
	public NetworkConfigurationPrioritisedApplicationNameColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	/**
	 * Copy Constructor
	 * @param oldColumn The old column to copy
	 */
	public NetworkConfigurationPrioritisedApplicationNameColumn(NetworkConfigurationPrioritisedApplicationNameColumn oldColumn)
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
		// Data that is not an ApplicationInfo yields a cell built from an empty string. A name
		// from getName, null included, is passed on unchanged.
		String data = "";

		// we can only add data if we have it
		if (cellData instanceof ApplicationInfo)
		{
			// get the name
			data = ((ApplicationInfo)cellData).getName();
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
		return new NetworkConfigurationPrioritisedApplicationNameColumn(this);
	}

	/**
	 * Retrieve the column name to be used as the header
	 */
	public String getName()
	{
		// The header text comes from the IDS_Application_Name resource.
		return getString("IDS_Application_Name");
	}
}
