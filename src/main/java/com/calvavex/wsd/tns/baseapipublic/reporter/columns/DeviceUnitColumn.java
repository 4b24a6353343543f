package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceUnitColumn extends UnitOrSlotColumn
{
	public DeviceUnitColumn(Hashtable attributes)
	{
		super( attributes );
	}

	//Override the getCell() method    returns a <Cell>   data element
	public Element getCell( Object itemID, Document document )
	{
        // Non-array items get an empty CELL without reaching the base class. Arrays must hold at
        // least one device.
        if( itemID instanceof DeviceStruct[] )
        {      
        	DeviceStruct[] devices = (DeviceStruct[])itemID;
        
        	// Just call the base class method specifying the first device here
			return super.getCell( devices[0].getDBDeviceInterface(), document );
        }
        else
        {
	        return document.createElement( "CELL" );
        }
	}

	/**
	 * From interface BaseApi_ColumnGeneratorInterface.
	 * @return A copy of this object.
	 */
	public Object clone()
	{
		return new DeviceUnitColumn( m_attributes );
	}
}
