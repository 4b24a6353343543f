/*
 * Supplies the device events form of a dynamic link command: it builds an EventsDeviceCommand for
 * the given selection, initialises it through the base class, and finds the frame's registered
 * command by its key.
 */
package com.calvavex.wsd.tns.client.commands.map.dynamic;

import com.calvavex.wsd.tns.client.commands.EventsDeviceCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.util.Vector;

public class DynamicEventsDeviceCommand  extends DynamicLinkCommand
{
	private final static String EVENTS_DEVICE_COMMAND = "EVENTSDEVICECOMMAND";

	public DynamicEventsDeviceCommand(BVCFactory factory, BVCFrame parent) 
	{
	    super(factory, parent);
	}

	protected ClientCommand createNewCommand(Vector selection) 
	{
		EventsDeviceCommand edc = new EventsDeviceCommand(m_factory, m_parentFrame, selection);	
		initialiseCommand(edc);

		return edc;
	}
	
	protected Command getCommand()
	{
		return m_parentFrame.getCommand(EVENTS_DEVICE_COMMAND);
	}	

	/**
	 * Both flags answer false, so this command is reported valid for neither logical links nor VPN
	 * tunnels.
	 */
	protected boolean isValidCommandForLogicalLinks()
	{
		return false;
	}

	protected boolean isValidCommandForVPNTunnels()
	{
		return false;
	}
}
