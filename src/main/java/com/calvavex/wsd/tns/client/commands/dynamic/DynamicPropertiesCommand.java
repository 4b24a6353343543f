package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.commands.PropertiesCommand;
import com.calvavex.wsd.tns.client.commands.map.dynamic.DynamicLinkCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.util.Vector;

/** 
 * A dynamic PROPERTIES command menu item. This is used to create a menu item in a popup menu like 
 * "PROPERTIES..." of which can operate on many objects of the same type.
 *
 * @see DynamicLinkCommand
 */
public class DynamicPropertiesCommand extends DynamicLinkCommand {

    private static final String PROPERTIES_COMMAND_REF = "PROPERTIESCOMMAND";
    
    public DynamicPropertiesCommand (BVCFactory factory, BVCFrame parent) {
	
	super (factory, parent);
    }

    /**
     * Builds a fresh PropertiesCommand for the given selection on each call. The superclass
     * initialises it before it is returned.
     */
    protected ClientCommand createNewCommand (Vector sel) {

	PropertiesCommand pc = new PropertiesCommand (m_factory, m_parentFrame, sel);
	initialiseCommand (pc);
	return pc;
    }

    protected Command getCommand () {
	return m_parentFrame.getCommand (PROPERTIES_COMMAND_REF);
    }

    /**
     * Properties are offered for logical links and VPN tunnels, while the RMON commands return
     * false for both.
     */
    protected boolean isValidCommandForLogicalLinks () {
	return true;
    }
    
    protected boolean isValidCommandForVPNTunnels () {
	return true;
    }
}
