/*
 * Carries the result of an inferred-VLAN lookup as a table of per-VLAN records keyed by DRVLANID.
 * The producer calls addVLANInfo once per VLAN, and consumers then ask for the name, numeric ID,
 * configured nodes or routers using the same DRVLANID. A key that was never added gives null, or
 * -1 for the numeric ID.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;

import java.util.HashMap;

public class DatabaseGetInferredVLANInfoEvent extends DatabaseEvent 
{
	/**
	 * Holds the five values given to addVLANInfo. The arrays are kept by reference, so later
	 * changes the caller makes to them show through the getters.
	 */
	private static class VLANInfo implements java.io.Serializable
	{
		DRVLANID m_mapID;
		int m_vlanID;
		String m_name;
		DRNodeInfo[] m_whereVLANIsConfigured;
		DRNodeInfo[] m_routers;
		
		VLANInfo(	DRVLANID mapID, 
					int vlanID,
					String vlanName,
					DRNodeInfo[] whereVLANIsConfigured, 
					DRNodeInfo[] routers)
		{
			m_mapID		= mapID;
			m_vlanID	= vlanID;
			m_name		= vlanName;
			m_whereVLANIsConfigured	= whereVLANIsConfigured;
			m_routers	= routers;
		}
		
		DRVLANID getMapID() { return m_mapID; }
		
		int getVLANID() { return m_vlanID; }
		
		String getName() { return m_name; }
		
		DRNodeInfo[] getNodesWhereVLANIsConfigured() { return m_whereVLANIsConfigured; }
		
		DRNodeInfo[] getRouters() { return m_routers; }
	}
	
	/**
	 * Raw map from DRVLANID to VLANInfo; lookups depend on DRVLANID's equals and hashCode.
	 */
	private HashMap m_vlanInfos = new HashMap();
	
	public DatabaseGetInferredVLANInfoEvent(ServerCmdResult result) 
	{
		super(DatabaseEvent.GETINFERREDVLANINFO, result);
	}

	public void addVLANInfo(DRVLANID mapID, 
							int vlanID, 
							String vlanName,
							DRNodeInfo[] whereVLANIsConfigured, 
							DRNodeInfo[] routers)
	{
		// A second call with an equal mapID replaces the earlier record, so only the last one for
		// each VLAN is kept.
		m_vlanInfos.put(mapID, new VLANInfo(mapID, vlanID, vlanName, whereVLANIsConfigured, routers));
	}
	
	public String getVLANName(DRVLANID vlanMapID)
	{
		String name = null;
		VLANInfo vlanInfo = (VLANInfo)m_vlanInfos.get(vlanMapID);
		if (null != vlanInfo)
		{
			name = vlanInfo.getName();
		}
		
		return name;
	}
	
	public int getVLANID(DRVLANID vlanMapID)
	{
		// -1 marks an unknown mapID, so a VLAN stored with ID -1 reads the same as a missing one.
		int id = -1;
		VLANInfo vlanInfo = (VLANInfo)m_vlanInfos.get(vlanMapID);
		if (null != vlanInfo)
		{
			id = vlanInfo.getVLANID();
		}
		
		return id;
	}
	
	public DRNodeInfo[] getNodesWhereVLANIsConfigured(DRVLANID vlanMapID)
	{
		DRNodeInfo[] nodes = null;
		VLANInfo vlanInfo = (VLANInfo)m_vlanInfos.get(vlanMapID);
		if (null != vlanInfo)
		{
			nodes = vlanInfo.getNodesWhereVLANIsConfigured();
		}
		
		return nodes;
	}
	
	public DRNodeInfo[] getRoutersForVLAN(DRVLANID vlanMapID)
	{
		DRNodeInfo[] routers = null;
		VLANInfo vlanInfo = (VLANInfo)m_vlanInfos.get(vlanMapID);
		if (null != vlanInfo)
		{
			routers = vlanInfo.getRouters();
		}
		
		return routers;
	}
}
