/*
 * Base for columns that turn a row's DeviceStruct array into one text value. getTextNodeValue
 * sends array items to the array form of getDeviceStructValue, which by default uses the first
 * device's toString; subclasses override either form. Any other item falls back to TextColumn.
 */
package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.Hashtable;
import java.util.MissingResourceException;

public class DeviceStructColumn extends TextColumn
{
	/**
	 * Resource handler for BRColumns, loaded on the first getString call and kept for later calls.
	 */
	BaseApi_ResourceHandlerInterface m_rb = null;

	public DeviceStructColumn(Hashtable attributes)
	{
		super( attributes );
	}

	protected String getTextNodeValue( Object item )
	{
		String value = "";
        if( item instanceof DeviceStruct[] )
        {      
        	DeviceStruct[] device = (DeviceStruct[])item;
			value = getDeviceStructValue( device );
        }
        else
        {
	        // Default to the behavior from the base class
			value = super.getTextNodeValue( item );
        }
		return value;
	}
	
	protected String getDeviceStructValue( DeviceStruct[] device )
	{
		// Assumes the array holds at least one device.
		return getDeviceStructValue( device[0] );
	}

	/**
	 * The value of the first device of the row; the type, IP address and profile columns give it.
	 */
	protected String getDeviceStructValue( DeviceStruct device )
	{
		return device.toString();
	}

	public String getString( String key )
	{
		String value = "";

		if( m_rb == null )
		{
			try
			{
				m_rb = BaseApi_ResourceHandlerFactory.getResourceHandler( "com/calvavex/wsd/tns/baseapipublic/reporter/columns/BRColumns" );
			}
			catch( MissingResourceException ex )
			{
			}
		}
		// If loading failed, m_rb stays null, so this call returns empty and the next one retries;
		// a missing key also yields empty.
		if( m_rb != null )
		{
			try
			{
				value = m_rb.getString( key );
			}
			catch( MissingResourceException ex )
			{
			}
		}
		return value;
	}
}
