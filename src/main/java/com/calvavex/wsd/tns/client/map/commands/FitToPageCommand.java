/*
 * Returns the active map view to its top level by calling home on it. Does nothing when the frame
 * has no active view.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;

public class FitToPageCommand extends ClientCommand
{
	public void execute (Point atLocation)
	{
		MapView view = m_parentFrame.getActiveView ();
		
		// Without an active view there is nothing to reposition, so the call is skipped.
		if (view != null)
			view.home ();	//	go all the way to the top
	}
	
	public FitToPageCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super (cmdReceiver, sourceFrame, OPEN_DOCUMENT_COMMAND);
	}

}
