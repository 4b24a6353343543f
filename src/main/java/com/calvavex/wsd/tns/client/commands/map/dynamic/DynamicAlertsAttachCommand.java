/*
 * Supplies the alerts attach form of a dynamic link command: it builds an AlertsAttachCommand for
 * the given selection, initialises it through the base class, and finds the frame's registered
 * command by its key.
 */
package com.calvavex.wsd.tns.client.commands.map.dynamic;

import com.calvavex.wsd.tns.client.commands.AlertsAttachCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.util.Vector;

public class DynamicAlertsAttachCommand extends DynamicLinkCommand
{
	private final static String ALERTS_ATTACH_COMMAND = "ALERTSATTACHCOMMAND";

	public DynamicAlertsAttachCommand(BVCFactory factory, BVCFrame parent) 
	{
	    super(factory, parent);
	}

	protected ClientCommand createNewCommand(Vector selection) 
	{
		AlertsAttachCommand aac = new AlertsAttachCommand(m_factory, m_parentFrame, selection);	
		initialiseCommand(aac);
	
		return aac;
	}
	
	protected Command getCommand()
	{
		return m_parentFrame.getCommand(ALERTS_ATTACH_COMMAND);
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
