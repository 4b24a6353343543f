/*
 * Reports the node that owns a unit under the literal event code 52: the DRUnitID asked about, the
 * DRNodeInfo found and that node's device type info. It follows the same shape as
 * DatabaseGetNodeForPortEvent, with each value stored as given and returned by its own getter.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

public class
DatabaseGetNodeForUnitEvent
extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

	protected DRUnitID		m_id;

	protected DRNodeInfo		m_info;

	protected DTDeviceTypeInfo m_dti;



	//****
	// Public Instance Methods
	//****

	public DatabaseGetNodeForUnitEvent(
		DRUnitID			id,
		DRNodeInfo			info,
		DTDeviceTypeInfo	dti,
		ServerCmdResult 	cmdScope)
	{
		super (52, cmdScope);

		m_id	= id;
		m_info	= info;
		m_dti = dti;
	}

	public DRNodeInfo getInfo()
	{
		return m_info;
	}

	public DTDeviceTypeInfo getDeviceType()
	{
		return m_dti;
	}

	public DRUnitID getId()
	{
		return m_id;
	}



}
