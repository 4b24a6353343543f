/*
 * Runs on the calling thread: it takes the database selection vector and passes only element 0 to
 * relayoutAroundItem on the active map view.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;
import java.util.Vector;

/**
 * Relayout the map around the first item of the current selection.
 */
public class RelayoutSelCommand extends ClientCommand
{

    // constructor
    public RelayoutSelCommand( BVCFactory factory, BVCFrame receiver)
    {
        super( factory, receiver, OPEN_DOCUMENT_COMMAND);
    }

    public void execute(Point atLocation)
    {
        Vector itemVector = getCurrentSelection().getDatabaseSelection();

        // A null or empty selection vector leaves the map unchanged, and selected items after the
        // first are ignored.
        if ( (itemVector != null) && (itemVector.size() > 0) )
            ((MapViewDirector)m_parentFrame.getActiveViewDirector()).getActiveMapView().relayoutAroundItem( itemVector.elementAt( 0) );
    }
}
