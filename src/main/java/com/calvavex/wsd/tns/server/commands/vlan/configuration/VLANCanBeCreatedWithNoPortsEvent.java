package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

/**
 * Event passed to the client to indicate whether a particular
 * VLAN can be created on a specific device,
 * even if the VLAN does not currently have any ports assigned to it.
 *
 */
public class VLANCanBeCreatedWithNoPortsEvent extends ServerEvent
{
	private DRNodeID m_device;
	private boolean m_canVLANBeCreatedWithNoPortMembership;
	
	/**
	 * Package-private, so only classes in this package create the event. The result code is always
	 * 0, and the answer travels only in the flag.
	 */
	VLANCanBeCreatedWithNoPortsEvent(DRNodeID device, boolean canVLANBeCreatedWithNoPortMembership)
	{
		super(new ServerCmdResult(ServerCmdResult.SUCCESS));
		m_device = device;
		m_canVLANBeCreatedWithNoPortMembership = canVLANBeCreatedWithNoPortMembership;
	}
	
	/**
	 * Returns the device.
	 * @return DRNodeID The device.
	 */
	public DRNodeID getDevice()
	{
		return m_device;
	}
	
	/**
	 * Indicates whether the VLAN can be created
	 * on the device with no port membership
	 *
	 * @return boolean True if the VLAN can be created with no port membership
	 */	
	public boolean canVLANBeCreatedWithNoPortMembership()
	{
		return m_canVLANBeCreatedWithNoPortMembership;
	}
}
