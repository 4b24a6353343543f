package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.tools.rmon.RMONCommandInterface;

/**
 * Command to display the RMON table manager.
 */
public class DynamicManageRMONTablesCommand extends DynamicRMONCommand
{
	
	/************************************************************************
	 * Private 'constants'.
	 ************************************************************************/

	// The reference under which the command dispatcher stores our command.
	private static final String MANAGE_RMON_TABLES_COMMAND_REF = "MANAGERMONTABLESCOMMAND";
	
	
	/************************************************************************
	 * Construction.
	 ************************************************************************/

	/**
	 * Create a new manage RMON tables command.
	 */
	public DynamicManageRMONTablesCommand(final BVCFactory factory, final BVCFrame receiver)
	{
		// The reference must match the name under which the frame registered the command. The
		// final argument is passed unchanged to DynamicRMONCommand.
		super(factory, receiver, MANAGE_RMON_TABLES_COMMAND_REF, RMONCommandInterface.CONFIG_APPLICATION);
	}

}
