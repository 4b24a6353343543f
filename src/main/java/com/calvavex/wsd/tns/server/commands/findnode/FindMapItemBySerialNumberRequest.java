package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Iterator;
import java.util.Vector;

/**
 *	FindMapItemBySerialNumberRequest implements a FindRequest searching for map
 *	items whose serial number matches a regular expression.
 *
 */
public class FindMapItemBySerialNumberRequest
	extends FindRequestWithSingleRegularExpressionParameter
{
	/**
	 * pattern must not be null. A lone "*" becomes the match-all null.
	 */
	public FindMapItemBySerialNumberRequest(String pattern)
	{
		//	Replace wildcard with null, which is how the base class expects
		//	to get the wildcard pattern.
		//
		super((pattern.equals("*") ?  null : pattern), new FindMapItemOptions());
	}

	//--- FindRequestWithSingleRegularExpressionParameter methods

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemBySerialNumberStrategy();
	}

	//--- FindMapItemBySerialNumberStrategy

	class FindMapItemBySerialNumberStrategy
		extends FindMapItemStrategy
	{
		public FindMapItemBySerialNumberStrategy()
		{
			setRequestValid(initializeRegularExpression());
		}

		public void checkNodeForMatches(DRNodeInfo nodeInfo, FindResultsHandler resultsHandler)
		{
			//	Keep a list of the serial numbers we've reported to the
			//	handler so that we don't report duplicates for the same
			//	serial number.
			//
			Vector foundSerialNumbers = new Vector();

			//	Check the node's own serial number if the node has units
			//	or has a serial number of its own.
			//
			Vector units = m_db.getUnitsOnNode((DRNodeID)nodeInfo.getId());
			// Unlike the product-number search, the node's own serial is checked whenever the node
			// has units, even if that serial is null. A blank pattern can therefore report a null
			// serial before the units.
			if ((units != null) || (nodeInfo.getSerialNumber() != null))
			{
				checkSerialNumberForMatch(	nodeInfo.getSerialNumber(),
											foundSerialNumbers,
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
						checkSerialNumberForMatch(	unitInfo.getStackUnitSerialNumber(),
													foundSerialNumbers,
													resultsHandler,
													nodeInfo,
													unitInfo);
					}
				}
			}
		}

		private void checkSerialNumberForMatch(	String serialNumber,
												Vector foundSerialNumbers,
												FindResultsHandler resultsHandler,
												DRNodeInfo nodeInfo,
												DRUnitInfo unitInfo)
		{
			// For example, node "S1" with units "S1" and "S2" reports the node with S1, then only
			// the second unit. Duplicates are suppressed only within one node, since the list is
			// made per call.
			if ((isBlank() || doesStringMatchPattern(serialNumber)) && !foundSerialNumbers.contains(serialNumber))
			{
				resultsHandler.foundNodeMatch(nodeInfo, getDeviceTypeInfo(nodeInfo), unitInfo, serialNumber);
				foundSerialNumbers.add(serialNumber);
			}
		}

		public FindRequest getRequest()
		{
			return FindMapItemBySerialNumberRequest.this;
		}
	}

}
