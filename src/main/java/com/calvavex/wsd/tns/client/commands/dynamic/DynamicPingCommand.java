package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

/**
 * A console command bound to the frame command registered as PINGCOMMAND. The cast fails if that
 * command is not a ClientCommand.
 */
public class DynamicPingCommand extends DynamicConsoleCommand {

    /** The reference to the PingCommand command object */
    private static final String PING_COMMAND_REF = "PINGCOMMAND";

    /**
     * Constructs a DynamicPingCommand
     */
    public DynamicPingCommand (BVCFactory factory, BVCFrame parent) {
	
	super (factory, parent);
    }

    
    /**
     * This returns a command to be associated with the action.
     * @return The command whose action is used
     */

    protected ClientCommand getConsoleCommand () {
	
	return (ClientCommand) m_parentFrame.getCommand (PING_COMMAND_REF);
    }

}
