/*
 * Moves the active map view up, with the command enabled only when there is an active view
 * director that accepts it.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;

public class UpCommand extends ClientCommand 
{
	public UpCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, ENABLED_ON_DEMAND_COMMAND);
	}

	public void execute(Point atLocation)
	{
		MapViewDirector mvd = (MapViewDirector)m_parentFrame.getActiveViewDirector();
    	mvd.getActiveMapView().up();
	}
	
	public boolean checkState()
	{
		// Enabled by default; cleared when there is no active view director or it rejects this
		// command, and setEnabled updates menu and toolbar with the result.
		boolean isEnabled = true;

        NetworkViewDirector active
            = m_parentFrame.getActiveViewDirector();

		// Check the view is ok
		if(active == null || !active.checkCommandState(this))
			isEnabled=false;
		
		//set menu/toolbar
		setEnabled(isEnabled);
		
		return isEnabled;
	}
}
