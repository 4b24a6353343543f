/*
 * Relays out the current map through a SwingWorker. execute shows a status message and starts the
 * worker; construct calls beginRelayoutCurrMap; finished calls endRelayoutCurrMap and ends the
 * status with signalOpEnd. The map view and frame are captured when execute runs, so switching
 * views during the work does not change which view is relaid out.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Point;

/**
 * Relayout the map currently in view.
 * Relayout is done in the background.
 */
public class RelayoutCommand extends ClientCommand
{
//
// instance data
//
    protected ResourceHandler m_cmdResources;

//
// constructor
//
    public RelayoutCommand( BVCFactory factory, BVCFrame receiver)
    {
        super( factory, receiver, OPEN_DOCUMENT_COMMAND);

        // The status message shown by execute comes from this bundle.
        m_cmdResources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/map/RelayoutCmd");
    }

//
// overridden methods
//
    public void execute(Point atLocation)
    {
        m_parentFrame.signalOpStart(Command.getResourceString(this,
            m_cmdResources, "IDS_LABEL_RELAYOUT_CURRMAP_STATUSMSG", true));

        RelayoutWorker worker = new RelayoutWorker(this, ((MapViewDirector)m_parentFrame.getActiveViewDirector()).getActiveMapView(), m_parentFrame);
        worker.startWorking();
    }

//
// class RelayoutWorker
//
    private static class RelayoutWorker extends SwingWorker
    {
    //
    // instance data
    //
        private MapView m_mapView;
        private BVCFrame m_frame;

    //
    // constructor
    //
        public RelayoutWorker(RelayoutCommand command, MapView mapView, BVCFrame frame) {
            this.command = command;
            m_mapView = null;
            m_frame = null;
            m_mapView = mapView;
            m_frame = frame;
        }

    //
    // overridden methods
    //
        public Object construct()
        {
            // The background step returns null because finished needs no result.
            m_mapView.beginRelayoutCurrMap();
            return null;
        }

        public void finished()
        {
            // Pairs with beginRelayoutCurrMap in construct and with signalOpStart in execute.
            m_mapView.endRelayoutCurrMap();
            m_frame.signalOpEnd();
        }

        private final RelayoutCommand command;
    }
}
