/*
 * Zooms out the current map view of the active view director; registered as an active-view
 * command.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;

public class ZoomOutCommand extends ClientCommand 
{   
    public ZoomOutCommand(BVCFactory factory, BVCFrame receiver)
    {
        super(factory, receiver, ACTIVE_VIEW_COMMAND);
    }
    
    public void execute(Point atLocation)
    {
		// The cast requires the active view director to be a MapViewDirector.
		MapViewDirector mvd = (MapViewDirector)m_parentFrame.getActiveViewDirector();
    	mvd.getActiveMapView().zoomOut();
    }
    
   
}
