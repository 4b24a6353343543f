package com.calvavex.wsd.tns.server.tools.vlan.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn;
import com.calvavex.wsd.tns.server.tools.vlan.reporter.VLANConfigurationReportClient;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Column for showing IP address for VLAN
 */
public class VLANDeviceIPColumn extends StdColumn {
    
	/**
	 * Public option constructor for use by the column factory.
	 * @param attributes attributes from the report definition
	 */
	public VLANDeviceIPColumn(Hashtable attributes)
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
		// Row objects of any other type produce an empty-string cell.
		String displayData = "";
		
		if (obj instanceof VLANConfigurationReportClient.VLANConfigurationData)
		{
			// Only the first IP address of the device is shown. If it is null, the cell stays
			// empty. m_deviceInfo must be non-null.
			if (((VLANConfigurationReportClient.VLANConfigurationData)obj).m_deviceInfo.getIpAddressAt(0) != null)
				displayData = ((VLANConfigurationReportClient.VLANConfigurationData)obj).m_deviceInfo.getIpAddressAt(0).toString();
		}
		
	    return getCellFromString(displayData, document);
	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.tools.reporter.columns.Column#clone()
	 */
	public Object clone() 
	{
		// The column keeps no state beyond its attributes, so building a new column from them is a
		// full copy.
		return new VLANDeviceIPColumn(getAttributes());
	}
	
	/**
	 * Returns the resource string used as the header name for the column.
	 * @return the resource string used for the column name
	 */
	protected String getName()
	{
	    return getString("IDS_IP_Address");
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
