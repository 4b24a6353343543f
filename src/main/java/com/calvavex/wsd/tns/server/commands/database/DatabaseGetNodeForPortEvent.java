/*
 * Reports the node that owns a port under the literal event code 53: the DRPortID asked about, the
 * DRNodeInfo found and that node's device type info. Each value is stored as given and returned by
 * its own getter, so consumers get the query key back alongside the answer.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

public class
DatabaseGetNodeForPortEvent
extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

	protected DRPortID			m_id;

	protected DRNodeInfo		m_info;

	protected DTDeviceTypeInfo m_dti;



	//****
	// Public Instance Methods
	//****

	public DatabaseGetNodeForPortEvent(
		DRPortID				id,
		DRNodeInfo				info,
		DTDeviceTypeInfo		dti,
		ServerCmdResult cmdScope)
	{
		super (53, cmdScope);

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

	public DRPortID getId()
	{
		return m_id;
	}



}
