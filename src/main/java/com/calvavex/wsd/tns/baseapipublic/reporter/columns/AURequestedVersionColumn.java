/*
 * Report column showing the version requested for the device behind an AUSummary row, taken from
 * getNewVersion. Other arguments produce a CELL without a VALUE child.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSummary;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class
AURequestedVersionColumn
	extends
		AUAbstractColumn
{

	////////////////////////////////////////////////////////////////////////////
	//
	// Constructors

	public
	AURequestedVersionColumn(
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

	    if ( arg instanceof AUSummary )
	    {
	    	// The value is written exactly as returned, with no IDS_NA substitution for empty
	    	// text, unlike AUPreviousVersionColumn.
	    	String
	    		versionText = ( ( AUSummary ) arg ).getNewVersion();

	        Element
	            valueElement = document.createElement( "VALUE" );

	        valueElement.appendChild(
	        		document.createTextNode( versionText )
	        		);

	        returnElement.appendChild( valueElement );
	    }

		return returnElement;
	}

	public String
	getDefaultName()
	{
		return( getString( "IDS_Requested_Version" ) );
	}

	public Object
	clone()
	{
		// A clone is a new instance built through the constructor from the same attributes
		// reference, not a field-by-field copy.
		Object
			returnVal = new AURequestedVersionColumn( m_attributes );

		return( returnVal );
	}
}
