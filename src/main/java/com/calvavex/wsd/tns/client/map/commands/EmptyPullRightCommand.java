/*
 * A placeholder command that does nothing when executed. The constructor disables it, every
 * checkState disables it again, and it never takes part in a pull-right menu.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;
import java.util.Vector;

public class EmptyPullRightCommand extends ClientCommand
{
	public void execute (Point atLocation)
	{
		//**	placeholder entry, nothing to do
	}

	public EmptyPullRightCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super (cmdReceiver, sourceFrame, PLACEBO_COMMAND);		//	EMPTY_PULL_RIGHT= 13;
		// Starts disabled so that the placeholder entry shows greyed out from the beginning.
		setEnabled (false);
	}
	
	//**-----------------------------------------------------------------------
	public int participateInPullRight (Vector selectedObjects, boolean canEnableState)
	{
		return PULL_RIGHT_PARTICIPATE_NO;	//	PullRightIF.ABSENT;
	}
	
	//**-----------------------------------------------------------------------
	public boolean checkState ()
	{
		// Disabled again here so that no state check can ever turn the placeholder on.
		setEnabled (false);
		return true;
	}

}
