package com.calvavex.wsd.tns.server.models.sizing.layer4;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCacheTableEntry;
import com.calvavex.wsd.tns.server.framework.datarep.DRLayer4Info;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;

import java.util.Vector;

/**
 * NMLayer4RedirectionSizing - Implements the L4 redirection functionality
 * for the Layer4RedirectionModels.
 *
 * @see com.calvavex.wsd.tns.server.models.sizing.layer4
 */
public class NMLayer4RedirectionSizing implements
					NMLayer4RedirectionSizingConsts,
					NMLayer4RedirectionInterface
{

    /**
     * Adds all required attributes to the initial poll request for
     * determining whether the Layer4 Redirection function is enabled or not.
     *
     * @param req Initial poll request
     */
    public void createMainPollReq(NWRequest req)
    {
	// A null request is ignored and no attributes are added.
	if (req != null) {
	    req.addAttribute(CACHE_REDIRECTION_STATUS, -1,
		TABLE_INDEX,
		null, 0);
	    req.addAttribute(CACHE_ROW_STATUS, -1,
		TABLE_INDEX,
		null, 0);
	    req.addAttribute(FREE_CACHE_ENTRIES, 0,
		TABLE_INDEX,
		null, 0);
	}
    }

    /**
     * Extract for the Layer4 Redirection information from
     * the main poll response and fill in a DRLayer4Info object in
     * nodeInfo
     *
     * @param response The main poll response
     * @param db The Database interface
     * @param nodeInfo The nodes information block
     * @param parentContainer The sizing model of the device
     */
    public void extractInfoFromMainPollResponse(NWRequest response,
    						DBDatabaseAccessInterface db,
			DRNodeInfo nodeInfo,
			NMModel parentContainer)
    {
	NWValueInfo valInfo = new NWValueInfo();
	DRLayer4Info l4Info = new DRLayer4Info(false, false, 0);
	Vector cacheEntries = new Vector();
	String index = "";
	String tmpIndex = "";
	String IPAddr = "";
	int rowStat  = 0;
	int redirStat = 0;
	String agentV = null;

	CFComponentFactory cf = CFComponentFactory.getComponentFactory();
	DTDeviceTypesInterface dt =
	    (DTDeviceTypesInterface) cf.getComponent(
		"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
	NMSizingInterface sizingIf = (NMSizingInterface)
	    parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "*");

	DTDeviceTypeInfo dti = dt.getDeviceType(nodeInfo.getSysObjectID());
	String minAgentV = dti.getL4RedirVersion();
	DRUnitInfo[] units = sizingIf.getUnitsInfo();

	// If the box is stacked, ensure that only
	// the units that supports L4 have it enabled.
	if (units != null && units.length > 1)
	    minAgentV = getStackwideL4Redir(nodeInfo, units, dt);

	boolean sameAgentVer = true;

	// Nothing is written to nodeInfo or the database unless a minimum L4 version is known. An
	// empty version, as returned for a stack with a unit lacking L4, skips all of this.
	if (dti.isFieldSet(minAgentV) && minAgentV.length() > 0) {
	    // An upgrade is assumed to be required until the agent version check below clears it.
	    l4Info.setL4AgentUpgradeReq(true);

	    if (units != null) {
		if (units.length == 1) {
		    DRUnitInfo unit = units[0];
		    if (unit != null)
			agentV = unit.getAgentVersion();
		} else if (units.length > 1) {
		    // Each later unit is compared with the first unit's version. One mismatch, e.g. "2.0",
		    // "2.0", "2.1", keeps the upgrade flag set.
		    for (int x = 0; x < units.length; x ++) {
			DRUnitInfo unit1 = null;
			DRUnitInfo unit2 = null;

			unit1 = units[x];
			if ((x + 1) < units.length)
			    unit2 = units[x + 1];

			if (unit2 != null) {
			    if (x == 0)
				agentV = unit1.getAgentVersion();

			    String agent2 = unit2.getAgentVersion();

			    if (agentV.compareTo(agent2) != 0)
				sameAgentVer = false;
			}
		    }
		}
	    }

	    // Versions compare numerically by dotted part, so the agent passes when it equals or is
	    // newer than the minimum (compareVersions gives -1 when the first is newer). The OR keeps
	    // the other capability bits.
	    if (sameAgentVer && agentV != null && (
		VersionUtils.compareVersions(agentV, minAgentV) == 0 ||
		VersionUtils.compareVersions(agentV, minAgentV) < 0)) {

		int cap = nodeInfo.getCapabilities();
		cap |= 0x40;
		nodeInfo.setCapabilities(cap);
		l4Info.setL4AgentUpgradeReq(false);
	    }

	    // The row status and redirection status columns are walked with separate cursors and
	    // paired by order. Each row index is stored as the cache IP address. If the redirection
	    // column ends first, -1 is stored.
	    while (response.nextGoodValue(CACHE_ROW_STATUS, 0, index, valInfo)) {
	        index = valInfo.getIndex();
		IPAddr = index;
	    	rowStat = ((NWInteger)valInfo.getRawValue()).getInt();

		if (response.nextGoodValue(CACHE_REDIRECTION_STATUS,
			    0, tmpIndex, valInfo)) {
		    tmpIndex = valInfo.getIndex();
		    redirStat = ((NWInteger)valInfo.getRawValue()).getInt();
		} else {
		    redirStat = -1;
		}

		l4Info.addCacheTableEntry(IPAddr, redirStat, rowStat);
	    }

	    // If the value is absent, the free count keeps its constructed value. A value that is
	    // present but null gives -1.
	    if (response.getValue(FREE_CACHE_ENTRIES, 0, "0", valInfo)) {
		NWInteger nint = (NWInteger)valInfo.getRawValue();
		if (nint != null)
		    l4Info.setFreeCacheEntries(nint.getInt());
		else
		    l4Info.setFreeCacheEntries(-1);
	    }

	    cacheEntries = l4Info.getCacheTableEntryVector();
	    // Redirection counts as enabled only if the table is non-empty and no entry has redirect
	    // status 1. For example, statuses 2 and -1 stay enabled, but 2 and 1 do not.
	    l4Info.setL4RedirectionEnabled(true);

	    if (cacheEntries.size() != 0) {
		for (int i = 0; i < cacheEntries.size(); i ++) {
		    DRCacheTableEntry cte =
			(DRCacheTableEntry) cacheEntries.elementAt(i);
		    if (cte.getRedirectStatus() == 1) {
			l4Info.setL4RedirectionEnabled(false);
		    }
		}
	    } else {
		l4Info.setL4RedirectionEnabled(false);
	    }

	    nodeInfo.setLayer4Info(l4Info);

	    // With no database, the node is updated in memory only.
	    if (db != null)
		db.setMapItem(nodeInfo);
	}
    }

	/**
	 * Returns the chassis version if any unit type is unknown, and "" if any unit has no L4
	 * version. Otherwise it returns the highest version string: "1.2" and "2.10" give
	 * "2.10". Unparseable versions count as 0, so an all-unparseable stack gives "0.0", which still
	 * passes the caller's non-empty check.
	 */
	private String getStackwideL4Redir(DRNodeInfo nodeInfo,
									   DRUnitInfo[] units,
									   DTDeviceTypesInterface dt)
	{
		String stackVer = "0.0";
		for (int i = 0; i < units.length; i++) {
			DTDeviceTypeInfo dti = dt.getDTFromUnitType(units[i].getStackUnitType());

			if (dti == null) {
				// Something went wrong:  use chassis DT
				dti = dt.getDeviceType(nodeInfo.getSysObjectID());

				return dti.getL4RedirVersion();
			}

			String strThisVer = dti.getL4RedirVersion();
			if (strThisVer.equals("")) {
				// This unit does not implement layer 4 redirect then
				// the stack does not implement it either.
				return strThisVer;
			}

			// Else, choose the highest layer 4 redirect version of
			// the stack.
			stackVer = (VersionUtils.compareVersions(strThisVer, stackVer) < 0) ? strThisVer : stackVer;
		}

		return stackVer;
	}
}
