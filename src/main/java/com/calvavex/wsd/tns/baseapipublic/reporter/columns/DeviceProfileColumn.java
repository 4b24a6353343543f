/*
 * Lists the stack units of a row's first device as numbered entries joined by <br>, each written
 * as position, type name and type in parentheses.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.server.configurator.util.StackUnit;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

public class DeviceProfileColumn extends DeviceStructColumn
{
	public DeviceProfileColumn(Hashtable attributes)
	{
		super( attributes );
	}
	/**
	 * The cell holds the units' lines joined with line breaks, so it goes into the report as it is.
	 */
	public String getHTMLValue( Element cell )
	{
		return checkHTML( getTextValue( cell ) );
	}
	protected String getDeviceStructValue( DeviceStruct device )
	{
		String profile = "";
		StringBuffer buff = new StringBuffer();
		Vector units = device.getUnits();
		for( int i=0; i<units.size(); i++ )
		{
			StackUnit aUnit = (StackUnit)units.elementAt(i);
			if( aUnit != null )
			{
				// The break goes only between entries, so there is no leading break, and an empty
				// or all-null unit list gives an empty string.
				if( buff.length() > 0 )
				{
					buff.append( "<br>" );
				}
				// Numbers come from the vector index, so skipped null slots leave gaps: units [A,
				// null, B] give "1: ...<br>3: ...".
				buff.append( Integer.toString(i+1) );
				buff.append( ": " );
				buff.append( aUnit.getTypeName() );
				buff.append( " (" );
				buff.append( aUnit.getType() );
				buff.append( ")" );
			}
		}
		profile = buff.toString();
		return profile;
	}
}
