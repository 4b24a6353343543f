package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.awt.Point;

/*
	class GotoMapitemCommand
	
	Tells the active view to go to a specific map item, which is requested via a menu item. 
	This command is used to create a menu from a list of all matching maps within an atlas, 
	and allows you to go directly to those maps.
*/
public class GotoMapitemCommand extends ClientCommand
{
	protected DRItemID	m_id;
	
    /**
     * Does nothing until setItemID has supplied an ID, or when the active view finds no object
     * with that ID.
     */
    public void execute(Point location)
    {	
    	if (m_id == null)
    	{
    		return;
    	}
    	
	    MapView activeView = m_parentFrame.getActiveView();
	    GNetObject	 obj = activeView.findObject(m_id, true);
	    
	    if (obj != null)
	    {
		    activeView.gotoObject(obj);
	    }
    }
    
    public GotoMapitemCommand(BVCFactory cmdFact, BVCFrame parentFrame)
    {
	    super(cmdFact, parentFrame, 4, false);
    }
    
    /**
     * Sets the item the next execute goes to; until it is called, execute returns at once.
     */
    public void setItemID(DRItemID id)
    {
    	m_id = id;
    }
}
