/*
 * Report column for AUDeviceTypeData rows. Each such row shows the fixed text "2.10 - on"; any
 * other argument shows IDS_NA, or "N/A" if that lookup throws. Unlike the sibling columns, every
 * call returns a CELL with exactly one VALUE, and the heading is a literal string, not a resource
 * lookup.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.server.agentupdate.AUDeviceTypeData;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class
AURepositoryDeviceAgentVersions
	extends
		AUAbstractColumn
{

	////////////////////////////////////////////////////////////////////////////
	//
	// Constructors

	public
	AURepositoryDeviceAgentVersions( Hashtable attributes )
	{
		super( attributes );
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Overriden Abstract Methods

	public Object
	clone()
	{
		Object
			returnVal = new AURepositoryDeviceAgentVersions( m_attributes );

		return( returnVal );
	}

	public Element
	getCell(
				Object          arg,
				Document document
			)
	{
		String cellText = null;
		if ( arg instanceof AUDeviceTypeData )
		{
			AUDeviceTypeData data = (AUDeviceTypeData) arg;

			if( data != null )
			{
                cellText = "2.10 - on";
            }
        }

        try
        {
        	// The literal four-character text "null" is treated the same as a missing value.
        	if( cellText == null || cellText.equals("null") )
        	{
        		cellText = getString( "IDS_NA" );
            }
        }
        catch( Exception e )
        {
        	cellText = "N/A";
        }

        Element returnElement =
        document.createElement( "CELL" );

        Element valueElement =
        document.createElement( "VALUE" );

        // The text node comes from the VALUE element's owner document, which is the document
        // passed in.
        valueElement.appendChild(
        	valueElement.getOwnerDocument().createTextNode( cellText )
        );

        returnElement.appendChild( valueElement );

        return returnElement;
	}

	public String
	getDefaultName()
	{
		return( "Agent Versions Supported" );
	}
}
