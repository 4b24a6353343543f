package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Iterator;
import java.util.Vector;

/**
 *	FindMapItemBySoftwareVersionRequest implements a FindRequest searching for map
 *	items whose software version matches a regular expression.
 *
 */
public class FindMapItemBySoftwareVersionRequest
	extends FindRequestWithSingleRegularExpressionParameter
{
	/**
	 * pattern must not be null. A lone "*" becomes the match-all null.
	 */
	public FindMapItemBySoftwareVersionRequest(String pattern)
	{
		//	Replace wildcard with null, which is how the base class expects
		//	to get the wildcard pattern.
		//
		super((pattern.equals("*") ?  null : pattern), new FindMapItemOptions());
	}

	//--- FindRequestWithSingleRegularExpressionParameter methods

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemBySoftwareVersionStrategy();
	}

	//--- FindMapItemBySoftwareVersionStrategy

	class FindMapItemBySoftwareVersionStrategy
		extends FindMapItemStrategy
	{
		public FindMapItemBySoftwareVersionStrategy()
		{
			setRequestValid(initializeRegularExpression());
		}

		public void checkNodeForMatches(DRNodeInfo nodeInfo, FindResultsHandler resultsHandler)
		{
			//	Only the stack units' software versions are checked.
			//
			Vector units = m_db.getUnitsOnNode((DRNodeID)nodeInfo.getId());
			// A node without units is never reported, even for a blank pattern. The node's own
			// fields are never consulted.
			if (units != null)
			{
				//	Keep a list of the software versions we've reported to the
				//	handler so that we don't report duplicates for the same
				//	version.
				//
				Vector foundVersions = new Vector();

				//	Investigate version on each of the units...
				//	
				Iterator it = units.iterator();
				while (it.hasNext())
				{
					DRUnitID unitId = (DRUnitID)it.next();
					DRUnitInfo unitInfo = m_db.getUnit(unitId);
					if (unitInfo != null)
					{
						String version = unitInfo.getAgentVersion();
						// A unit is skipped if its version fails a non-blank pattern or was
						// already reported for this node. For example, units at "5.1", "5.1" and
						// "6.0" report only the first and third units.
						if ((!isBlank() && !doesStringMatchPattern(version)) || foundVersions.contains(version))
						{
							continue;
						}
						resultsHandler.foundNodeMatch(nodeInfo, getDeviceTypeInfo(nodeInfo), unitInfo, version);
						foundVersions.add(version);
					}
				}
			}
		}

		public FindRequest getRequest()
		{
			return FindMapItemBySoftwareVersionRequest.this;
		}
	}

}
