/*
 * Finds map items whose name matches a pattern. The request creates a strategy whose check methods
 * try each name of a node, cloud or submap in turn. They report the first name that matches to the
 * results handler. A blank search matches every item and reports its primary name.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;

/**
 *	FindMapItemByNameRequest implements a FindRequest searching for map
 *	items whose name matches a regular expression.
 *
 */
public class FindMapItemByNameRequest
	extends FindRequestWithSingleRegularExpressionParameter
{
	/**
	 * A "*" pattern reaches the base class as null, so it searches as a wildcard.
	 */
	public FindMapItemByNameRequest(String pattern)
	{
		//	Replace wildcard with null, which is how the base class expects
		//	to get the wildcard pattern.
		//
		super((pattern.equals("*") ?  null : pattern), new FindMapItemOptions());
	}

	//--- FindRequestWithSingleRegularExpressionParameter methods

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemByNameStrategy();
	}

	//--- FindMapItemByNameStrategy

	class FindMapItemByNameStrategy
		extends FindMapItemStrategy
	{
		public FindMapItemByNameStrategy()
		{
			// The request is marked valid only if its regular expression initializes.
			setRequestValid(initializeRegularExpression());
		}

		public void checkNodeForMatches(DRNodeInfo nodeInfo, FindResultsHandler resultsHandler)
		{
			String name = nodeInfo.getName();
			// Names are tried in order: name, then system name, then DNS name. For example, "sw.*"
			// against node "core" with system name "sw1" reports "sw1".
			if (!isBlank() && !doesStringMatchPattern(name))
			{
				name = nodeInfo.getSystemName();
				if (!doesStringMatchPattern(name))
				{
					name = nodeInfo.getDNSName();
					if (!doesStringMatchPattern(name))
					{
						return;
					}
				}
			}
			resultsHandler.foundNodeMatch(nodeInfo, getDeviceTypeInfo(nodeInfo), null, name);
		}

		public void checkCloudForMatches(DRCloudInfo cloudInfo, FindResultsHandler resultsHandler)
		{
			String name = cloudInfo.getCustomName();
			// A cloud's custom name is tried before its base name.
			if (!isBlank() && !doesStringMatchPattern(name))
			{
				name = cloudInfo.getBaseName();
				if (!doesStringMatchPattern(name))
				{
					return;
				}
			}
			resultsHandler.foundCloudMatch(cloudInfo, name);
		}

		public void checkSubmapForMatches(DRSubmapInfo submapInfo, FindResultsHandler resultsHandler)
		{
			String name = submapInfo.getName();
			if (isBlank() || doesStringMatchPattern(name))
			{
				sendFoundSubmapToHandler(submapInfo, null, null, name, resultsHandler);
			}
		}

		public FindRequest getRequest()
		{
			// Returns the enclosing request that built this strategy.
			return FindMapItemByNameRequest.this;
		}
	}

}
