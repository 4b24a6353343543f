package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.server.configurator.util.StackUnit;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceVersionColumn extends AbstractColumn
{
	public DeviceVersionColumn(Hashtable attributes)
	{
		super( "com/calvavex/wsd/tns/baseapipublic/reporter/columns/BRColumns", attributes );
	}

	// itemID holds an array of devices; a value is created for each
	// stack unit of the first device
	public Element getCell( Object itemID, Document document )
	{
		Element cell = document.createElement( "CELL" );
        if( itemID instanceof DeviceStruct[] )
        {      
        	DeviceStruct[] devices = (DeviceStruct[])itemID;
        	// The array must hold at least one device.
        	Vector unitList = devices[0].getUnits();
        	// There is one VALUE per unit index, null units included, so the value count always
        	// equals the unit count.
        	for( int i=0; i<unitList.size(); i++ )
           	{
				StackUnit unit = (StackUnit)unitList.get( i );

				String agent = null;
				if( unit != null )
				{
					if( unit.getAgent() != null )
					{
						agent = unit.getAgent();
					}
				}

				// Create a value even though there is no agent version,
				// so that the columns continue to line up appropriately.
				if( agent == null || agent.length() == 0 )
				{
					// A null unit, a null agent and an empty agent all show the IDS_NA text.
					agent = getString("IDS_NA");
				}
			    Element node = document.createElement( "VALUE" );
        		node.appendChild( node.getOwnerDocument().createTextNode( agent ) );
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
		return new DeviceVersionColumn( m_attributes );
	}
}
