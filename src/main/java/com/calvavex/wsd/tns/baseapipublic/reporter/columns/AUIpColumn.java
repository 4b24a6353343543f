/*
 * Report column that shows the IP address of the device behind an AUSummary row. Any other
 * argument yields a CELL with no VALUE child. getType is not overridden here, so the type comes
 * from the superclass.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSummary;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class
AUIpColumn
	extends AUAbstractColumn
{

	public
	AUIpColumn( Hashtable attributes )
	{
		super( attributes );
	}

////////////////////////////////////////////////////////////////////////////
//
// Overriden Abstract Methods

	public Element
	getCell( Object          arg,
		                     Document document )
	{

		Element returnElement = document.createElement( "CELL" );
		String keyName = "";
		if ( arg instanceof AUSummary)
		{
			// The address is written exactly as the device record returns it.
			keyName = ((AUSummary)arg).getDevice().getIpAddress();
			Element valueElement =  document.createElement( "VALUE" );
			valueElement.appendChild( document.createTextNode( keyName ) );
			returnElement.appendChild( valueElement );
		}
		return returnElement;
	}

	public String
	getDefaultName()
	{
	    return ( getString( "IDS_IP_Address" ) );
	}

	public Object
	clone()
	{
		Object
			returnVal = new AUIpColumn( m_attributes );
		return( returnVal );
	}
}
