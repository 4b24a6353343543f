/*
 * Plugs the frame's telnet launch command and its capability values into the launch base.
 */
package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.commands.LaunchCommand;
import com.calvavex.wsd.tns.client.commands.LaunchTelnetCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

public class DynamicTelnetCommand extends DynamicLaunchCommand {

    private static final String TELNET_COMMAND_REF = "TELNETCOMMAND";

    public DynamicTelnetCommand (BVCFactory factory, BVCFrame parent) {
	
	super (factory, parent);
    }
    
    protected LaunchCommand getLaunchCommand () {
	
	// Throws ClassCastException if a different command type is registered under this reference.
	return (LaunchTelnetCommand) m_parentFrame.getCommand (TELNET_COMMAND_REF);
    }
    
    protected int getTestCapability () {
	return 2;
    }

    protected int[] getDependentCapabilities () {

	// A fresh one-element array is built on each call, so changes made by a caller do not carry
	// over.
	int[] returnArray = new int[1];
	returnArray[0] = 4;
	return returnArray;
    }
}
