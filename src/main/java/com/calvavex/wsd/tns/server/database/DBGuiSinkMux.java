package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

import java.util.Vector;

/**
 * Passes each GUI database event on to every entry in m_sinks and hands itself in as the mux
 * argument. Sinks of this kind are registered under the name "GUI Sink".
 */
public class DBGuiSinkMux extends CFSinkMultiplexer
{
    /**
     * Sink name that the GUI sinks are registered under.
     */
    public final static String DB_GUI_SINK = "GUI Sink" ;

    /**
     * Creates the GUI sink multiplexer.
     */
    DBGuiSinkMux( CFComponentFactory cf, CMCommandQueue q, CFFinishedInterface client )
    {
        super( cf, DB_GUI_SINK, q, client ) ;
    }

    /**
     * Called when a map has been added to or deleted from the database.
     */
    public void mapChanged()
    {
        for( int i = 0 ; i < m_sinks.size() ; i++ )
        {
            ( ( DBGuiSinkInterface )m_sinks.elementAt( i ) ).mapChanged( this ) ;
        }
    }

    /**
     * Called when map item names have changed.
     */
    public void mapItemNameChanged( Vector changeList )
    {
        for( int i = 0 ; i < m_sinks.size() ; i++ )
        {
            ( ( DBGuiSinkInterface )m_sinks.elementAt( i ) ).mapItemNameChanged( this, changeList ) ;
        }
    }

    /**
     * Called when the sysObjectID of nodes has changed.
     */
    public void nodeSysOidChanged( Vector changeList )
    {
        for( int i = 0 ; i < m_sinks.size() ; i++ )
        {
            ( ( DBGuiSinkInterface )m_sinks.elementAt( i ) ).nodeSysOidChanged( this, changeList ) ;
        }
    }

    /**
     * Called when the ports of links have changed.
     */
    public void linkPortsChanged( Vector changeList, Vector endAList, Vector endZList )
    {
        for( int i = 0 ; i < m_sinks.size() ; i++ )
        {
            ( ( DBGuiSinkInterface )m_sinks.elementAt( i ) ).linkPortsChanged( this, changeList, endAList, endZList ) ;
        }
    }
}
