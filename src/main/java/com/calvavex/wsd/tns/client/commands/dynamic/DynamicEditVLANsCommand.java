package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.commands.EditVLANsCommand;
import com.calvavex.wsd.tns.client.commands.map.dynamic.DynamicLinkCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.util.Vector;

/**
 * VLAN editing entry for link selections. Logical links and VPN tunnels are excluded.
 */
public class DynamicEditVLANsCommand extends DynamicLinkCommand
{
	/************************************************************************
	 * Private 'constants'.
	 ************************************************************************/

	// The reference under which the command dispatcher stores our command.
	private static final String EDIT_VLANS_COMMAND_REF = "EDITVLANSCOMMAND";
 
	/**
	 * Constructor.
	 */
	public DynamicEditVLANsCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame);
	}
    
    
      // Implement DynamicLinkCommand.
	protected ClientCommand createNewCommand(final Vector sel)
	{
		// The command is built for the given selection and initialised before it is handed out.
		ClientCommand command = new EditVLANsCommand(m_factory, m_parentFrame, sel);
		initialiseCommand(command);
		return command;
	}
    
    // Implement DynamicLinkCommand.
	protected boolean isValidCommandForLogicalLinks()
	{
		return false;
	}

    // Implement DynamicLinkCommand.
	protected boolean isValidCommandForVPNTunnels()
	{
		return false;
	}
    
    // Implement DynamicLinkCommand
	protected Command getCommand()
	{
		// The reference must match the name under which the frame registered the command.
		return (m_parentFrame.getCommand(EDIT_VLANS_COMMAND_REF));
	}
	
    /**
	 * Command should not be disabled if the selection consists only of undiscovered subnets.
     */
	public int participateInPullRight(final Vector selObjList, final boolean notInCommonSubset) 
	{
		// Only a disabled result from the base class is overridden, and only for undiscovered
		// subnets.
		int ret = super.participateInPullRight(selObjList, notInCommonSubset);
		// A disabled command (2) becomes an enabled one (1).
		if (ret == 2 
                && isUndiscoveredSubnetsOnly(selObjList))
		{
		    ret = 1;
		}
		return  ret;
	}
}
