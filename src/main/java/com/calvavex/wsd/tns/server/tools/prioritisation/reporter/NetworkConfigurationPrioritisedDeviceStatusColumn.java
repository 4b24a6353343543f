package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ConfiguredDeviceInfo;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The device status
 */
public class NetworkConfigurationPrioritisedDeviceStatusColumn 
	extends PrioritisationReportColumn

{
	/**
	 * Constructor
	 * @param attributes The attributes supplied by the xml provider
	 */
	public NetworkConfigurationPrioritisedDeviceStatusColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	/**
	 * Copy Constructor
	 * @param oldColumn The old column to copy
	 */
	public NetworkConfigurationPrioritisedDeviceStatusColumn(NetworkConfigurationPrioritisedDeviceStatusColumn oldColumn)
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
		// Data that is not a ConfiguredDeviceInfo yields a cell built from an empty string instead
		// of a status text.
		String data = "";
		
		// we can only add data if we have it
		if (cellData instanceof ConfiguredDeviceInfo)
		{
			// get the status
			data = convertStatus(((ConfiguredDeviceInfo)cellData).getStatus());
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
		return new NetworkConfigurationPrioritisedDeviceStatusColumn(this);
	}

	/**
	 * Retrieve the column name to be used as the header
	 */
	public String getName()
	{
		return getString("IDS_Device_Status");
	}


	/**
	 * Convert an internal status into a printable string
	 * @param status The internal status to convert
	 * @return The converted status string
	 */
	protected String convertStatus(int status)
	{
		String retVal = "";
		// Codes 0 to 10 each map to a fixed resource string. Codes 2 to 10 use the
		// IDS_Device_Operation_ keys.
		switch(status)
		{
			case 0 :
				retVal = getString("IDS_Device_Unconfigured");
				break;
			case 1 :	
				retVal = getString("IDS_Device_Store_OK");
				break;
			case 2 :
				retVal = getString("IDS_Device_Operation_Device_Error");
				break;
			case 3 :
				retVal = getString("IDS_Device_Operation_Network_Error");
				break;
			case 4 :
				retVal = getString("IDS_Device_Operation_Bad_Data");
				break;
			case 5 :
				retVal = getString("IDS_Device_Operation_Implementation");
				break;
			case 6 :
				retVal = getString("IDS_Device_Operation_Invalid_User_Info");
				break;
			case 7 :
				retVal = getString("IDS_Device_Operation_Internal_Error");
				break;
			case 8 :
				retVal = getString("IDS_Device_Operation_Unsupported_Device");
				break;
			case 9 :
				retVal = getString("IDS_Device_Operation_Sample");
				break;
			case 10 :
				retVal = getString("IDS_Device_Operation_Unsupported_Agent");
				break;

			// Any other code, negative ones included, fills {0} of the IDS_Device_Unknown_Status
			// pattern. MessageFormat applies locale number formatting, so 1234 may print as 1,234.
			default :
				retVal = getString("IDS_Device_Unknown_Status");
				Object[] args = new Object[1];
				args[0] = new Integer(status);
				retVal = MessageFormat.format(retVal, args);
				break;
		}
		
		return retVal;
	}	
}
