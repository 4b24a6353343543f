/*
 * Declares the map database lookups that selection items use: node records by node ID or by MAC
 * address, and unit and port records together with the node that owns each.
 */
package com.calvavex.wsd.tns.server.framework.datarep.selection;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

public interface MapDatabaseInterface {

	public DRNodeInfo getFullNodeInfo(DRNodeID nodeID);
	/**
	 * NodeItem treats a null result here as a MAC that is missing from the current map.
	 */
	public DRNodeID getNodeID(DRMacAddress macAddress);
	
	public DRUnitInfo getUnit(DRUnitID unitID);
	public DRNodeID getNodeOfUnit(DRUnitID drUnitID);
	
	public DRPortInfo getPort(DRPortID portID);
	public DRNodeID getNodeOfPort(DRPortID portID);
}
