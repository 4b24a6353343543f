/*
 * Matches nodes by each of their IP addresses, and submaps by the subnet addresses of their
 * multinet. The pattern "*.*.*.*" becomes a null parameter. Every matching address produces its
 * own handler call, so a node with two matching addresses is reported twice, each time with a
 * different matching text.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.Iterator;
import java.util.Vector;

public class FindMapItemByIPAddressRequest extends FindRequestWithSingleRegularExpressionParameter
{
	public FindMapItemByIPAddressRequest( String ipAddress )
	{
		super( ipAddress.equals( "*.*.*.*" ) ? null : ipAddress, new FindMapItemOptions() );
	}
	
	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemByIPAddressStrategy();
	}
	
	class FindMapItemByIPAddressStrategy extends FindMapItemStrategy
	{
		
		public FindMapItemByIPAddressStrategy()
		{
			setRequestValid( initializeRegularExpression() );
		}

		public void checkNodeForMatches( DRNodeInfo nodeInfo, FindResultsHandler handler )
		{
			Vector ipAddresses = nodeInfo.getIpAddresses();
			Iterator i = ipAddresses.iterator();
			while( i.hasNext() )
			{
				// Declared inside the loop, so it is null at each test below and the device type
				// is fetched once per matching address.
				DTDeviceTypeInfo deviceTypeInfo = null;
				DRIpAddressInfo ipAddressInfo = (DRIpAddressInfo) i.next();
				DRIpAddress ipAddress = ipAddressInfo.getIpAddress();
				String ipAddressString = ipAddress.toString();
				if( isBlank() || doesStringMatchPattern( ipAddressString ) )
				{
					if( deviceTypeInfo == null )
					{
						deviceTypeInfo = getDeviceTypeInfo( nodeInfo );
					}
					
					handler.foundNodeMatch( nodeInfo, deviceTypeInfo, null, ipAddressString );
				}
			}			
		}
		
		public void checkSubmapForMatches( DRSubmapInfo submapInfo, FindResultsHandler handler )
		{
			// Only submaps that have a multinet can match. A multinet that cannot be found, or one
			// with no subnet list, yields nothing.
			if( submapInfo.getMultinet() != null )
			{
				DRMultinetInfo multinetInfo = m_db.getMultinet( submapInfo.getMultinet() );
				if( multinetInfo != null )
				{
					Vector subnetInfos = multinetInfo.getSubnets();
					if( subnetInfos != null )
					{
						Iterator i = subnetInfos.iterator();
						while( i.hasNext() )
						{
							DRSubnetInfo subnetInfo = (DRSubnetInfo) i.next();
							DRIpAddress ipAddress = subnetInfo.getIpAddress();
							String ipAddressString = ipAddress.toString();
							if( isBlank() || doesStringMatchPattern( ipAddressString ) )
							{
								// Reports the multinet together with the specific subnet whose
								// address matched.
								handler.foundSubmapMatch( submapInfo, multinetInfo, subnetInfo, ipAddressString );
							}
						}
					}
				}
			}
		}

		public FindRequest getRequest()
		{
			return FindMapItemByIPAddressRequest.this;
		}
				
	}	// end class FindMapItemByIPAddressStrategy
}
