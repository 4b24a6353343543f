package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.Collection;
import java.util.Iterator;

/**
 * FindMapItemByVLANIDRequest implements a FindRequest searching for map items
 * that have a given VLAN ID.
 * 
 */
public class FindMapItemByVLANIDRequest extends FindByVLANIDRequest
{
	/**
	 * Create a FindMapItemByVLANIDRequest.
	 * 
	 * @param vlanName
	 *            the VLAN name reported with each match.
	 * @param vlanID
	 *            the VLAN ID to find.
	 * @param vlanDBID
	 *            the VLAN database ID to find.
	 * @param filterOptions
	 *            options for filtering the find
	 */
	public FindMapItemByVLANIDRequest(String vlanName, DRDot1QVLANID vlanID,
			DRVLANID vlanDBID, OptionsVlanHandler filterOptions)
	{
		super(vlanName, vlanID, vlanDBID, filterOptions);
	}

	//--- FindByVLANIDRequest methods

	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemByVLANIDStrategy();
	}

	//--- FindMapItemByVLANIDStrategy

	class FindMapItemByVLANIDStrategy extends FindByVLANIDRequest.FindByVLANIDStrategy
	{
		/**
		 * This initialiser runs once per strategy, before the constructor body. The one lookup
		 * then serves every node this strategy reports.
		 */
		private DTDeviceTypesInterface m_dt = (DTDeviceTypesInterface) m_cf
				.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);

		public FindMapItemByVLANIDStrategy()
		{
			super();
		}

		public FindRequest getRequest()
		{
			return FindMapItemByVLANIDRequest.this;
		}

		protected void checkItemForMatches(DRItemID itemID, FindResultsHandler resultsHandler)
		{
			FindFilter filter = getRequest().getOptions().getFilter();
			// Only node IDs can match. Any other kind of item is ignored.
			if (itemID instanceof DRNodeID)
			{
				//	Get the node info in order to pass along if it is a match...
				//
				DRNodeID nodeId = (DRNodeID) itemID;
				DRNodeInfo nodeInfo = m_db.getNodeInfo(nodeId);
				// A node must exist in the database, pass the options' filter and be in the find
				// set. The VLAN name, not a node field, is reported as the matched text.
				if ((nodeInfo != null) && filter.accept(nodeInfo) && isNodeInFindSet(nodeInfo.getId()))
				{
					DTDeviceTypeInfo deviceType = m_dt.getDeviceType(nodeInfo.getSysObjectID());
					resultsHandler.foundNodeMatch(nodeInfo, deviceType, null, getVlanName());
				}
			}
		}

		/**
		 * A null find set means every node qualifies. Entries may be node IDs or node infos,
		 * compared by ID, and other entry types never match. The scan is linear for each node
		 * checked.
		 */
		private boolean isNodeInFindSet(DRItemID id)
		{
			Collection findSet = getRequest().getOptions().getFindSet();
			if (findSet == null)
			{
				return true;
			}
			Iterator it = findSet.iterator();
			while (it.hasNext())
			{
				Object item = it.next();
				if (item instanceof DRNodeID)
				{
					if (item.equals(id))
					{
						return true;
					}
				}
				else if (item instanceof DRNodeInfo)
				{
					DRNodeInfo nodeInfo = (DRNodeInfo) item;
					if (nodeInfo.getId().equals(id))
					{
						return true;
					}
				}
			}
			return false;
		}
	}

}
