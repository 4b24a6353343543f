/*
 * Matches nodes by the text of each of their MAC addresses against a regular expression. The
 * request reports itself as not case-sensitive through isCaseSensitive. Each matching address
 * gives a separate foundNodeMatch call with that address as the matching text.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.Iterator;
import java.util.Vector;

public class FindMapItemByMACAddressRequest extends FindRequestWithSingleRegularExpressionParameter
{

	public FindMapItemByMACAddressRequest( String macAddress )
	{
		// Unlike the comment and IP requests, no wildcard is mapped to null here, so the text is
		// always kept as the parameter.
		super( macAddress, new FindMapItemOptions() );
	}
	
	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemByMACAddressStrategy();
	}

	/**
	 * Returns false for every MAC address request.
	 */
	public boolean isCaseSensitive()
	{
		return false;
	}
	
	class FindMapItemByMACAddressStrategy extends FindMapItemStrategy
	{
		
		public FindMapItemByMACAddressStrategy()
		{
			setRequestValid( initializeRegularExpression() );
		}

		public void checkNodeForMatches( DRNodeInfo nodeInfo, FindResultsHandler handler )
		{
			Vector macAddresses = nodeInfo.getMacAddresses();
			Iterator i = macAddresses.iterator();
			while( i.hasNext() )
			{
				// Reset on every iteration, so the device type is fetched again for each matching
				// address.
				DTDeviceTypeInfo deviceTypeInfo = null;
				DRMacAddressInfo macAddressInfo = (DRMacAddressInfo) i.next();
				DRMacAddress macAddress = macAddressInfo.getMacAddress();
				String macAddressString = macAddress.toString();
				if( isBlank() || doesStringMatchPattern( macAddressString ) )
				{
					if( deviceTypeInfo == null )
					{
						deviceTypeInfo = getDeviceTypeInfo( nodeInfo );
					}
					
					handler.foundNodeMatch( nodeInfo, deviceTypeInfo, null, macAddressString );
				}
			}
		}
	
		public FindRequest getRequest()
		{
			return FindMapItemByMACAddressRequest.this;
		}
				
	}	// end class FindMapItemByMACAddressStrategy
}
