/*
 * Toggles the standard toolbar: the command starts in the on state, and each execute flips that
 * state and passes it to the frame's showToolbar.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.gui.CommandFrame;

import java.awt.Point;

public class ShowToolbarCommand extends ClientCommand
{
	private CommandFrame cmdReceiver;

	public ShowToolbarCommand( BVCFactory cmdFactory, BVCFrame cmdReceiver )
	{
		super( cmdFactory, cmdReceiver, APPLICATION_COMMAND );
		setToggle( true );
		setIsToggleOn( true );
		this.cmdReceiver = cmdReceiver;
	}
	
	public void execute( Point atLocation )
	{
		// The flip comes first, so the first execute hides the toolbar because the constructor
		// starts the toggle on.
		setIsToggleOn( ! getIsToggleOn() );
		cmdReceiver.showToolbar( "Standard Toolbar", getIsToggleOn() );
	}
}
