/*
 * Collects VLAN details for a GETVLANINFO request. The producer creates the event with its result,
 * then calls addVLANInfo once per VLAN, and consumers look entries up by their DRVLANID. Entries
 * live in a private map of nested VLANInfo records keyed by that ID, so adding the same ID twice
 * keeps only the later entry.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;

import java.util.HashMap;

public class DatabaseGetVLANInfoEvent extends DatabaseEvent
{

	private HashMap	m_vlanInfos	= new HashMap();

	public DatabaseGetVLANInfoEvent(ServerCmdResult result)
	{
		super(DatabaseEvent.GETVLANINFO, result);
	}

	public void addVLANInfo(DRVLANID mapID, int vlanID, String vlanName, DRNodeInfo[] routers)
	{
		m_vlanInfos.put(mapID, new VLANInfo(mapID, vlanID, vlanName, routers));
	}

	public String getVLANName(DRVLANID vlanMapID)
	{
		// An unknown ID leaves the name null, and getRoutersForVLAN behaves the same way for
		// routers.
		String name = null;
		VLANInfo vlanInfo = (VLANInfo) m_vlanInfos.get(vlanMapID);
		if (vlanInfo != null)
		{
			name = vlanInfo.getName();
		}
		return name;
	}

	public int getVLANID(DRVLANID vlanMapID)
	{
		// -1 is returned when no entry exists for the ID, so callers must tell it apart from a
		// stored VLAN number.
		int id = -1;
		VLANInfo vlanInfo = (VLANInfo) m_vlanInfos.get(vlanMapID);
		if (vlanInfo != null)
		{
			id = vlanInfo.getVLANID();
		}
		return id;
	}

	public DRNodeInfo[] getRoutersForVLAN(DRVLANID vlanMapID)
	{
		DRNodeInfo[] routers = null;
		VLANInfo vlanInfo = (VLANInfo) m_vlanInfos.get(vlanMapID);
		if (vlanInfo != null)
		{
			routers = vlanInfo.getRouters();
		}
		return routers;
	}

	private static class VLANInfo implements java.io.Serializable
	{
		DRVLANID	m_mapID;
		int			m_vlanID;
		String		m_name;
		DRNodeInfo[]	m_routers;

		VLANInfo(DRVLANID mapID, int vlanID, String vlanName, DRNodeInfo[] routers)
		{
			m_mapID = mapID;
			m_vlanID = vlanID;
			m_name = vlanName;
			m_routers = routers;
		}

		DRVLANID getMapID()
		{
			return m_mapID;
		}

		int getVLANID()
		{
			return m_vlanID;
		}

		String getName()
		{
			return m_name;
		}

		DRNodeInfo[] getRouters()
		{
			return m_routers;
		}
	}
}
