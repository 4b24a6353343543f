/*
 * Report column that shows the custom name of the device behind an AUSummary row, reported as type
 * ANY. Rows of any other class produce an empty CELL element.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUSummary;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class
AUNameColumn
	extends
		AUAbstractColumn
{

	////////////////////////////////////////////////////////////////////////////
	//
	// Constructors

	public
	AUNameColumn( Hashtable attributes )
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

		String
			keyName = "";

		if ( arg instanceof AUSummary)
		{
			// getCustomName supplies the text. The empty initial value never reaches the document
			// because the VALUE element is built only in this branch.
			keyName = ((AUSummary)arg).getDevice().getCustomName();
			Element valueElement = document.createElement( "VALUE" );
			valueElement.appendChild( document.createTextNode( keyName ) );
			returnElement.appendChild( valueElement );
		}

		return returnElement;
	}

	public int
	getType()
	{
		return BaseApi_ColumnGeneratorInterface.ANY;
	}

	public String
	getDefaultName()
	{
		return( getString( "IDS_Name" ) );
	}

	public Object
	clone()
	{
		Object
			returnVal = new AUNameColumn( m_attributes );

		return( returnVal );
	}
}
