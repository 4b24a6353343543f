package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for feature elements that work on individual ports. Every port lookup goes through the
 * parent container's database.
 */
public abstract class ConfigurePortFeatureElement extends ConfigureFeatureElement {
	/** Returns the DRPortInfo with the given id or null if no such port is found. */
	protected DRPortInfo getPortInfo(DRPortID portId) {
		DBDatabaseAccessInterface dbInterface = m_parentContainer.getDatabase();
		return dbInterface.getPort(portId);
	}
	
	/** Returns an array of DRPortInfos for all ports on all units on the node associated with this ConfigureFeatureElement. 
	 * If no such ports are found, returns a zero-length array. */
	protected DRPortInfo[] getAllPorts() {
		DBDatabaseAccessInterface dbInterface = m_parentContainer.getDatabase();
		// If the unit list is null the loop is skipped and an empty array is returned, not an
		// exception.
		List units = dbInterface.getUnitsOnNode((DRNodeID)m_nodeInfo.getId());
		List portInfos = new ArrayList();
		if (units != null) {
			Iterator unitsIt = units.iterator();
			while (unitsIt.hasNext()) {
				DRUnitID unit = (DRUnitID)unitsIt.next();
				List ports = dbInterface.getPortsOnUnit(unit);
				if (ports != null) {
					Iterator portsIt = ports.iterator();
					while (portsIt.hasNext()) {
						DRPortID port = (DRPortID)portsIt.next();
						// Whatever getPort returns is added unchecked, so the result keeps one
						// entry per port id listed on each unit.
						portInfos.add(dbInterface.getPort(port));
					}
				}
			}
		}
		// The array is sized to the list, so it is zero-length when no ports were found.
		return (DRPortInfo[])portInfos.toArray(new DRPortInfo[portInfos.size()]);
	}
	
	/** Returns an array of DRPortInfos for all selected ports in the current m_selectedItems array. For
	 * convenience this method ignores all selected items which are not ports (ie. units). */
	protected DRPortInfo[] getSelectedPorts() {
		List portInfos = new ArrayList();
		for (int i = 0; i < m_selectedItems.length; i++) {
			DRItemID id = m_selectedItems[i];
			// item type 0 denotes a port
			if (id.getType() == 0) {
				DRPortInfo portInfo = getPortInfo((DRPortID)id);
				// Added unchecked, so the result keeps the same order and count as the selected
				// ports.
				portInfos.add(portInfo);
			}
		}
		return (DRPortInfo[])portInfos.toArray(new DRPortInfo[portInfos.size()]);
	}
	
	/** Returns the ifIndex associated with the given DRPortID (from the DRPortInfo for the port stored in the
	 * DB), or -1 if no such DRPortInfo is found. */
	protected int getIfIndex(DRPortID portId) {
		int ifIndex = -1;
		DRPortInfo portInfo = getPortInfo(portId);
		if (portInfo != null) {
			ifIndex = portInfo.getIfIndex();
		}
		return ifIndex;		
	}
	
	/** Generates the MAU MIB index from the ifIndex for the given port, if possible. Otherwise returns null. */
	protected String getMauIndex(DRPortID portId) {
		String mauIndex = null;
		int ifIndex = getIfIndex(portId);
		// -1 is getIfIndex's "not found" value, so a port whose stored ifIndex is -1 also gets no
		// MAU index.
		if (ifIndex != -1) {
			// simply <ifIndex>.1
			mauIndex = new StringBuffer().append(Integer.toString(ifIndex)).append(".1").toString();
		}
		return mauIndex;
	}
}
