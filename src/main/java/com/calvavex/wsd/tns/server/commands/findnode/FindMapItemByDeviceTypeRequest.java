/*
 * Finds nodes whose device type name equals the parameter. This uses exact string equality, not a
 * regular expression. Since nothing is compiled, the constructor does not set the request's
 * validity.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

public class FindMapItemByDeviceTypeRequest extends FindRequestWithSingleStringParameter
{

	public FindMapItemByDeviceTypeRequest( String deviceType )
	{
		super( deviceType, new FindMapItemOptions() );
	}

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemByDeviceTypeStrategy();
	}
	
	class FindMapItemByDeviceTypeStrategy extends FindMapItemStrategy
	{
		
		public FindMapItemByDeviceTypeStrategy()
		{
		}

		public void checkNodeForMatches( DRNodeInfo nodeInfo, FindResultsHandler handler )
		{
			DTDeviceTypeInfo deviceTypeInfo = getDeviceTypeInfo( nodeInfo );
			// The device type is looked up for every node, even when isBlank makes the comparison
			// irrelevant. The equals test is case-sensitive.
			if( isBlank() || getParameter().equals( deviceTypeInfo.getName( true ) ) )
			{
				// No matching text is reported for a device type match.
				handler.foundNodeMatch( nodeInfo, deviceTypeInfo, null, null );
			}
		}
		
		public FindRequest getRequest()
		{
			return FindMapItemByDeviceTypeRequest.this;
		}
				
	}	// end class FindMapItemByDeviceTypeStrategy
}
