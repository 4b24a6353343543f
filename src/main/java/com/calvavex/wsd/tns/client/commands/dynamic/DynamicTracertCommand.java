package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

/** 
 * This class creates a dynamic tracert command that associates with TracertCommand.
 *
 * @see com.calvavex.wsd.tns.client.commands.dynamic.DynamicConsoleCommand
 * @see com.calvavex.wsd.tns.client.map.common.DynamicCommand
 */
public class DynamicTracertCommand extends DynamicConsoleCommand {

    /** The reference to the TracertCommand command object */
    private static final String TRACERT_COMMAND_REF = "TRACERTCOMMAND";
    
    /**
     * Constructs a DynamicTracertCommand
     */
    public DynamicTracertCommand (BVCFactory factory, BVCFrame parent) {
	
	super (factory, parent);
    }

    /**
     * This returns a command to be associated with the action.
     * @return The command whose action is used
     */
    protected ClientCommand getConsoleCommand () {
	
	// Looked up by name on every call, so it reflects whatever the frame holds under
	// TRACERTCOMMAND. The cast fails if that is not a ClientCommand.
	return (ClientCommand) m_parentFrame.getCommand (TRACERT_COMMAND_REF);
    }
}
