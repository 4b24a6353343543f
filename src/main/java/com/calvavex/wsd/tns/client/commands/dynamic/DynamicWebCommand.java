/*
 * Plugs the frame's web launch command and its capability values into the launch base; the two
 * values are the telnet command's pair swapped.
 */
package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.commands.LaunchCommand;
import com.calvavex.wsd.tns.client.commands.LaunchWebCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

public class DynamicWebCommand extends DynamicLaunchCommand {

    private static final String WEB_COMMAND_REF = "WEBCOMMAND";

    public DynamicWebCommand (BVCFactory factory, BVCFrame parent) {
	
	super (factory, parent);
    }
    
    protected LaunchCommand getLaunchCommand () {
	
	// Throws ClassCastException if another command type is registered under this key.
	return (LaunchWebCommand) m_parentFrame.getCommand (WEB_COMMAND_REF);
    }

    protected int getTestCapability () {
	return 4;
    }

    protected int[] getDependentCapabilities () {

	int[] returnArray = new int[1];
	returnArray[0] = 2;
	return returnArray;
    }
}
