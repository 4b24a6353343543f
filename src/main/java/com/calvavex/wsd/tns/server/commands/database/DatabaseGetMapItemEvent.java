/*
 * Bundles a map item lookup under the literal event code 2: the requested DRMapItemID, the
 * DRMapItemInfo found, a type string and the item's device type info. Each value is stored as
 * passed and exposed by its own getter, so the ID a consumer reads back is the one the producer
 * supplied.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

public class DatabaseGetMapItemEvent extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

	protected DRMapItemID		m_id;

	protected DRMapItemInfo		m_info;

	/**
	 * Type as a plain string, kept alongside the structured device type info in m_dti.
	 */
	protected String m_type;
	protected DTDeviceTypeInfo m_dti;



	//****
	// Public Instance Methods
	//****

	public DatabaseGetMapItemEvent(
		DRMapItemID		id,
		DRMapItemInfo	info,
		String			type,
		DTDeviceTypeInfo dti,
		ServerCmdResult	cmdScope)
	{
		super (2, cmdScope);

		m_id	= id;
		m_info	= info;
		m_type = type;
		m_dti = dti;
	}

	public DRMapItemInfo getInfo()
	{
		return m_info;
	}

	public DRMapItemID getId()
	{
		return m_id;
	}
	
	public String getType()
	{
		return m_type;
	}

	public DTDeviceTypeInfo getDeviceTypeInfo()
	{
		return m_dti;
	}
}
