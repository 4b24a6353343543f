/*
 * Toggles the display of link duplex symbols. The toggle starts on, and each execute flips it and
 * pushes the new state to the active view.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;

public class DuplexCommand extends PreferenceCommand 
{
	//--------------------
	//**	Methods
	//--------------------
	public void execute (Point atLocation)
	{
		MapView view = m_parentFrame.getActiveView ();

		setIsToggleOn (!getIsToggleOn ());

		// The current m_bRedraw is passed on this call and is then forced to true, so every later
		// toggle refreshes the views.
		view.showLinkDuplexSymbols (getIsToggleOn() ,m_bRedraw);

		// enable refreshing the views
		setRedraw (true);
	}
	
	//--------------------
	//**	Constructor
	//--------------------
	public DuplexCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super (cmdReceiver, sourceFrame, OPEN_DOCUMENT_COMMAND);
		setToggle (true);
		setIsToggleOn (true);
	}
	
}
