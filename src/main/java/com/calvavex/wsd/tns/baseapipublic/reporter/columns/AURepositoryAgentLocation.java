/*
 * Report column for repository agent rows that shows whether an AUAgentData is available locally
 * or must be downloaded. Any other argument, including null, gives a CELL with no VALUE child.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class
AURepositoryAgentLocation
	extends
		AUAbstractColumn
{
	////////////////////////////////////////////////////////////////////////////
	//
	// Constructors

	public
	AURepositoryAgentLocation(
		Hashtable attributes
		)
	{
		super( attributes );
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Overriden Abstract Methods

	public Element
	getCell(
		Object          arg,
		Document document
		)
	{

		Element
			returnElement = document.createElement( "CELL" );

	    if( arg != null  )
	    {
	    	if ( arg instanceof AUAgentData )
	    	{
	    		AUAgentData agent = (AUAgentData) arg;
	    		// isLocallyAvailable alone picks the key: true gives IDS_AVAILABLE_LOCALLY and
	    		// false gives IDS_AVAILABLE_DOWNLOAD.
	    		String locationText = getString( agent.isLocallyAvailable() ? "IDS_AVAILABLE_LOCALLY" : "IDS_AVAILABLE_DOWNLOAD" );
	    		Element
		        valueElement = document.createElement( "VALUE" );

		        valueElement.appendChild(
		        		document.createTextNode( locationText )
		        		);

		        returnElement.appendChild( valueElement );
	    	}
	    }

		return returnElement;
	}

	public String
	getDefaultName()
	{
		// Shares IDS_Location_Latest_Version with AUAuditLocationColumn, so both columns carry the
		// same heading.
		return( getString( "IDS_Location_Latest_Version" ) );
	}

	public Object
	clone()
	{
		Object
			returnVal = new AURepositoryAgentLocation( m_attributes );

		return( returnVal );
	}
}
