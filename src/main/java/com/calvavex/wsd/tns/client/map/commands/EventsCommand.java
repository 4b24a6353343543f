/*
 * Opens the health manager's event browser with no selection argument, and does nothing when no
 * manager instance exists.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;
import java.util.Vector;

public class EventsCommand extends ClientCommand 
{
	public void execute(Point p) 
	{
		HealthClientManager hcl = HealthClientManager.getInstance();
		if (hcl != null)
			hcl.openEventBrowser();
	}
	
	public EventsCommand(BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super(cmdReceiver, sourceFrame, OPEN_DOCUMENT_COMMAND);
	}
	
	public boolean checkState()
	{
		// disable if empty view
		MapView tv = m_parentFrame.getActiveView();
		// Enabled only when there is an active view holding no sample maps. The selection plays no
		// part, unlike in the device and link variants.
		setEnabled(tv != null && 
				   !tv.containsSampleMaps());
		return true;
	}

}
