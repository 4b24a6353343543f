package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

import java.util.Iterator;

/**
 * Passes each database event on to every entry in m_sinks and hands itself in as the mux argument.
 * Each sink therefore knows which dispatcher called it.
 */
public class DBChangeSinkMux extends CFSinkMultiplexer
{
    /**
     * Creates the change sink multiplexer.
     *
     */
    DBChangeSinkMux( CFComponentFactory cf, CMCommandQueue q, CFFinishedInterface client )
    {
        // Uses DBDatabaseAccessInterface.DB_CHANGE_SINK as the sink name. Sinks of this kind are
        // grouped under that string.
        super( cf, DBDatabaseAccessInterface.DB_CHANGE_SINK, q, client ) ;
    }

    /*
    * Called when a database has been opened
    *
    * @param 	boolean created	True if the database was created
    */
    public void databaseOpened( boolean created, int result, String filenameOpened )
    {
        // Every entry of m_sinks is cast to DBChangeSinkInterface. An element of any other type
        // throws ClassCastException and stops the loop, so later sinks are not called.
        for( int i = 0 ; i < m_sinks.size() ; i++ )
        {
            ( ( DBChangeSinkInterface )m_sinks.elementAt( i ) ).databaseOpened( this, created, result, filenameOpened ) ;
        }
    }

    /*
    * Called when a database is about to be closed
    */
    public void databaseClosing( DBDatabaseAccessInterface db )
    {
        for( int i = 0 ; i < m_sinks.size() ; i++ )
        {
            ( ( DBChangeSinkInterface )m_sinks.elementAt( i ) ).databaseClosing( this, db ) ;
        }
    }

    /*
    * Called when a database has been saved
    */
    public void databaseSaved( int result )
    {
        Iterator sinkIter = m_sinks.iterator() ;
        while( sinkIter.hasNext() )
        {
            ( ( DBChangeSinkInterface )sinkIter.next() ).databaseSaved( this, result ) ;
        }
    }

    /**
     * Forwards both names unchanged to each sink, with the same cast rule as the other dispatch
     * methods.
     */
    public void databaseNameChanged( String oldFilename, String newFilename )
    {
        Iterator sinkIter = m_sinks.iterator() ;
        while( sinkIter.hasNext() )
        {
            ( ( DBChangeSinkInterface )sinkIter.next() ).databaseNameChanged( this, oldFilename, newFilename ) ;
        }
    }

}
