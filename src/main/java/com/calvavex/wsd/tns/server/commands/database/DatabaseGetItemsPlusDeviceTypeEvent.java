/*
 * Returns two results from a query, a Vector of map item info and a Vector of device type info,
 * both stored as the caller passed them. createTypeDetails builds an empty ItemDT that a producer
 * fills with a node ID and two device type records.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.Vector;

public class
DatabaseGetItemsPlusDeviceTypeEvent
extends DatabaseEvent
{
	//****
	// Type Declarations
	//****

	public class ItemDT implements java.io.Serializable
	{
		//****
		// Instance Initializations
		//****

		public DRNodeID		m_itemID		= null;

		public DTDeviceTypeInfo	m_typeInfo		= null;

		public DTDeviceTypeInfo	m_familyTypeInfo	= null;
	}



	//****
	// Instance Declarations
	//****

	private Vector		m_infoList;

	private Vector		m_deviceTypeList;



	//****
	// Public Instance Methods
	//****

	public DatabaseGetItemsPlusDeviceTypeEvent(
		Vector		mapInfoList,
		Vector		deviceTypeList,
		ServerCmdResult	cmdResult)
	{
		super (22, cmdResult);

		m_infoList	= mapInfoList;
		m_deviceTypeList= deviceTypeList;
	}

	public Vector getInfoList()
	{
		return m_infoList;
	}

	public Vector getTypeInfoList()
	{
		return m_deviceTypeList;
	}

	public ItemDT
	createTypeDetails()
	{
		// ItemDT is an inner, non-static class, so it can only be created through an event
		// instance like this one, and each ItemDT keeps a reference to the event that made it.
		return (new ItemDT());
	}
}
