package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;
import com.calvavex.wsd.tns.client.fetch.command.OSReportSummaryData;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Summary column. Its cell holds two VALUEs, the total first and the failures second, and
 * getHTMLValue depends on that order.
 */
public class OSOverviewColumn  implements BaseApi_ColumnGeneratorInterface
{
	private Hashtable m_attributes = null;

	/**
	 * 	Constructor Method - initializes attributes
	 */
		 
	public  OSOverviewColumn( Hashtable attributes )
	{
		m_attributes    = attributes;

	}
	//Override the getCell() method    returns a <Cell>   data element

	public  Element getCell( Object itemID , Document document )
	{
		/*
		 *        <Cell>  
		 *            <Value>Total Files = N</Value>
		 *            <Value>Files that failed download = N (P%)</Value>
		 *        </Cell> 
		 */
			OSReportSummaryData desc    = (OSReportSummaryData) itemID ;
			
			// itemID must be an OSReportSummaryData; other types throw ClassCastException.
			int total       = desc.getTotal();
			int failures    = desc.getFailures();
	
			int percentFailures = 0;
			
			// With no files the percentage stays 0 instead of dividing by zero. The float ratio is
			// truncated, not rounded: 1 of 3 failed gives 33, and 2 of 3 gives 66.
			if(desc.getTotal() > 0 )
				percentFailures = (int) (((float) failures/ (float) total) *100);
		
		Element cell = document.createElement( "CELL" );
		
		Element val = document.createElement( "VALUE" );
		val.appendChild( val.getOwnerDocument().createTextNode( "Total Files = " + total) ); 

		cell.appendChild( val );
		
		// Make the failures message 
	    Element val2 = document.createElement( "VALUE" );
	
		// The text node comes from val's owner document, which is also the document of val2.
		val2.appendChild( val.getOwnerDocument().createTextNode( "Files that failed download = " + failures + " (" + percentFailures + "%)") );

		cell.appendChild( val2 );

		return cell;
	}	
	
	public String getHTMLValue( Element cell )
	{
		/*
		 * Output html in the following format
		 * 
		 * <P><STRONG>Overview</STRONG></P>
		 * Total Files = 12<BR>
		 * Files that failed download = 0 (0%)<BR>
		 * <BR>
		 */
		StringBuffer buff = new StringBuffer("<P><STRONG>Overview</STRONG></P>");
		
		NodeList nodes = cell.getElementsByTagName( "VALUE" );
		String  total = "";
		String  failed = "";
		
		// Fewer than two VALUE elements make item(0) or item(1) null, and the next call throws.
		Element valueElement = (Element)nodes.item( 0 );
		total = valueElement.getFirstChild().getNodeValue();

		Element valueElement2 = (Element)nodes.item( 1 );
		failed = valueElement2.getFirstChild().getNodeValue();
		
		buff.append(total);
		buff.append("<BR>");
		buff.append(failed);
		buff.append("<BR><BR>");
		
		String html = new String(buff);
		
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
			// Neither overview value is ever empty, so text output is always two lines and CSV
			// output is always two parts.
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
		return "";
	}


	public Object clone()
	{
		// The copy is given the same attributes table, which the constructor stores without
		// copying.
		return new OSOverviewColumn( m_attributes );
	}

	/**
     * This column keeps no state, so there is nothing to reset
     * 
     */
	public void reset()
	{
	}
}
