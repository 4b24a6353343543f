package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Iterator;
import java.util.Vector;

/**
 *	FindMapItemByProductNumberRequest implements a FindRequest searching for map
 *	items whose product number matches a regular expression.
 *
 */
public class FindMapItemByProductNumberRequest
	extends FindRequestWithSingleRegularExpressionParameter
{
	/**
	 * pattern must not be null. A lone "*" becomes the match-all null.
	 */
	public FindMapItemByProductNumberRequest(String pattern)
	{
		//	Replace wildcard with null, which is how the base class expects
		//	to get the wildcard pattern.
		//
		super((pattern.equals("*") ?  null : pattern), new FindMapItemOptions());
	}

	//--- FindRequestWithSingleRegularExpressionParameter methods

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemByProductNumberStrategy();
	}

	//--- FindMapItemByProductNumberStrategy

	class FindMapItemByProductNumberStrategy
		extends FindMapItemStrategy
	{
		public FindMapItemByProductNumberStrategy()
		{
			setRequestValid(initializeRegularExpression());
		}

		public void checkNodeForMatches(DRNodeInfo nodeInfo, FindResultsHandler resultsHandler)
		{
			//	Keep a list of the product numbers we've reported to the
			//	handler so that we don't report duplicates for the same
			//	product number.
			//
			Vector foundProductNumbers = new Vector();

			//	Check the node's own product number if the node has no
			//	units or has a product number of its own.
			//
			Vector units = m_db.getUnitsOnNode((DRNodeID)nodeInfo.getId());
			// A node that has units but no part number of its own is skipped here. A node with no
			// units is checked even when its part number is null, so a blank pattern reports a
			// null product number for it.
			if ((units == null) || (nodeInfo.getPartNumber() != null))
			{
				checkProductNumberForMatch(	nodeInfo.getPartNumber(),
											foundProductNumbers,
											resultsHandler,
											nodeInfo,
											null);
			}

			//	Match each stack unit against the search parameters.
			//
			if (units != null)
			{
				Iterator it = units.iterator();
				while (it.hasNext())
				{
					DRUnitID unitId = (DRUnitID)it.next();
					DRUnitInfo unitInfo = m_db.getUnit(unitId);
					if (unitInfo != null)
					{
						checkProductNumberForMatch(	unitInfo.getPartNumber(),
													foundProductNumbers,
													resultsHandler,
													nodeInfo,
													unitInfo);
					}
				}
			}
		}

		private void checkProductNumberForMatch(String productNumber,
												Vector foundProductNumbers,
												FindResultsHandler resultsHandler,
												DRNodeInfo nodeInfo,
												DRUnitInfo unitInfo)
		{
			// Vector.contains compares with equals and accepts null. For example, node "J1" with
			// units "J1" and "J2" reports the node with J1 and no unit, then the second unit with
			// J2. The first unit is skipped. The list is made per call, so duplicates are
			// suppressed only within one node.
			if ((isBlank() || doesStringMatchPattern(productNumber)) && !foundProductNumbers.contains(productNumber))
			{
				resultsHandler.foundNodeMatch(nodeInfo, getDeviceTypeInfo(nodeInfo), unitInfo, productNumber);
				foundProductNumbers.add(productNumber);
			}
		}

		public FindRequest getRequest()
		{
			return FindMapItemByProductNumberRequest.this;
		}
	}

}
