/*
 * Answers selection lookups for nodes, units and ports by delegating to a database component
 * fetched from the component factory when the provider is built. Most methods pass a single call
 * straight through. getFullNodeInfo instead assembles a node tree: it fetches the node, then its
 * units and each unit's ports. It turns each vector of IDs into a vector of info objects in place.
 */
package com.calvavex.wsd.tns.server.commands.selection;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.MapDatabaseInterface;

import java.util.Vector;

/**
 * MapDatabaseProvider specialises in retrieving selection information for the system. 
 */
public class MapDatabaseProvider implements MapDatabaseInterface
{
	private DBDatabaseAccessInterface m_db;
	
	public MapDatabaseProvider()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// The database component is looked up once here and used by every method of this provider.
		m_db = (DBDatabaseAccessInterface) cf.getComponent(
					"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	}
	
	public DRNodeInfo getFullNodeInfo(DRNodeID nodeID)
	{
		return buildFullNode((DRNodeInfo)m_db.getMapItem(nodeID));
	}

	/**
	 * Builds up a full NodeInfo object, filling in all fields details associated with a 
	 * node.
	 * @param nodeInfo
	 */
	private DRNodeInfo buildFullNode( DRNodeInfo nodeInfo)
	{
		// A node the database does not return stays null and is passed back as is.
		if(nodeInfo != null)
		{
			Vector units = m_db.getUnitsOnNode((DRNodeID)nodeInfo.getId());
			
			if (units != null)
			{
				for(int i = 0; i < units.size(); i++)
				{
					DRUnitID unitID = (DRUnitID)units.elementAt(i);
					DRUnitInfo unit = m_db.getUnit(unitID);
					// The vector is overwritten in place, so [unitID1, unitID2] becomes
					// [unitInfo1, unitInfo2] and ends up holding info objects rather than IDs.
					units.setElementAt(unit, i);
					
					// get ports on unit
					Vector ports = m_db.getPortsOnUnit(unitID);
					
					if (ports != null)
					{
						for(int j = 0; j < ports.size(); j++)
						{
							DRPortID portID = (DRPortID)ports.elementAt(j);
							DRPortInfo portinfo = m_db.getPort(portID);
							// Same in-place swap as for units: each port ID slot now holds that
							// port's info.
							ports.setElementAt(portinfo, j);
						}
					}
					unit.setPorts(ports);
				}
			}
			// A null units vector is stored unchanged when the node has no unit list.
			nodeInfo.setUnits(units);
		}
		return nodeInfo;
	}
	
	public DRNodeID getNodeID(DRMacAddress macAddr)
	{
		return m_db.getNodeID(macAddr);
	}
	
	public DRUnitInfo getUnit(DRUnitID unitID)
	{
		return m_db.getUnit(unitID);
	}
	
	public DRNodeID getNodeOfUnit(DRUnitID unitID)
	{
		return m_db.getNodeOfUnit(unitID);
	}

	public DRPortInfo getPort(DRPortID portID)
	{
		return m_db.getPort(portID);
	}

	public DRNodeID getNodeOfPort(DRPortID port)
	{
		// The cast assumes the device owning the port is a node.
		return (DRNodeID)m_db.getDeviceOfPort(port);
	}
}
