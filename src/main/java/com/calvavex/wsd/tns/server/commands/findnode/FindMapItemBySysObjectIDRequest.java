package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 *	FindMapItemBySysObjectIDRequest implements a FindRequest searching for map
 *	items whose sysObjectID matches a regular expression.
 *
 */
public class FindMapItemBySysObjectIDRequest
	extends FindRequestWithSingleRegularExpressionParameter
{
	/**
	 * pattern must not be null. A lone "*" becomes the match-all null.
	 */
	public FindMapItemBySysObjectIDRequest(String pattern)
	{
		//	Replace wildcard with null, which is how the base class expects
		//	to get the wildcard pattern.
		//
		super((pattern.equals("*") ?  null : pattern), new FindMapItemOptions());
	}

	//--- FindRequestWithSingleRegularExpressionParameter methods

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemBySysObjectIDStrategy();
	}

	//--- FindMapItemBySysObjectIDStrategy

	class FindMapItemBySysObjectIDStrategy
		extends FindMapItemStrategy
	{
		public FindMapItemBySysObjectIDStrategy()
		{
			setRequestValid(initializeRegularExpression());
		}

		public void checkNodeForMatches(DRNodeInfo nodeInfo, FindResultsHandler resultsHandler)
		{
			String sysObjectID = nodeInfo.getSysObjectID();
			// A null sysObjectID is excluded before the pattern is consulted. Even a blank pattern
			// reports only nodes that have one.
			if (sysObjectID != null && (isBlank() || doesStringMatchPattern(sysObjectID)))
			{
				resultsHandler.foundNodeMatch(nodeInfo, getDeviceTypeInfo(nodeInfo), null, sysObjectID);
			}
		}

		public FindRequest getRequest()
		{
			return FindMapItemBySysObjectIDRequest.this;
		}
	}

}
