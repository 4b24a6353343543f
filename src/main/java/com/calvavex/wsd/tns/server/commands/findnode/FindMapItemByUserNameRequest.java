package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNetworkLoginInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 *	FindMapItemByUserNameRequest implements a FindRequest searching for map
 *	items whose user name matches a regular expression.
 *
 */
public class FindMapItemByUserNameRequest
	extends FindRequestWithSingleRegularExpressionParameter
{
	/**
	 * pattern must not be null. A lone "*" becomes the match-all null.
	 */
	public FindMapItemByUserNameRequest(String pattern)
	{
		//	Replace wildcard with null, which is how the base class expects
		//	to get the wildcard pattern.
		//
		super((pattern.equals("*") ?  null : pattern), new FindMapItemOptions());
	}

	//--- FindRequestWithSingleRegularExpressionParameter methods

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemByUserNameStrategy();
	}

	//--- FindMapItemByUserNameStrategy

	class FindMapItemByUserNameStrategy
		extends FindMapItemStrategy
	{
		public FindMapItemByUserNameStrategy()
		{
			setRequestValid(initializeRegularExpression());
		}

		public void checkNodeForMatches(DRNodeInfo nodeInfo, FindResultsHandler resultsHandler)
		{
			DRNetworkLoginInfo loginInfo = nodeInfo.getNetworkLoginInfo();
			// A node without network login info is never reported, even for a blank pattern.
			if (loginInfo == null)
			{
				return;
			}
			String userName = loginInfo.getSessionUserName();
			// The session user name is reported as the matched value.
			if (isBlank() || doesStringMatchPattern(userName))
			{
				resultsHandler.foundNodeMatch(nodeInfo, getDeviceTypeInfo(nodeInfo), null, userName);
			}
		}

		public FindRequest getRequest()
		{
			return FindMapItemByUserNameRequest.this;
		}
	}

}
