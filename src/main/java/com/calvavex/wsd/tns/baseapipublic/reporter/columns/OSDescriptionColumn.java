package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;
import com.calvavex.wsd.tns.client.fetch.command.OSReportEntryData;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Column for an OS report entry's description. Every cell it builds holds exactly one VALUE.
 */
public class OSDescriptionColumn implements BaseApi_ColumnGeneratorInterface
{
	private Hashtable m_attributes = null;

	/**
	 * 	Constructor Method - initializes attributes
	 */
		 
	public  OSDescriptionColumn( Hashtable attributes )
	{
		m_attributes    = attributes;

	}
	//Override the getCell() method    returns a <Cell>   data element

	public  Element getCell( Object itemID , Document document )
	{
		/*
		 *        <Cell>  
		 *            <Value>XXX</Value>
		 *        </Cell> 
		 */
		{
			String cellText = null;
			
			// itemID must be an OSReportEntryData; any other type throws ClassCastException.
			OSReportEntryData desc  = (OSReportEntryData) itemID ;
			
			cellText = desc.getDescription();
			
			// Both a null and the literal text "null" show as an empty cell.
			if (( cellText == null) || ( cellText.equals("null") ))
				cellText = "";

		Element cell = document.createElement( "CELL" );
		
		Element val = document.createElement( "VALUE" );
			
		val.appendChild( val.getOwnerDocument().createTextNode( cellText ) );

		cell.appendChild( val );

		return cell;
		}

	}	
	
	public String getHTMLValue( Element cell )
	{
		// Outputs the text of the first value
		String html = "";
		
		NodeList nodes = cell.getElementsByTagName( "VALUE" );

		// Only the first VALUE is read. A cell without one makes item(0) null, and the next call
		// throws.
		Element valueElement = (Element)nodes.item( 0 );
		html = valueElement.getFirstChild().getNodeValue();
		return html;
	}
	
	public String getTextValue( Element cell )
	{
		return getValue( cell, "\n" );
	}

	public String getCSVValue( Element cell )
	{
		return getValue( cell, ", " );
	}

	public Element getSummary(Document document  )
	{
		return document.createElement( "CELL" );
	}

	public String getHTMLSummary( Element cell )
	{
		String html = "";
		
		return html;
	}

	public String getTextSummary( Element cell )
	{
		return "";
	}

	public String getCSVSummary( Element cell )
	{
		return "";
	}

	private String getValue( Element cell, String seperator )
	{
		// Joins the texts of all values with the given separator
		NodeList nodes = cell.getElementsByTagName( "VALUE" );
		String s = "";

		for( int i=0; i<nodes.getLength(); i++ )
		{
			// The separator follows only non-empty text, so the values "" and "a" join to "a", not
			// ", a".
			if( s.length() > 0 )
			{
				s += seperator;
			}
			Element valueElement = (Element)nodes.item( i );
			s += valueElement.getFirstChild().getNodeValue();
		}
		return s;
	}

	
	public int getType()
	{
		return 3;
	}

	public String getName()
	{
		// This is the name of the column 
		return "Feature Description";
	}


	public Object clone()
	{
		// The copy is given the same attributes table, which the constructor stores without
		// copying.
		return new OSDescriptionColumn( m_attributes );
	}

	/**
     * This column keeps no state, so there is nothing to reset
     * 
     */
	public void reset()
	{
	}
}
