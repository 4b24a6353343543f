package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.commands.LaunchCommand;
import com.calvavex.wsd.tns.client.commands.LaunchSSHCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

import java.awt.Component;

public class DynamicSSHCommand extends DynamicLaunchCommand {

    private static final String SSH_COMMAND_REF = "SSHCOMMAND";

    public DynamicSSHCommand (BVCFactory factory, BVCFrame parent) {

	super (factory, parent);
    }
    
    protected LaunchCommand getLaunchCommand () {
	
	return (LaunchSSHCommand) m_parentFrame.getCommand (SSH_COMMAND_REF);
    }

    /**
     * The test capability is 0, and the single dependent capability is also 0.
     */
    protected int getTestCapability () {
	return 0;
    }

    protected int[] getDependentCapabilities () {

	int[] returnArray = new int[1];
	returnArray[0] = 0;
	return returnArray;
    }


    /**
     * If the SSH command line has not been set, return null here
     * instead of a menu.
     *
     * @see DynamicLaunchCommand 
     */
    public Component[] getDynamicMenu () {

	// An unset or empty SSH command line yields null rather than an empty array, so callers must
	// handle a null menu.
	String commandLine = LaunchSSHCommand.getSSHCommandLine();

	if (commandLine == null || commandLine.length() <= 0)
	    return null;

	/** We have an SSH command line. Build super class menu */
	return super.getDynamicMenu();
    }

}
