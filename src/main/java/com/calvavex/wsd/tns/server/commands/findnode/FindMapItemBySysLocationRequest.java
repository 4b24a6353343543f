package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 *	FindMapItemBySysLocationRequest implements a FindRequest searching for map
 *	items whose sysLocation matches a regular expression.
 *
 */
public class FindMapItemBySysLocationRequest
	extends FindRequestWithSingleRegularExpressionParameter
{
	/**
	 * pattern must not be null. A lone "*" becomes the match-all null.
	 */
	public FindMapItemBySysLocationRequest(String pattern)
	{
		//	Replace wildcard with null, which is how the base class expects
		//	to get the wildcard pattern.
		//
		super((pattern.equals("*") ?  null : pattern), new FindMapItemOptions());
	}

	//--- FindRequestWithSingleRegularExpressionParameter methods

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemBySysLocationStrategy();
	}

	//--- FindMapItemBySysLocationStrategy

	class FindMapItemBySysLocationStrategy
		extends FindMapItemStrategy
	{
		public FindMapItemBySysLocationStrategy()
		{
			setRequestValid(initializeRegularExpression());
		}

		public void checkNodeForMatches(DRNodeInfo nodeInfo, FindResultsHandler resultsHandler)
		{
			DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
			// A node without management info is never reported, even for a blank pattern.
			if (mgmtInfo == null)
			{
				return;
			}
			String sysLocation = mgmtInfo.getSysLocation();
			// The location text itself is reported as the matched value.
			if (isBlank() || doesStringMatchPattern(sysLocation))
			{
				resultsHandler.foundNodeMatch(nodeInfo, getDeviceTypeInfo(nodeInfo), null, sysLocation);
			}
		}

		public FindRequest getRequest()
		{
			return FindMapItemBySysLocationRequest.this;
		}
	}

}
