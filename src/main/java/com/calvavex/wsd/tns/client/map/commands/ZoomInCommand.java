/*
 * Zooms the active view of the receiving frame in and does nothing when no view is active.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;

import java.awt.Point;

/**
 * The "Zoom In" command - zooms in
 * 
 */

public class ZoomInCommand extends ClientCommand 
{
    /**
     * Keeps the receiving frame so that execute can ask it for the active view.
     */
    private BVCFrame cmdReceiver;


    /**
     * Constructor
     */
    public ZoomInCommand(BVCFactory factory, BVCFrame cmdReceiver)
    {
        // Registered as an ACTIVE_VIEW_COMMAND through ClientCommand.
        super(factory, cmdReceiver, ACTIVE_VIEW_COMMAND);
        this.cmdReceiver = cmdReceiver;
    }

    /**
     * Obligatory execute method.
     */
    public void execute(Point p)
    {
        MapView view = cmdReceiver.getActiveView();

        if (view != null)
        {
        	view.zoomIn();
        }

    }
}
