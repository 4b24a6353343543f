/*
 * Supplies the advanced stress form of a dynamic link command: it builds an AdvancedStressCommand
 * for a given selection, initialises it through the base class, and finds the frame's registered
 * command by its key.
 */
package com.calvavex.wsd.tns.client.commands.map.dynamic;

import com.calvavex.wsd.tns.client.commands.AdvancedStressCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.util.Vector;

public class DynamicAdvancedStressCommand extends DynamicLinkCommand
{
	private final static String ADVANCED_STRESS_COMMAND = "ADVANCEDSTRESSCOMMAND";

	public DynamicAdvancedStressCommand(BVCFactory factory, BVCFrame parent) 
	{
	    super(factory, parent);
	}

	protected ClientCommand createNewCommand(Vector selection) 
	{
		AdvancedStressCommand asc = new AdvancedStressCommand(m_factory, m_parentFrame, selection);	
		initialiseCommand(asc);

		return asc;
	}
	
	protected Command getCommand()
	{
		return m_parentFrame.getCommand(ADVANCED_STRESS_COMMAND);
	}	

	/**
	 * Answers false for logical links but true for VPN tunnels, unlike the alerts and events
	 * forms.
	 */
	protected boolean isValidCommandForLogicalLinks()
	{
		return false;
	}
	
	protected boolean isValidCommandForVPNTunnels()
	{
		return true;
	}
}
