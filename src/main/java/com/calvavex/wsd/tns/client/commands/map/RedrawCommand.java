/*
 * Runs synchronously on the calling thread: it casts the frame's active view director to
 * MapViewDirector and asks that director's active map view to redraw.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;

/**
 * Redraws the MapView.
 */
public class RedrawCommand extends ClientCommand
{
    public RedrawCommand( BVCFactory factory, BVCFrame receiver)
    {
        super( factory, receiver, ACTIVE_VIEW_COMMAND);
    }

    public void execute(Point atLocation)
    {
        ((MapViewDirector)m_parentFrame.getActiveViewDirector()).getActiveMapView().redraw();
    }
}
