package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationDetails;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Prints out the device names for the devices in the list
 */
public class NetworkConfigurationDetailsDeviceNamesColumn 
	extends PrioritisationReportColumn

{
	/**
	 * Constructor
	 * @param attributes The attributes supplied by the xml provider
	 */
	public NetworkConfigurationDetailsDeviceNamesColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	/**
	 * Copy Constructor
	 * @param oldColumn The old column to copy
	 */
	public NetworkConfigurationDetailsDeviceNamesColumn(NetworkConfigurationDetailsDeviceNamesColumn oldColumn)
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
		// An empty CELL results when the data is not a ConfigurationDetails or the device list is
		// null or empty.
		Element cell = document.createElement("CELL");

		// we can only add data if we have it
		if (cellData instanceof ConfigurationDetails)
		{
			// add all the device names
			Vector devices = ((ConfigurationDetails)cellData).getDeviceList(); 
			if(devices!=null && devices.size()>0)
			{
				Iterator deviceIt = devices.iterator();
				while(deviceIt.hasNext())
				{
					// One VALUE is added per device, in device-list order, matching the order the
					// IP addresses column uses.
					Element value = document.createElement("VALUE");
					ExtendedPrioritisationNodeInfo node = (ExtendedPrioritisationNodeInfo)deviceIt.next();
					String nodeName = PrioritisationTNSInterface.getInterface().getNodeInfoDisplayName(node);
					// A null display name becomes an empty VALUE, so each device still takes one
					// entry.
					if(nodeName==null)
					{
						nodeName = "";
					}
					
					DRTools.setText(value, nodeName);
										
					cell.appendChild(value);
				}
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
		return new NetworkConfigurationDetailsDeviceNamesColumn(this);
	}
	
	/**
	 * Retrieve the column name to be used as the header
	 */
	public String getName()
	{
		return getString("IDS_Device_Name");
	}
}
