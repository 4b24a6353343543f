/*
 * Builds a report cell holding the IP address of a row's first device, read through that device's
 * database interface. A VALUE child is added only when the item is a DeviceStruct array and the
 * interface is non-null; in every other case the CELL is returned empty.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceIpAddressesColumn extends AbstractColumn
{
	public DeviceIpAddressesColumn(Hashtable attributes)
	{
		// Uses the BRColumns resource path, the same one DeviceStructColumn loads its strings
		// from.
		super( "com/calvavex/wsd/tns/baseapipublic/reporter/columns/BRColumns", attributes );
	}

	// itemID holds an array of devices; the cell gets the ip address
	// of the first device only
	public Element getCell( Object itemID, Document document )
	{
		Element cell = document.createElement( "CELL" );
        if( itemID instanceof DeviceStruct[] )
        {      
        	DeviceStruct[] devices = (DeviceStruct[])itemID;
        	BaseApi_DBDeviceInterface dev = devices[0].getDBDeviceInterface();
        	
        	if( dev != null )
        	{
        		String ipAddress = dev.getIpAddress();
    			Element node = document.createElement( "VALUE" );
        		node.appendChild( node.getOwnerDocument().createTextNode( ipAddress ) );
        		cell.appendChild( node );
        	}
        }

		return cell;
	}

	public String getDefaultName()
	{
		return "";
	}

	public Object clone()
	{
		// Builds a new column from the same attributes table, so the clone is configured like this
		// one.
		return new DeviceIpAddressesColumn( m_attributes );
	}
}
