/*
 * Supplies the what's wrong form of a dynamic link command: it builds an
 * EventsDeviceWhatsWrongCommand for the given selection, initialises it through the base class,
 * and finds the frame's registered command by its key.
 */
package com.calvavex.wsd.tns.client.commands.map.dynamic;

import com.calvavex.wsd.tns.client.commands.EventsDeviceWhatsWrongCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.util.Vector;

public class DynamicEventsDeviceWhatsWrongCommand extends DynamicLinkCommand
{
	private final static String WHATS_WRONG_COMMAND = "WHATSWRONGCOMMAND";

	public DynamicEventsDeviceWhatsWrongCommand(BVCFactory factory, BVCFrame parent) 
	{
	    super(factory, parent);
	}

	protected ClientCommand createNewCommand(Vector selection)
	{
		EventsDeviceWhatsWrongCommand wwc = new EventsDeviceWhatsWrongCommand(m_factory, m_parentFrame, selection);
		initialiseCommand(wwc);

		return wwc;
	}

	protected Command getCommand()
	{
		return m_parentFrame.getCommand(WHATS_WRONG_COMMAND);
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
