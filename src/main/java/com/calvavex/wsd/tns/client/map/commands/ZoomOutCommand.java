/*
 * Zooms the parent frame's active view out and does nothing when no view is active.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;

/**
 * The "Zoom Out" command - Zooms out in a view
 */

public class ZoomOutCommand extends ClientCommand 
{

    /**
     * Constructor
     */
    public ZoomOutCommand(BVCFactory factory, BVCFrame cmdReceiver)
    {
        // Registered as an ACTIVE_VIEW_COMMAND through ClientCommand, with the receiving frame
        // kept as m_parentFrame.
        super(factory, cmdReceiver, ACTIVE_VIEW_COMMAND);
    }

    /**
     * Obligatory execute method.
     */
    public void execute(Point p)
    {
        MapView view = m_parentFrame.getActiveView();


        if (view != null)
        {
        	view.zoomOut();
        }
        
    }
}
