package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 *	FindMapItemBySysContactRequest implements a FindRequest searching for map
 *	items whose sysContact matches a regular expression.
 *
 */
public class FindMapItemBySysContactRequest
	extends FindRequestWithSingleRegularExpressionParameter
{
	/**
	 * pattern must not be null. A lone "*" becomes the match-all null.
	 */
	public FindMapItemBySysContactRequest(String pattern)
	{
		//	Replace wildcard with null, which is how the base class expects
		//	to get the wildcard pattern.
		//
		super((pattern.equals("*") ?  null : pattern), new FindMapItemOptions());
	}

	//--- FindRequestWithSingleRegularExpressionParameter methods

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemBySysContactStrategy();
	}

	//--- FindMapItemBySysContactStrategy

	class FindMapItemBySysContactStrategy
		extends FindMapItemStrategy
	{
		public FindMapItemBySysContactStrategy()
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
			String sysContact = mgmtInfo.getSysContact();
			// The contact text itself is reported as the matched value.
			if (isBlank() || doesStringMatchPattern(sysContact))
			{
				resultsHandler.foundNodeMatch(nodeInfo, getDeviceTypeInfo(nodeInfo), null, sysContact);
			}
		}

		public FindRequest getRequest()
		{
			return FindMapItemBySysContactRequest.this;
		}
	}

}
